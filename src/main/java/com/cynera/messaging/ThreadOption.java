/*
 * Selects the thread on which a subscriber's messages are delivered.
 */
package com.cynera.messaging;

public enum ThreadOption {
    PUBLISHER, UI, BACKGROUND
}
