/*
 * Task whose Boolean result is the value saveLannoTix returns for the stored owner id and
 * settings; it is started through executeWithDialog.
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
 * Saves LannoTix settings for ownerId through saveLannoTix while a progress dialog is shown.
 */
public class SaveLannotixTask extends ProgressDialogTask<Boolean> {

    LannoTixSettings settings;
    Long ownerId;
    UserService userService;

    public SaveLannotixTask(Context context, UserService userService, Long ownerId, LannoTixSettings settings) {
        super(context);
        this.ownerId = ownerId;
        this.settings = settings;
        this.userService = userService;
    }

    /**
     * Progress is shown first and execution started second, so the loading indicator covers the
     * whole save; returns the task itself.
     */
    public SaveLannotixTask executeWithDialog() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected Boolean callWithAccount(Account account) throws RequestException, JSONException, IOException {
        return userService.saveLannoTix(ownerId, settings);
    }


}
