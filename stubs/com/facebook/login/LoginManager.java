// Stand-in for the Facebook SDK's LoginManager (facebook-common): the SDK signs in against
// Facebook's servers, which are not rebuilt here. setFacebookUser (a static setting, none until
// set) names the person who signs in: logging in makes their access token and profile the SDK's
// current ones (facebook-core's AccessToken and Profile) and answers the registered callback on
// the main looper, as the SDK does when its sign-in screen returns; with nobody set the sign-in is
// cancelled.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static volatile String[] facebookUser;

    private FacebookCallback<LoginResult> callback;

    /** The person who signs in next: Facebook access token, user id, first and last name (null: nobody). */
    public static void setFacebookUser(String accessToken, String userId, String firstName, String lastName) {
        facebookUser = accessToken == null ? null : new String[]{accessToken, userId, firstName, lastName};
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /** The callback of the screen that registered last answers the next sign-in. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String[] user = facebookUser;
        final FacebookCallback<LoginResult> answer = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (user == null) {
                if (answer != null) answer.onCancel();
                return;
            }
            long now = System.currentTimeMillis();
            Set<String> granted = new HashSet<>(permissions);
            AccessToken token = new AccessToken(user[0], FacebookSdk.getApplicationId(), user[1], granted,
                    Collections.<String>emptySet(), AccessTokenSource.WEB_VIEW,
                    new Date(now + TimeUnit.DAYS.toMillis(60)), new Date(now), new Date(now + TimeUnit.DAYS.toMillis(90)));
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile(user[1], user[2], null, user[3], user[2] + " " + user[3], null));
            if (answer != null) answer.onSuccess(new LoginResult(token, granted, Collections.<String>emptySet()));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
