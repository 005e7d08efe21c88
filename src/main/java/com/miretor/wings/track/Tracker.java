package com.miretor.wings.track;

/**
 * Error reporting hook. Builds swap in their own implementation, such as the no-op DebugTracker.
 */
public interface Tracker {

    /**
     * Sends an error to the underlaying library.
     */
    void logError(Throwable throwable);

}
