// Stand-in for Firebase JobDispatcher's JobService (com.firebase.jobdispatcher): not served here.
// The driver makes the service, gives it the application context and calls onStartJob on the
// main thread.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /** The driver here runs each job once and keeps none, so an ended job has nothing to release or retry. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    final boolean start(Context context, JobParameters job) {
        attachBaseContext(context.getApplicationContext());
        onCreate();
        return onStartJob(job);
    }
}
