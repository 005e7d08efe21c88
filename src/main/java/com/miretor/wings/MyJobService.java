package com.miretor.wings;

import android.os.Bundle;
import android.util.Log;

import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.PreferenceUtils;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.io.IOException;

import javax.inject.Inject;

import org.json.JSONException;

public class MyJobService extends JobService {

    @Inject
    UserService userService;

    /**
     * Saves the new token and then registers the device. Nothing happens when the user is not
     * logged in; I/O or JSON failures are logged and give false, so the job is run again.
     */
    private boolean syncToken(final String token){
        if(!AccountUtils.isLoggedIn()) return true;
        try {
            PreferenceUtils.setGcmRegId(token);
            userService.registerDevice();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d("MyJobService", "Performing long running task in scheduled job");

        Bundle bundle = job.getExtras();
        if(bundle == null){
            return false;
        }

        final WingApplication app = WingApplication.getApplication();
        if(app == null){
            return false;
        }

        // The fields are injected here instead of in onCreate, so userService is usable only after
        // this point.
        app.getApplicationComponent().inject(this);

        if(job.getExtras().containsKey("token")){
            final String token = job.getExtras().getString("token");

            // The network work runs on its own thread because onStartJob runs on the main thread;
            // the job is finished when it ends, and run again when it failed.
            new Thread(() -> jobFinished(job, !syncToken(token))).start();
            return true;
        }

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
