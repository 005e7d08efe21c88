/*
 * Loads the signed-in customer's profile through UserService as a ProgressDialogTask; get() shows
 * a loading message, starts the task and returns it so the caller can keep a reference.
 */
package com.miretor.wings.ui.user;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class GetProfileTask extends ProgressDialogTask<User> {
    UserService userService;

    /**
     * Public, with the service before the context, in the opposite order to the other user tasks'
     * constructors.
     */
    public GetProfileTask(UserService userService, Context context) {
        super(context);
        this.userService = userService;
    }

    public GetProfileTask get() {
        showProgress(R.string.loading);

        execute();

        return this;
    }

    @Override
    protected User callWithAccount(Account account)
            throws RequestException, JSONException, IOException {
        // Yields the User returned by getCustomerProfile unchanged.
        return userService.getCustomerProfile();
    }
}
