// Stand-in for Crashlytics Answers (com.crashlytics.android.answers): not served here, and its
// events go to a remote service. Events are written to android.util.Log instead.
package com.crashlytics.android.answers;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Answers {

    /** The Answers of the Crashlytics kit that Fabric.with started, or null before that. */
    public static Answers getInstance() {
        Crashlytics crashlytics = Crashlytics.getInstance();
        return crashlytics == null ? null : crashlytics.answers;
    }

    public void logLogin(LoginEvent event) {
        Log.d("Answers", "login " + event);
    }
}
