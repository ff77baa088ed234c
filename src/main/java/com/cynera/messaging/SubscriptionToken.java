/*
 * Identifies one subscription by a random UUID, remembering its message type and the bus that can
 * cancel it. unsubscribe asks that bus to remove the token and records the result. Equality and
 * hashing rely on the UUID alone, so tokens work as map keys.
 */
package com.cynera.messaging;

import com.cynera.collections.MultiKey;

import java.util.UUID;

/**
 * Message subscription token.
 */
public class SubscriptionToken {
    private Class<? extends Message> mMessageType;
    private final UUID mId;
    private boolean mIsUnsubscribed;
    private MessageBus mMessageBus;

    protected SubscriptionToken(Class<? extends Message> messageType, MessageBus messageBus) {
        mMessageType = messageType;
        mMessageBus = messageBus;
        mId = UUID.randomUUID();
        mIsUnsubscribed = false;
    }

    public final Class<? extends Message> getMessageType() {
        return mMessageType;
    }

    public boolean isUnsubscribed() {
        return mIsUnsubscribed;
    }

    public boolean unsubscribe() {
        // A false result leaves the token marked active, so unsubscribe can be tried again.
        mIsUnsubscribed = mMessageBus.unsubscribe(this);
        return mIsUnsubscribed;
    }

    @Override
    public boolean equals(Object obj) {
        return (null != obj &&
                obj instanceof SubscriptionToken &&
                ((SubscriptionToken) obj).mId.equals(mId));
    }

    @Override
    public int hashCode() {
        return new MultiKey(new Object[]{mId}).hashCode();
    }
}
