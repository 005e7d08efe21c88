/*
 * Changes the signed-in user's password through UserService as a ProgressDialogTask. start() shows
 * a loading message, executes the task and returns it, and callWithAccount passes the current and
 * new passwords to the service and yields its Boolean result.
 */
package com.miretor.wings.ui.user;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class ChangePasswordTask extends ProgressDialogTask<Boolean> {
    UserService userService;

    private String currentPassword;
    private String newPassword;

    protected ChangePasswordTask(Context context, UserService userService, String currentPassword, String newPassword) {
        super(context);
        this.currentPassword = currentPassword;
        this.userService = userService;
        this.newPassword = newPassword;
    }

    /**
     * The Boolean comes straight from changePassword; this task adds no check of its own on the
     * passwords.
     */
    @Override
    protected Boolean callWithAccount(Account account)
            throws RequestException, JSONException, IOException {
        return userService.changePassword(currentPassword, newPassword);
    }

    /**
     * Returns this so a caller can start the task and keep a reference to it in one expression.
     */
    public ChangePasswordTask start() {
        showProgress(R.string.loading);

        execute();

        return this;
    }
}
