/*
 * Publishes messages of one type to a MessageBus, passing along a history flag and an optional
 * callback that are set when the service is built. The nested Builder creates the service up front
 * and changes its fields in place, so build returns that same instance every time.
 */
package com.cynera.messaging;

/**
 * Message publication service.
 *
 * @param <TMessage> message type being published
 */
public class PublicationService<TMessage extends Message> {
    private MessageBus mMessageBus;
    private boolean mKeepInHistory;
    private PublisherCallback mPublisherCallback;

    PublicationService(MessageBus messageBus) {
        mMessageBus = messageBus;
        mKeepInHistory = false;
    }

    public void publish(TMessage message) {
        // The callback is null if onCallback was never called, and history stays off unless
        // keepInHistory was used.
        mMessageBus.publish(message, mKeepInHistory, mPublisherCallback);
    }

    public static class Builder<TMessage extends Message> {
        private PublicationService<TMessage> mPublisher;

        public Builder(MessageBus messageBus) {
            mPublisher = new PublicationService<TMessage>(messageBus);
        }

        public Builder<TMessage> onCallback(PublisherCallback callback) {
            mPublisher.mPublisherCallback = callback;
            return this;
        }

        public Builder<TMessage> keepInHistory() {
            mPublisher.mKeepInHistory = true;
            return this;
        }

        public PublicationService<TMessage> build() {
            return mPublisher;
        }
    }
}
