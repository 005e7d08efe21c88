/*
 * Looks up a User by email through PublicService.getFacebookUser behind a progress dialog.
 * startWithProgress() shows the loading message, then calls execute(), and returns the task so the
 * caller can keep a handle to it.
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

public class FacebookValidateTask extends ProgressDialogTask2<User> {
    private String email;
    PublicService publicService;

    protected FacebookValidateTask(Context context, PublicService publicService, String email) {
        super(context);
        this.email = email;
        this.publicService = publicService;
    }


    @Override
    public User call() throws RequestException, JSONException, IOException {
        // The email passed to the constructor is the only input to the lookup.
        return publicService.getFacebookUser(email);
    }


    public FacebookValidateTask startWithProgress() {
        showProgress(R.string.loading);
        execute();
        return this;
    }
}
