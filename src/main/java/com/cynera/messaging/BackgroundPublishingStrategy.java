/*
 * Hands each delivery to the bus's executor as a task, so deliverMessage returns at once and
 * receive runs later on an executor thread.
 */
package com.cynera.messaging;

import java.util.concurrent.ExecutorService;

/**
 * Delivers messages to subscribers on the bus's executor, off the publisher's thread.
 *
 */
final class BackgroundPublishingStrategy<TMessage extends Message> implements PublishingStrategy<TMessage> {
    private ExecutorService mExecutorService;

    BackgroundPublishingStrategy(ExecutorService executorService) {
        mExecutorService = executorService;
    }

    @Override
    public void deliverMessage(final Subscriber<TMessage> subscriber, final TMessage message) {
        // On a single-thread executor, like the one in the tests, these tasks run in submission
        // order.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                subscriber.receive(message);
            }
        });
    }
}
