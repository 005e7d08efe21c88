package com.miretor.wings.injector.module;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.miretor.wings.track.Tracker;

/**
 * Tracker that reports errors to Crashlytics.
 */
public class AnswersTracker implements Tracker {

    /**
     * Held only so the reference lives as long as the tracker; logging goes through the static
     * Crashlytics call, so this field is never read.
     */
    private Crashlytics crashlytics;

    public AnswersTracker(Answers answers, Crashlytics crashlytics) {
        this.crashlytics = crashlytics;
    }

    @Override
    public void logError(Throwable e) {
        // Reports the throwable as a non-fatal exception rather than rethrowing it, so the caller
        // keeps running.
        Crashlytics.logException(e);
    }
}
