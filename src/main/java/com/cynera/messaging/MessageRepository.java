/*
 * Contract for storing messages and finding them by message class, optionally including historic
 * ones.
 */
package com.cynera.messaging;

import java.util.Collection;

/**
 * Message repository.
 *
 */
public interface MessageRepository {
    int size();
    void store(Message message);
    boolean remove(Message message);
    void removeAll();
    Collection<Message> find(Class<? extends Message> filter, boolean includeHistoric);
}
