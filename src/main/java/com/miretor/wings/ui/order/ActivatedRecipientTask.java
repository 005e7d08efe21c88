/*
 * Activates a recipient user through UserService on a progress-dialog task, then refreshes the
 * stored marketplace settings using the session of the returned user. get() shows a loading
 * message and starts the task, and the overridden call() does the service work and yields the
 * activated User.
 */
package com.miretor.wings.ui.order;

import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.CustomerNotFoundException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ProgressDialogTask2;

import java.io.IOException;

import org.json.JSONException;

public class ActivatedRecipientTask extends ProgressDialogTask2<User> {
    private User user;
    private UserService userService;

    public ActivatedRecipientTask(Context context, UserService userService, User user) {
        super(context);
        this.user = user;
        this.userService = userService;
    }

    public ActivatedRecipientTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    public User call() throws CustomerNotFoundException, RequestException, JSONException, IOException {
        User user = this.userService.activateRecipient(this.user);
        // Settings are fetched with the session ID of the user returned by activation, not the one
        // passed in. An I/O or JSON failure here is only printed, so the activation result is
        // still returned.
        try {
            PreferenceUtils.saveSettings(this.userService.getMarketplaceSettings(user.getSessionId()));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return user;
    }
}
