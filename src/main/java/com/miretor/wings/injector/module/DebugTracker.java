package com.miretor.wings.injector.module;

import com.miretor.wings.track.Tracker;

/**
 * Debug-only implementation of the {@link Tracker} that does not pass the error information to any
 * third party.
 */
public class DebugTracker implements Tracker {

    public DebugTracker() {
    }

    /**
     * Errors are dropped on purpose, so debug runs send nothing onward; callers can call it with
     * any throwable.
     */
    @Override
    public void logError(Throwable throwable) {
        // Do nothing.
    }
}
