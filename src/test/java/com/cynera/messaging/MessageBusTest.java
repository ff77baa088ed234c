/*
 * Exercises MessageBus end to end through the subscription and publication builders: priority
 * order, exact versus child matching, history replay, publisher callbacks, unsubscribing, the
 * three delivery threads, weak subscribers, null checks and reflective type reading. Each test
 * gets a fresh bus and single-thread executor, because JUnit builds a new instance per test.
 * Recorder writes "name:content" entries into mReceived and its thread into mThreads for the
 * assertions to compare.
 */
package com.cynera.messaging;

import android.os.Looper;

import com.cynera.ArgumentNullException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric supplies android.os.Looper and Handler on the JVM, which onUI delivery needs.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBusTest {
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    private MessageBus mBus = new MessageBus(mExecutorService);
    private List<String> mReceived = new ArrayList<String>();
    /**
     * A blocking queue, so the background test can wait with a timeout for the receiving thread.
     */
    private BlockingQueue<Thread> mThreads = new LinkedBlockingQueue<Thread>();

    @After
    public void shutDown() {
        // Stops the executor thread that each test created.
        mExecutorService.shutdownNow();
    }

    /**
     * Records its name, the content, "historic" for a historic message, and the thread it ran on.
     */
    private class Recorder implements Subscriber<TextMessage> {
        private String mName;

        Recorder(String name) {
            mName = name;
        }

        @Override
        public void receive(TextMessage message) {
            mReceived.add(mName + ":" + message.getContent() + (message.isHistoric() ? " historic" : ""));
            mThreads.add(Thread.currentThread());
        }
    }

    private SubscriptionService.Builder<TextMessage> subscription() {
        return new SubscriptionService.Builder<TextMessage>(mBus);
    }

    private SubscriptionToken subscribe(SubscriptionService.Builder<TextMessage> builder, String name) {
        return builder.build().subscribe(new Recorder(name));
    }

    /**
     * A fresh publisher with no history and no callback, so these messages are never replayed.
     */
    private void publish(String... contents) {
        PublicationService<TextMessage> publisher = new PublicationService.Builder<TextMessage>(mBus).build();
        for (String content : contents) {
            publisher.publish(new TextMessage(content));
        }
    }

    /**
     * Publishes one message and returns what the callback heard.
     */
    private List<String> publishWithCallback(TextMessage message) {
        final List<String> heard = new ArrayList<String>();
        new PublicationService.Builder<TextMessage>(mBus).onCallback(new PublisherCallback() {
            @Override
            public void messageEnqueued() {
                heard.add("messageEnqueued");
            }

            @Override
            public void noSubscriber() {
                heard.add("noSubscriber");
            }
        }).build().publish(message);
        return heard;
    }

    @Test
    public void publishedMessageReachesItsSubscriberOnThePublishersThread() {
        subscribe(subscription(), "a");

        publish("hello");

        assertEquals(Arrays.asList("a:hello"), mReceived);
        // Default delivery runs receive on the publishing thread before publish returns, so a
        // non-blocking poll already finds it.
        assertSame(Thread.currentThread(), mThreads.poll());
    }

    @Test
    public void higherPriorityReceivesFirstAndEqualPrioritiesInSubscriptionOrder() {
        subscribe(subscription(), "a");
        subscribe(subscription().priority(5), "b");
        subscribe(subscription(), "c");

        publish("x");

        // b sorts first on priority 5; a and c share the default and keep subscription order
        // because the sort is stable.
        assertEquals(Arrays.asList("b:x", "a:x", "c:x"), mReceived);
    }

    @Test
    public void acceptChildReceivesChildMessagesAndOtherwiseOnlyTheExactType() {
        subscribe(subscription(), "exact");
        subscribe(subscription().acceptChild(), "child");

        new PublicationService.Builder<TextMessage.Shout>(mBus).build().publish(new TextMessage.Shout("hey"));
        publish("hi");

        // The Shout reaches only child, since exact needs getClass to be TextMessage; "hi" then
        // reaches both in subscription order.
        assertEquals(Arrays.asList("child:hey", "exact:hi", "child:hi"), mReceived);
    }

    @Test
    public void keptMessagesAreReplayedAsHistoricToThoseWhoReceiveHistoricOnly() {
        subscribe(subscription(), "live");
        PublicationService<TextMessage> keeper = new PublicationService.Builder<TextMessage>(mBus).keepInHistory().build();
        keeper.publish(new TextMessage("one"));
        publish("not kept");
        keeper.publish(new TextMessage.Shout("two"));
        keeper.publish(new TextMessage("three"));
        // The stored Shout is skipped by the exact-type live subscriber, and "not kept" is never
        // stored.
        assertEquals(Arrays.asList("live:one", "live:not kept", "live:three"), mReceived);
        mReceived.clear();

        subscribe(subscription(), "late");
        subscribe(subscription().receiveHistoric(), "exact");
        subscribe(subscription().receiveHistoric().acceptChild(), "child");

        // late replays nothing; exact gets one and three but not the Shout; child gets all three
        // stored messages, each flagged historic because the bus set the flag when storing.
        assertEquals(Arrays.asList("exact:one historic", "exact:three historic",
                                   "child:one historic", "child:two historic", "child:three historic"),
                     mReceived);
    }

    @Test
    public void callbackHearsNoSubscriberOrMessageEnqueued() {
        assertEquals(Arrays.asList("noSubscriber"), publishWithCallback(new TextMessage("first")));

        subscribe(subscription(), "a");

        assertEquals(Arrays.asList("messageEnqueued"), publishWithCallback(new TextMessage("second")));
        // With only an exact TextMessage subscriber, a Shout matches nothing.
        assertEquals(Arrays.asList("noSubscriber"), publishWithCallback(new TextMessage.Shout("third")));
    }

    @Test
    public void unsubscribeEndsASubscriptionAndACompositeEndsAllOfItsOwn() {
        SubscriptionToken token = subscribe(subscription(), "single");
        assertTrue(token.unsubscribe());
        // The second call finds the subscription already removed.
        assertFalse(token.unsubscribe());

        CompositeSubscriptionToken composite = new CompositeSubscriptionToken();
        subscribe(subscription().combineWith(composite), "a");
        subscribe(subscription().combineWith(composite).acceptChild(), "b");
        subscribe(subscription(), "outside");

        assertTrue(composite.unsubscribe());
        publish("after");

        // a and b ended with the composite, so only outside hears the message.
        assertEquals(Arrays.asList("outside:after"), mReceived);
    }

    @Test
    public void onBackgroundReceivesOnTheBusExecutor() throws Exception {
        subscribe(subscription().onBackground(), "background");

        publish("hello");

        // The single thread runs tasks in order, so once this probe returns the earlier delivery
        // task has run, and the thread it reports is the one receive ran on.
        Thread executorThread = mExecutorService.submit(Thread::currentThread).get(5, TimeUnit.SECONDS);
        assertSame(executorThread, mThreads.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void onUIReceivesOnTheMainLooperWhicheverThreadPublishes() throws Exception {
        subscribe(subscription().onUI(), "ui");

        Thread publisher = new Thread(() -> publish("hello"));
        publisher.start();
        publisher.join(5000);
        // The posted delivery waits on the main looper until it is idled, so nothing has been
        // received yet.
        assertTrue(mThreads.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();

        assertSame(Looper.getMainLooper().getThread(), mThreads.poll());
    }

    @Test
    public void useDeliversThroughTheCallersStrategyEvenAfterOnBackground() {
        final List<String> delivered = new ArrayList<String>();
        // use replaces the background strategy, so receive runs on the publisher's thread through
        // this strategy.
        subscribe(subscription().onBackground().use(new PublishingStrategy<TextMessage>() {
            @Override
            public void deliverMessage(Subscriber<TextMessage> subscriber, TextMessage message) {
                delivered.add(message.getContent());
                subscriber.receive(message);
            }
        }), "own");

        publish("hello");

        assertEquals(Arrays.asList("hello"), delivered);
        assertSame(Thread.currentThread(), mThreads.poll());
    }

    @Test
    public void allowGCSubscriberReceivesNothingOnceCollected() throws Exception {
        WeakReference<Recorder> collected = subscribeWeakly();
        // Up to 100 collection attempts, about 10 ms apart.
        for (int i = 0; i < 100 && null != collected.get(); i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(collected.get());

        // The cleared reference makes deliver return false, so the callback hears noSubscriber.
        assertEquals(Arrays.asList("noSubscriber"), publishWithCallback(new TextMessage("late")));
        assertTrue(mReceived.isEmpty());
    }

    /**
     * Keeping the strong reference in this method's frame lets the recorder become unreachable
     * once the method returns.
     */
    private WeakReference<Recorder> subscribeWeakly() {
        Recorder recorder = new Recorder("weak");
        subscription().allowGC().build().subscribe(recorder);
        return new WeakReference<Recorder>(recorder);
    }

    @Test
    public void nullSubscriberIsRefusedBeforeAnythingIsRegistered() {
        try {
            subscription().build().subscribe(null);
            fail("a null subscriber was accepted");
        } catch (ArgumentNullException e) {
            assertTrue(e.getMessage().contains("subscriber"));
        }

        // The refused subscribe left no subscription behind.
        assertEquals(Arrays.asList("noSubscriber"), publishWithCallback(new TextMessage("nobody")));
    }

    @Test
    public void subscriberMayUnsubscribeInsideReceiveWithoutStoppingTheOthers() {
        // An array lets the anonymous subscriber reach the token, which subscribe returns only
        // after the subscriber is built.
        final SubscriptionToken[] own = new SubscriptionToken[1];
        // Priority 1 puts this subscriber ahead of staying, as the expected order shows.
        own[0] = subscription().priority(1).build().subscribe(new Subscriber<TextMessage>() {
            @Override
            public void receive(TextMessage message) {
                mReceived.add("leaving:" + message.getContent());
                own[0].unsubscribe();
            }
        });
        subscribe(subscription(), "staying");

        publish("one", "two");

        // Unsubscribing inside receive does not disturb the matching list, which is a copy, so
        // staying still gets one; two reaches staying only.
        assertEquals(Arrays.asList("leaving:one", "staying:one", "staying:two"), mReceived);
    }

    @Test
    public void messageTypeIsReadFromAnInheritedSubscriber() {
        // The empty anonymous subclass makes getMessageType look past it to Recorder's
        // Subscriber<TextMessage>.
        subscription().build().subscribe(new Recorder("inheriting") {
        });

        publish("hi");

        assertEquals(Arrays.asList("inheriting:hi"), mReceived);
    }
}
