/*
 * Groups several subscription tokens so they can be cancelled together: add collects distinct
 * tokens, and unsubscribe cancels each one still active and then empties the group.
 */
package com.cynera.messaging;

import java.util.ArrayList;
import java.util.List;

/**
 * A subscription token that can wrap multiple other subscription tokens
 *
 */
public class CompositeSubscriptionToken extends SubscriptionToken {
    private List<SubscriptionToken> mInner;

    public CompositeSubscriptionToken() {
        super(null, null);
        mInner = new ArrayList<SubscriptionToken>();
    }

    public synchronized void add(SubscriptionToken token) {
        if (mInner.contains(token)) {
            return;
        }

        mInner.add(token);
    }

    @Override
    public synchronized boolean unsubscribe() {
        boolean allFinished = true;
        for (SubscriptionToken token : mInner) {
            if (!token.isUnsubscribed()) {
                // The result turns false if any inner unsubscribe fails, and the list is cleared
                // afterwards either way.
                allFinished &= token.unsubscribe();
            }
        }

        mInner.clear();
        return allFinished;
    }
}
