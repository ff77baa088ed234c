/*
 * Gives access to the subscriber that a subscription delivers messages to.
 */
package com.cynera.messaging;

interface SubscriberReference<TMessage extends Message> {
    Subscriber<TMessage> getSubscriber();
}
