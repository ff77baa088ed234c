package com.cynera.messaging;

/**
 * Implementation of SubscriberReference that store an object reference, which is not a weak reference.
 *
 */
final class StrongSubscriberReference<TMessage extends Message> implements SubscriberReference<TMessage> {
    /**
     * Holding a strong reference keeps the subscriber from being garbage collected while this
     * reference exists.
     */
    private Subscriber<TMessage> mSubscriber;

    StrongSubscriberReference(Subscriber<TMessage> subscriber) {
        mSubscriber = subscriber;
    }

    @Override
    public Subscriber<TMessage> getSubscriber() {
        return mSubscriber;
    }
}
