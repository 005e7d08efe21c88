/*
 * Registers a User through PublicService.registerFacebookUser behind a progress dialog, and
 * returns the registered User as the task result. Callers build the task with a context, a service
 * and a user, then call startWithProgress(), which shows the loading message before execute() and
 * returns the task for chaining.
 */
package com.miretor.wings.accounts;

import java.io.IOException;

import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;

import org.json.JSONException;

public class FacebookSignUpTask extends ProgressDialogTask2<User> {
    private User user;
    PublicService publicService;

    protected FacebookSignUpTask(Context context, PublicService publicService, User user) {
        super(context);
        this.user = user;
        this.publicService = publicService;
    }


    @Override
    public User call() throws RequestException, JSONException, IOException {
        // Request, JSON and IO exceptions propagate out of call() unchanged.
        return publicService.registerFacebookUser(user);
    }


    public FacebookSignUpTask startWithProgress() {
        showProgress(R.string.loading);
        execute();
        return this;
    }
}
