package com.cynera.messaging;

/**
 * Delivers messages to subscribers on the publisher's thread.
 *
 */
final class PublisherThreadPublishingStrategy<TMessage extends Message> implements PublishingStrategy<TMessage> {
    @Override
    public void deliverMessage(Subscriber<TMessage> subscriber, TMessage message) {
        // Runs synchronously, so the publisher blocks until receive returns, and any exception
        // from receive reaches the publisher.
        subscriber.receive(message);
    }
}
