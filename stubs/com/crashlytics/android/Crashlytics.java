// Stand-in for Crashlytics (com.crashlytics.android): not served here, and its reports go to a
// remote service. Reports are written to android.util.Log instead.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public final Answers answers = new Answers();

    /** The kit that Fabric.with started, or null before that. */
    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "user identifier " + identifier);
    }

    public static void setUserEmail(String email) {
        Log.d(TAG, "user email " + email);
    }

    public static void setUserName(String name) {
        Log.d(TAG, "user name " + name);
    }
}
