package com.cynera.messaging;

/**
 * Implemented by messages.
 *
 * @param <TContent> message content type
 */
public interface Message<TContent> {
    TContent getContent();
    /**
     * A historic message is one already kept in history by the bus.
     */
    boolean isHistoric();
    void setHistoric(boolean isHistoric);
}
