// Stand-in for Firebase JobDispatcher's GooglePlayDriver (com.firebase.jobdispatcher): not served
// here, and the real driver hands jobs to Google Play services, which these machines lack. This
// driver runs each job at once: it posts the start of the job's JobService to the main looper. A
// job with replaceCurrent drops a not yet started job with the same tag.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class GooglePlayDriver implements Driver {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> pending = new HashMap<>();

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public int schedule(Job job) {
        Runnable start = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    if (pending.get(job.getTag()) != this) return;
                    pending.remove(job.getTag());
                }
                try {
                    job.getService().getDeclaredConstructor().newInstance().start(context, job);
                } catch (ReflectiveOperationException e) {
                    Log.e("GooglePlayDriver", "cannot create " + job.getService(), e);
                }
            }
        };
        synchronized (pending) {
            Runnable current = pending.get(job.getTag());
            if (current != null) {
                if (!job.shouldReplaceCurrent()) return 0;
                handler.removeCallbacks(current);
            }
            pending.put(job.getTag(), start);
        }
        handler.post(start);
        return 0;
    }
}
