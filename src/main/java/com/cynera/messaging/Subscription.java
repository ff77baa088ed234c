package com.cynera.messaging;

/**
 * A subscriber's registration with the bus: its token, reference, priority, child-message rule and
 * delivery strategy.
 *
 * @param <TMessage> message type subscribed for
 */
final class Subscription<TMessage extends Message> {
    private SubscriptionToken mToken;
    private SubscriberReference<TMessage> mSubscriberReference;
    private int mPriority;
    private boolean mAcceptsChildMessages;
    private PublishingStrategy<TMessage> mPublishingStrategy;

    Subscription(SubscriptionToken token,
                 SubscriberReference<TMessage> subscriberReference,
                 int priority,
                 boolean acceptsChildMessages,
                 PublishingStrategy<TMessage> publishingStrategy) {
        mToken = token;
        mSubscriberReference = subscriberReference;
        mPriority = priority;
        mAcceptsChildMessages = acceptsChildMessages;
        mPublishingStrategy = publishingStrategy;
    }

    SubscriptionToken getToken() {
        return mToken;
    }

    int getPriority() {
        return mPriority;
    }

    /**
     * A message matches when its class is the subscribed type or, when child messages are
     * accepted, extends or implements it.
     */
    boolean matches(Message message) {
        // The token holds the type that getMessageType read from the subscriber.
        Class<? extends Message> messageType = mToken.getMessageType();
        // For a TextMessage subscription, a Shout matches only when child messages are accepted.
        // The == test rejects every subclass.
        return (mAcceptsChildMessages ? messageType.isInstance(message)
                                      : messageType == message.getClass());
    }

    /**
     * @return false when the subscriber has been collected and nothing was delivered
     */
    @SuppressWarnings("unchecked")
    boolean deliver(Message message) {
        // Read once into a local so the subscriber stays strongly reachable for the rest of the
        // delivery.
        Subscriber<TMessage> subscriber = mSubscriberReference.getSubscriber();
        if (null == subscriber) {
            return false;
        }

        // The unchecked cast relies on matches having passed first, as both publish and add
        // ensure. Otherwise a wrong type reaches receive as a ClassCastException.
        mPublishingStrategy.deliverMessage(subscriber, (TMessage) message);
        // True means handed to the strategy; receive may still be pending.
        return true;
    }
}
