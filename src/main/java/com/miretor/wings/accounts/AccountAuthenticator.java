/*
 * Lets the system account manager add, refresh and re-enter credentials for this app's accounts.
 * Adding or updating returns an intent for LoginActivity. getAuthToken reuses a cached token valid
 * for over an hour, otherwise signs in again with the stored password through UserService. If no
 * token results, it returns a login intent instead.
 */
package com.miretor.wings.accounts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.track.Tracker;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.inject.Inject;

import org.json.JSONException;

public class AccountAuthenticator extends AbstractAccountAuthenticator {
    @Inject
    UserService userService;
    @Inject
    protected Tracker tracker;

    private Context context;

    /**
     * The application context must be a WingApplication whose onCreate has built the component, or
     * this injection fails.
     */
    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
        ((WingApplication)context.getApplicationContext()).getApplicationComponent().inject(this);
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response,
                             String accountType, String authTokenType, String[] requiredFeatures,
                             Bundle options) {
        // The response is passed along so that LoginActivity can report its result back to the
        // account manager.
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("authtokenType", authTokenType);
        intent.putExtra(
                "accountAuthenticatorResponse",
                response);

        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    /**
     * Confirming credentials and editing properties are unsupported and return no bundle.
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                     Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response,
                                 String accountType) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response,
                               Account account, String authTokenType, Bundle options)
            throws NetworkErrorException {
        Log.d("AccountAuthenticator", "Attempting to get authToken");

        AccountManager am = AccountManager.get(context);
        // The same string serves as the token type here and as the account type in the result
        // below.
        String authToken = am.peekAuthToken(account, "com.oun.customer");

        // Drop the cached token unless it stays valid for at least another hour
        if (!TextUtils.isEmpty(authToken)) {
            Date tokenExpiry = null;
            tokenExpiry = userService.getExpiration(authToken);

            // A token whose expiry cannot be read is treated as expired.
            if (tokenExpiry == null) {
                authToken = null;
            }

            Calendar calendar = new GregorianCalendar();
            calendar.add(Calendar.HOUR_OF_DAY, 1);

            // Example: now is 10:00, so the limit is 11:00. An expiry of 10:30 is not after the
            // limit and is dropped; 11:30 is kept.
            if (tokenExpiry != null && !tokenExpiry.after(calendar.getTime())) {
                authToken = null;
            }
        }

        // Only a null token triggers a new sign-in. An empty cached string, or an account with no
        // stored password, goes straight to the login intent.
        if (authToken == null) {
            final String password = am.getPassword(account);
            if (password != null) {
                // IO and JSON failures are logged, then rethrown as NetworkErrorException, the
                // only checked exception this method declares.
                try {
                    authToken = userService.authenticate(account.name, password);
                } catch (IOException e) {
                    e.printStackTrace();
                    tracker.logError(e);
                    throw new NetworkErrorException(e);
                } catch (JSONException e) {
                    e.printStackTrace();
                    tracker.logError(e);
                    throw new NetworkErrorException(e);
                }
            }
        }

        final Bundle result = new Bundle();
        if (!TextUtils.isEmpty(authToken)) {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.oun.customer");
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);

            // The token is cached so that the next call can reuse it.
            am.setAuthToken(account, "com.oun.customer", authToken);
        } else {
            // The account-type extra carries the requested token type.
            final Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra(AccountManager.KEY_ACCOUNT_NAME,account.name);
            intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE,authTokenType);
            intent.putExtra(
                    "accountAuthenticatorResponse",
                    response);
            result.putParcelable(AccountManager.KEY_INTENT,intent);
        }
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // null means we don't support multiple authToken types
        if ("com.oun.customer".equals(authTokenType)) {
            return authTokenType;
        }
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response,
                              Account account, String[] features) {
        final Bundle result = new Bundle();
        // Every feature query is reported as unsupported.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response,
                                    Account account, String authTokenType, Bundle options) {

        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("authtokenType", authTokenType);
        intent.putExtra(
                "accountAuthenticatorResponse",
                response);
        if (!TextUtils.isEmpty(account.name)) {
            intent.putExtra("username",
                    account.name);
        }

        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }
}
