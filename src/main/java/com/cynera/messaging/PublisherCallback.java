package com.cynera.messaging;

/**
 * Operations that can be invoked on a publisher.
 */
public interface PublisherCallback {
    // Message was enqueued by the message bus.
    void messageEnqueued();
    // There were no subscribers interested in the message.
    void noSubscriber();
}
