package com.cynera.messaging;

/**
 * Implemented by classes which deliver messages to clients.
 *
 */
public interface PublishingStrategy<TMessage extends Message> {
    /**
     * Deliver message to a given subscriber.
     *
     * @param subscriber subscriber to whom message needs to be delivered
     * @param message    message to be delivered
     */
    void deliverMessage(Subscriber<TMessage> subscriber, TMessage message);
}
