package com.cynera.messaging;

import java.lang.ref.WeakReference;

/**
 * Implementation of SubscriberReference that stores a weak reference, so the subscriber may be
 * garbage collected once no one else references it.
 *
 */
final class WeakSubscriberReference<TMessage extends Message> implements SubscriberReference<TMessage> {
    private WeakReference<Subscriber<TMessage>> mSubscriber;

    WeakSubscriberReference(Subscriber<TMessage> subscriber) {
        // Only this weak reference is kept. The caller must hold the subscriber strongly, or
        // deliveries stop while the subscription stays registered.
        mSubscriber = new WeakReference<Subscriber<TMessage>>(subscriber);
    }

    @Override
    public Subscriber<TMessage> getSubscriber() {
        // null once the subscriber has been collected.
        return mSubscriber.get();
    }
}
