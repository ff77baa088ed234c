package com.cynera.messaging;

import com.cynera.collections.KeyedCollection;

/**
 * Internal data structure used to store message subscriptions.
 *
 */
final class Subscriptions extends KeyedCollection<SubscriptionToken, Subscription<?>> {
    /**
     * Each subscription is keyed by its token, so token equality decides which entry is found or
     * replaced.
     */
    @Override
    protected SubscriptionToken getKeyForItem(Subscription<?> item) {
        return item.getToken();
    }
}
