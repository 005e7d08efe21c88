/*
 * Logs in with a Facebook token. It exchanges the token for a session id, loads the account for
 * that session, attaches the session id to the returned User, then saves the marketplace settings.
 * A missing session or account fails the task with the face_user_not_found message. Callers start
 * it with startWithProgress, which shows the authenticating message before executing.
 */
package com.miretor.wings.accounts;

import android.content.Context;
import android.text.TextUtils;

import com.miretor.wings.R;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ProgressDialogTask2;

import java.io.IOException;

import org.json.JSONException;

public class FacebookLoginTask extends ProgressDialogTask2<User> {
    private UserService userService;
    private String facebookToken;

    protected FacebookLoginTask(Context context, UserService userService, String facebookToken) {
        super(context);
        this.facebookToken = facebookToken;
        this.userService = userService;
    }

    @Override
    public User call() throws Exception {
        String sessionId = this.userService.authenticateFacebook(this.facebookToken);
        if (TextUtils.isEmpty(sessionId))
            throw new Exception(context.getString(R.string.face_user_not_found));
        User user = userService.getAccount(sessionId);
        if (user != null) {
            user.setSessionId(sessionId);
        } else {
            throw new Exception(context.getString(R.string.face_user_not_found));
        }
        // Failures to load or save marketplace settings are only printed, so the login still
        // returns the User.
        try{
            PreferenceUtils.saveSettings(userService.getMarketplaceSettings(sessionId));

        }catch (IOException ex){
            ex.printStackTrace();
        }catch (JSONException ex){
            ex.printStackTrace();
        }

        return user;
    }

    public FacebookLoginTask startWithProgress() {
        showProgress(R.string.login_activity_authenticating);
        execute();
        return this;
    }
}
