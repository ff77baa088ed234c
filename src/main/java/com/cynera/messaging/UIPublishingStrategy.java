package com.cynera.messaging;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers messages to subscribers on the given looper's thread, Android's main thread for the UI
 * option.
 *
 */
final class UIPublishingStrategy<TMessage extends Message> implements PublishingStrategy<TMessage> {
    private Handler mHandler;

    UIPublishingStrategy(Looper looper) {
        // Every receive runs on the looper's thread, in post order, after publish has returned,
        // even when publishing from that same thread.
        mHandler = new Handler(looper);
    }

    @Override
    public void deliverMessage(final Subscriber<TMessage> subscriber, final TMessage message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                subscriber.receive(message);
            }
        });
    }
}
