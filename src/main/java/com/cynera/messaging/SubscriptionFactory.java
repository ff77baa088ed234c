/*
 * Builds Subscription objects by turning a ThreadOption into a delivery strategy and the allowGC
 * flag into a subscriber reference. The first create picks the strategy and hands off to the
 * second, which callers with their own strategy can use directly. The executor given at
 * construction is shared by every background strategy this factory makes.
 */
package com.cynera.messaging;

import android.os.Looper;

import java.util.concurrent.ExecutorService;

final class SubscriptionFactory {
    private ExecutorService mExecutorService;

    SubscriptionFactory(ExecutorService executorService) {
        mExecutorService = executorService;
    }

    <TMessage extends Message> Subscription<TMessage> create(SubscriptionToken token,
                                                             Subscriber<TMessage> subscriber,
                                                             int priority,
                                                             boolean acceptsChildMessages,
                                                             ThreadOption threadOption,
                                                             boolean allowGC) {
        PublishingStrategy<TMessage> publishingStrategy;
        // A null threadOption makes this switch throw NullPointerException, and UI is handled by
        // the default branch.
        switch (threadOption) {
            case PUBLISHER:
                // This strategy calls receive directly on the thread that publishes.
                publishingStrategy = new PublisherThreadPublishingStrategy<TMessage>();
                break;

            case BACKGROUND:
                publishingStrategy = new BackgroundPublishingStrategy<TMessage>(mExecutorService);
                break;

            default:
                // The UI strategy is built around Android's main-thread Looper.
                publishingStrategy = new UIPublishingStrategy<TMessage>(Looper.getMainLooper());
        }
        return create(token, subscriber, priority, acceptsChildMessages, publishingStrategy, allowGC);
    }

    <TMessage extends Message> Subscription<TMessage> create(SubscriptionToken token,
                                                             Subscriber<TMessage> subscriber,
                                                             int priority,
                                                             boolean acceptsChildMessages,
                                                             PublishingStrategy<TMessage> publishingStrategy,
                                                             boolean allowGC) {
        // Token, priority and the child-message flag pass through unchanged; only the subscriber
        // is wrapped.
        return new Subscription<TMessage>(token,
                                          createSubscriberReference(subscriber, allowGC),
                                          priority,
                                          acceptsChildMessages,
                                          publishingStrategy);
    }

    private <TMessage extends Message> SubscriberReference<TMessage> createSubscriberReference(Subscriber<TMessage> subscriber, boolean allowGC) {
        // With allowGC true the subscriber goes into a WeakSubscriberReference; otherwise a
        // StrongSubscriberReference holds it directly.
        return (allowGC ? new WeakSubscriberReference<TMessage>(subscriber)
                        : new StrongSubscriberReference<TMessage>(subscriber));
    }
}
