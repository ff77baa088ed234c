/*
 * Subscribes subscribers of one message type to a MessageBus using settings fixed through its
 * Builder: priority, delivery thread or custom strategy, acceptance of child and historic
 * messages, garbage-collectable references, and an optional composite token. Each subscribe call
 * registers one subscriber and returns its token, also adding that token to the composite when one
 * was configured. The Builder changes a single instance created up front, so later settings
 * override earlier ones and build returns that shared instance.
 */
package com.cynera.messaging;

import com.cynera.ArgumentNullException;
import com.cynera.Guard;

/**
 * Message subscription service.
 *
 * @param <TMessage> message type being subscribed for
 */
public class SubscriptionService<TMessage extends Message> {
    private MessageBus mMessageBus;
    private ThreadOption mThreadOption;
    private PublishingStrategy<TMessage> mPublishingStrategy;
    private boolean mAcceptChildMessages;
    private boolean mReceiveHistoricMessages;
    private boolean mAllowGC;
    private int mPriority;
    private CompositeSubscriptionToken mCompositeSubscriptionToken;

    /**
     * Defaults are publisher-thread delivery, no child or historic messages, and strong
     * references; priority keeps Java's default of zero, and no strategy or composite is set.
     */
    SubscriptionService(MessageBus messageBus) {
        mMessageBus = messageBus;
        mAcceptChildMessages = false;
        mReceiveHistoricMessages = false;
        mAllowGC = false;
        mThreadOption = ThreadOption.PUBLISHER;
    }

    public SubscriptionToken subscribe(Subscriber<TMessage> subscriber) {
        Guard.mustNotBeNull(subscriber, ArgumentNullException.class, "subscriber");

        SubscriptionToken token;

        // A custom strategy set through use takes precedence, so any onUI, onBackground or
        // onPublisher choice is ignored once a strategy is set.
        if (null != mPublishingStrategy) {
            token = mMessageBus.subscribe(subscriber,
                                          mPriority,
                                          mAcceptChildMessages,
                                          mReceiveHistoricMessages,
                                          mPublishingStrategy,
                                          mAllowGC);
        } else {
            token = mMessageBus.subscribe(subscriber,
                                          mPriority,
                                          mAcceptChildMessages,
                                          mReceiveHistoricMessages,
                                          mThreadOption,
                                          mAllowGC);
        }

        // The composite skips a token it already holds, and it can later unsubscribe every token
        // collected from this service at once.
        if (null != mCompositeSubscriptionToken) {
            mCompositeSubscriptionToken.add(token);
        }

        return token;
    }

    public static class Builder<TMessage extends Message> {
        private SubscriptionService<TMessage> mSubscriptionService;

        public Builder(MessageBus messageBus) {
            mSubscriptionService = new SubscriptionService<TMessage>(messageBus);
        }

        public SubscriptionService.Builder<TMessage> priority(int priority) {
            mSubscriptionService.mPriority = priority;
            return this;
        }

        /**
         * Setting a strategy here overrides the thread option, whatever order the builder calls
         * come in.
         */
        public SubscriptionService.Builder<TMessage> use(PublishingStrategy<TMessage> publishingStrategy) {
            mSubscriptionService.mPublishingStrategy = publishingStrategy;
            return this;
        }

        public SubscriptionService.Builder<TMessage> onUI() {
            mSubscriptionService.mThreadOption = ThreadOption.UI;
            return this;
        }

        public SubscriptionService.Builder<TMessage> onBackground() {
            mSubscriptionService.mThreadOption = ThreadOption.BACKGROUND;
            return this;
        }

        public SubscriptionService.Builder<TMessage> onPublisher() {
            mSubscriptionService.mThreadOption = ThreadOption.PUBLISHER;
            return this;
        }

        public SubscriptionService.Builder<TMessage> acceptChild() {
            mSubscriptionService.mAcceptChildMessages = true;
            return this;
        }

        public SubscriptionService.Builder<TMessage> receiveHistoric() {
            mSubscriptionService.mReceiveHistoricMessages = true;
            return this;
        }

        public SubscriptionService.Builder<TMessage> allowGC() {
            mSubscriptionService.mAllowGC = true;
            return this;
        }

        /**
         * Several services may share one composite token, so a single unsubscribe call cancels all
         * of their subscriptions together.
         */
        public SubscriptionService.Builder<TMessage> combineWith(CompositeSubscriptionToken token) {
            mSubscriptionService.mCompositeSubscriptionToken = token;
            return this;
        }

        public SubscriptionService<TMessage> build() {
            return mSubscriptionService;
        }
    }
}
