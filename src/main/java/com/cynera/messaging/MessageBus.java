/*
 * Holds every subscription and the message history, and routes each published message. publish
 * gathers the matching subscriptions in priority order and delivers through each one's strategy.
 * It then tells the callback whether any subscriber was still reachable, and only after that may
 * it mark the message historic and store it. New subscriptions are added under the lock on the
 * subscription set and may get stored messages replayed at once.
 */
package com.cynera.messaging;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The hub that subscription and publication services go through: it keeps the subscriptions and
 * the history, and hands each published message to the subscriptions that match it.
 */
public class MessageBus {
    private SubscriptionFactory mSubscriptionFactory;
    private Subscriptions mSubscriptions;
    private MessageRepository mMessageRepository;

    /**
     * @param executorService runs the deliveries of subscriptions made with onBackground
     */
    public MessageBus(ExecutorService executorService) {
        mSubscriptionFactory = new SubscriptionFactory(executorService);
        mSubscriptions = new Subscriptions();
        mMessageRepository = new InMemoryMessageRepository();
    }

    <TMessage extends Message> SubscriptionToken subscribe(Subscriber<TMessage> subscriber,
                                                           int priority,
                                                           boolean acceptChildMessages,
                                                           boolean receiveHistoricMessages,
                                                           ThreadOption threadOption,
                                                           boolean allowGC) {
        // Both overloads build the token from the subscriber's reflected message type; they differ
        // only in whether the factory gets a thread option or a ready strategy.
        SubscriptionToken token = new SubscriptionToken(getMessageType(subscriber), this);
        return add(mSubscriptionFactory.create(token, subscriber, priority, acceptChildMessages, threadOption, allowGC),
                   receiveHistoricMessages);
    }

    <TMessage extends Message> SubscriptionToken subscribe(Subscriber<TMessage> subscriber,
                                                           int priority,
                                                           boolean acceptChildMessages,
                                                           boolean receiveHistoricMessages,
                                                           PublishingStrategy<TMessage> publishingStrategy,
                                                           boolean allowGC) {
        SubscriptionToken token = new SubscriptionToken(getMessageType(subscriber), this);
        return add(mSubscriptionFactory.create(token, subscriber, priority, acceptChildMessages, publishingStrategy, allowGC),
                   receiveHistoricMessages);
    }

    void publish(Message message, boolean keepInHistory, PublisherCallback callback) {
        boolean delivered = false;
        for (Subscription<?> subscription : getMatching(message)) {
            // The non-short-circuit |= calls deliver on every subscription; delivered ends true if
            // at least one subscriber was still reachable, even when others were collected.
            delivered |= subscription.deliver(message);
        }

        if (null != callback) {
            // messageEnqueued means a strategy accepted the message, not that receive has run: a
            // background delivery may still be pending.
            if (delivered) {
                callback.messageEnqueued();
            } else {
                callback.noSubscriber();
            }
        }

        if (keepInHistory) {
            // Marked only after live delivery, so same-thread subscribers see it as not historic
            // while replays see it as historic, e.g. "live:one" and later "exact:one historic" in
            // the tests.
            message.setHistoric(true);
            mMessageRepository.store(message);
        }
    }

    boolean unsubscribe(SubscriptionToken token) {
        synchronized (mSubscriptions) {
            return mSubscriptions.remove(token);
        }
    }

    private SubscriptionToken add(Subscription<?> subscription, boolean receiveHistoricMessages) {
        // Only the registration is locked; the replay below runs outside the lock.
        synchronized (mSubscriptions) {
            mSubscriptions.add(subscription);
        }

        if (receiveHistoricMessages) {
            // includeHistoric true returns every stored message of the subscribed type or a
            // subtype, in storage order. matches then drops subtypes for exact-type subscriptions,
            // so a stored Shout is not replayed to a plain TextMessage subscriber.
            for (Message message : mMessageRepository.find(subscription.getToken().getMessageType(), true)) {
                if (subscription.matches(message)) {
                    subscription.deliver(message);
                }
            }
        }
        return subscription.getToken();
    }

    /**
     * A copy, so that a subscriber may unsubscribe while the message is being delivered.
     */
    private List<Subscription<?>> getMatching(Message message) {
        List<Subscription<?>> matching = new ArrayList<Subscription<?>>();
        synchronized (mSubscriptions) {
            for (Subscription<?> subscription : mSubscriptions) {
                if (subscription.matches(message)) {
                    matching.add(subscription);
                }
            }
        }
        // Higher priority first; the sort is stable, so equal priorities keep their subscription order.
        matching.sort((first, second) -> Integer.compare(second.getPriority(), first.getPriority()));
        return matching;
    }

    /**
     * Reads X from the Subscriber&lt;X&gt; that the subscriber's class, or one of its superclasses,
     * implements.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Message> getMessageType(Subscriber<?> subscriber) {
        // Walks up the superclass chain because an anonymous subclass of a Subscriber
        // implementation declares no interfaces itself.
        for (Class<?> type = subscriber.getClass(); null != type; type = type.getSuperclass()) {
            for (Type implemented : type.getGenericInterfaces()) {
                if (implemented instanceof ParameterizedType &&
                    ((ParameterizedType) implemented).getRawType() == Subscriber.class) {
                    Type argument = ((ParameterizedType) implemented).getActualTypeArguments()[0];
                    // An argument such as Foo<X> is reduced to its raw class Foo.
                    if (argument instanceof ParameterizedType) {
                        argument = ((ParameterizedType) argument).getRawType();
                    }
                    if (argument instanceof Class) {
                        return (Class<? extends Message>) argument;
                    }
                }
            }
        }
        // Reached when no class in the chain declares Subscriber with a concrete class argument,
        // e.g. with a type variable.
        throw new IllegalArgumentException("No message type in " + subscriber.getClass());
    }
}
