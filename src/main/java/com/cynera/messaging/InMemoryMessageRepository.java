/*
 * Keeps every stored message in a list in storage order, duplicates included. Each method locks
 * the repository, and find returns a fresh list that the caller may iterate without the lock.
 */
package com.cynera.messaging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Message repository held in memory, in the order messages were stored.
 */
final class InMemoryMessageRepository implements MessageRepository {
    private List<Message> mMessages = new ArrayList<Message>();

    @Override
    public synchronized int size() {
        return mMessages.size();
    }

    @Override
    public synchronized void store(Message message) {
        mMessages.add(message);
    }

    @Override
    public synchronized boolean remove(Message message) {
        return mMessages.remove(message);
    }

    @Override
    public synchronized void removeAll() {
        mMessages.clear();
    }

    @Override
    public synchronized Collection<Message> find(Class<? extends Message> filter, boolean includeHistoric) {
        List<Message> found = new ArrayList<Message>();
        for (Message message : mMessages) {
            // isInstance lets a TextMessage filter also find stored Shouts; with includeHistoric
            // false, messages flagged historic are skipped.
            if (filter.isInstance(message) && (includeHistoric || !message.isHistoric())) {
                found.add(message);
            }
        }
        return found;
    }
}
