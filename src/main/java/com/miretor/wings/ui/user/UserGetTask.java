/*
 * Loads the customer profile as an AuthenticatedUserTask and, as a side step, fetches the
 * marketplace settings with that user's session id and stores them through PreferenceUtils. Only
 * the profile is returned, so a failure while loading settings does not stop the caller from
 * getting the user.
 */
package com.miretor.wings.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.accounts.AuthenticatedUserTask;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.PreferenceUtils;

import java.io.IOException;

import org.json.JSONException;

public class UserGetTask extends AuthenticatedUserTask<User> {
    UserService userService;

    public UserGetTask(UserService userService, Context context) {
        super(context);
        this.userService = userService;
    }

    @Override
    protected User callWithAccount(Account account)
            throws RequestException, JSONException, IOException {
        // Must run first because the settings request below needs this user's session id.
        User user = userService.getCustomerProfile();

        // IOException and JSONException from loading or saving settings are printed and swallowed,
        // so the profile is still returned; other exceptions leave callWithAccount.
        try {
            PreferenceUtils.saveSettings(userService.getMarketplaceSettings(user.getSessionId()));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }
}
