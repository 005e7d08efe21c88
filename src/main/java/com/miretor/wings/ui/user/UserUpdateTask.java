/*
 * Sends a profile update off the UI thread behind a progress dialog. It then reads the profile
 * back and copies the server's verified flag into the same User object the caller passed in.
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

public class UserUpdateTask extends ProgressDialogTask<Boolean> {

    private User user;
    UserService userService;

    protected UserUpdateTask(UserService userService, Context context, User user) {
        super(context);
        this.user = user;
        this.userService = userService;
    }

    @Override
    protected Boolean callWithAccount(Account account) throws RequestException, JSONException, IOException {
        boolean success = userService.updateCustomerProfile(user);
        User customert = userService.getCustomerProfile();

        if (customert != null) {
            user.setVerified(customert.isVerified());
        }
        return success;
    }

    /**
     * The progress message is shown before execute, and this is returned so the call can be
     * chained.
     */
    public UserUpdateTask startUpdate() {
        showProgress(R.string.message_updating);
        execute();
        return this;
    }

}
