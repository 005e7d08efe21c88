/*
 * Holds no fields, so only its type tells instances apart.
 */
package com.miretor.wings.data.events;

public class SessionEvent {
    public SessionEvent() {
        // Default Constructor
    }
}
