package com.cynera.messaging;

/**
 * Implemented by classes which consume messages.
 *
 * @param <TMessage> type of message the subscriber is interested in
 */
public interface Subscriber<TMessage extends Message> {
    /**
     * Called by message bus with the message.
     *
     * @param message message being delivered
     */
    void receive(TMessage message);
}
