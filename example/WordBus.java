/*
 * Publishes each command-line argument as a Word to two Printer subscribers of different priority
 * and keeps it in history. It then adds a third subscriber that gets the kept words replayed, ends
 * all three through one CompositeSubscriptionToken, and publishes a last word to nobody. Every
 * step prints, so the console shows the delivery order.
 */
import com.cynera.messaging.CompositeSubscriptionToken;
import com.cynera.messaging.Message;
import com.cynera.messaging.MessageBus;
import com.cynera.messaging.PublicationService;
import com.cynera.messaging.PublisherCallback;
import com.cynera.messaging.Subscriber;
import com.cynera.messaging.SubscriptionService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Publishes the words it is given: two subscribers of different priorities receive them, a late
 * subscriber replays them from history, and one composite token then ends all three subscriptions.
 */
public class WordBus {
    /**
     * The example's own message: one word.
     */
    static class Word implements Message<String> {
        private String mWord;
        /**
         * Stays false until the bus marks the word historic as it stores it, which happens after
         * live delivery.
         */
        private boolean mIsHistoric;

        Word(String word) {
            mWord = word;
        }

        @Override
        public String getContent() {
            return mWord;
        }

        @Override
        public boolean isHistoric() {
            return mIsHistoric;
        }

        @Override
        public void setHistoric(boolean isHistoric) {
            mIsHistoric = isHistoric;
        }
    }

    /**
     * Prints each word it receives, under its own name.
     */
    static class Printer implements Subscriber<Word> {
        private String mName;

        Printer(String name) {
            mName = name;
        }

        @Override
        public void receive(Word word) {
            System.out.println(mName + " received '" + word.getContent() + "'" + (word.isHistoric() ? " (historic)" : ""));
        }
    }

    public static void main(String[] args) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        MessageBus bus = new MessageBus(executorService);
        CompositeSubscriptionToken all = new CompositeSubscriptionToken();

        // Joining the composite lets one later unsubscribe call end this subscription; the message
        // type Word is read from Printer's Subscriber<Word>.
        new SubscriptionService.Builder<Word>(bus).priority(1).combineWith(all).build().subscribe(new Printer("low priority"));
        // Priority 10 beats 1, so for an argument "hi" the high-priority printer prints before the
        // low one, and only then does the callback print messageEnqueued.
        new SubscriptionService.Builder<Word>(bus).priority(10).combineWith(all).build().subscribe(new Printer("high priority"));

        PublicationService<Word> publisher = new PublicationService.Builder<Word>(bus).keepInHistory().onCallback(new PublisherCallback() {
            @Override
            public void messageEnqueued() {
                System.out.println("callback: messageEnqueued");
            }

            @Override
            public void noSubscriber() {
                System.out.println("callback: noSubscriber");
            }
        }).build();
        // With no arguments nothing is published or kept, and the late subscriber has nothing to
        // replay.
        for (String word : args) {
            publisher.publish(new Word(word));
        }

        System.out.println("a late subscriber joins with receiveHistoric:");
        // The replay runs inside subscribe, so each earlier word prints with "(historic)" before
        // the next line runs.
        new SubscriptionService.Builder<Word>(bus).receiveHistoric().combineWith(all).build().subscribe(new Printer("late"));

        System.out.println("all three unsubscribed in one call: " + all.unsubscribe());
        // With no subscription left, the callback prints noSubscriber; the word is still kept in
        // history.
        publisher.publish(new Word("goodbye"));
        executorService.shutdown();
    }
}
