/*
 * Task whose Boolean result is the value saveFetchLannoTix returns for the stored owner id and
 * settings; executeWithDialog is the entry point that starts it.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

/**
 * Saves LannoTix settings for ownerId through saveFetchLannoTix while a progress dialog is shown.
 */
public class SaveLannoTixFetchTask extends ProgressDialogTask<Boolean> {

    LannoTixSettings settings;
    Long ownerId;
    UserService userService;

    public SaveLannoTixFetchTask(Context context, UserService userService, Long ownerId, LannoTixSettings settings) {
        super(context);
        this.ownerId = ownerId;
        this.settings = settings;
        this.userService = userService;
    }

    /**
     * Shows the loading progress before execute() so it is already up while the save runs, and
     * returns this so the caller can keep the task.
     */
    public SaveLannoTixFetchTask executeWithDialog() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected Boolean callWithAccount(Account account) throws RequestException, JSONException, IOException {
        return userService.saveFetchLannoTix(ownerId, settings);
    }


}
