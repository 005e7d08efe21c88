/*
 * Saves the given SettingsDto through UserService as a progress-dialog task; withUpdatingMessage
 * shows the updating message, starts the task and returns it for chaining.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import android.accounts.Account;

import androidx.fragment.app.FragmentActivity;

import com.miretor.wings.R;
import com.miretor.wings.data.SettingsDto;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class ChangePushStatusTask extends ProgressDialogTask<Boolean> {
    SettingsDto settings;
    UserService userService;

    public ChangePushStatusTask(FragmentActivity activity, UserService userService, SettingsDto dto) {
        super(activity);
        this.settings = dto;
        this.userService = userService;
    }

    @Override
    protected Boolean callWithAccount(Account account) throws IOException {
        return userService.saveSettings(this.settings);
    }

    public ChangePushStatusTask withUpdatingMessage() {
        // The message is shown before execute(), so it is already visible when the save starts.
        showProgress(R.string.message_updating);
        execute();
        return this;
    }
}
