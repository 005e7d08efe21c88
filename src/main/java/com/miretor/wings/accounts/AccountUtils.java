package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.PreferenceUtils;

import java.io.IOException;

/**
 * Helpers over the AccountManager account of type "com.oun.customer", which holds the signed-in
 * customer's email as its name, the password and the API token.
 */
public class AccountUtils {

    private static final String ACCOUNT_TYPE = "com.oun.customer";

    private AccountUtils() {
    }

    public static boolean hasAccount(AccountManager am) {
        return am.getAccountsByType(ACCOUNT_TYPE).length > 0;
    }

    public static boolean isLoggedIn() {
        return hasAccount(AccountManager.get(WingApplication.getApplicationCtx()));
    }

    /**
     * Signed in, with the customer's profile stored.
     */
    public static boolean isUserLoggedIn() {
        return isLoggedIn() && PreferenceUtils.getUser() != null;
    }

    public static boolean isGuestUser() {
        return !isLoggedIn();
    }

    /**
     * The customer's account, or null when nobody is signed in.
     */
    public static Account getAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    public static Account getDeviceAccount(Activity activity) {
        return getAccount(activity);
    }

    /**
     * The customer's account; while there is none, asks the AccountManager to add one, which opens
     * the sign-in screen and blocks until it is done. Must not run on the main thread.
     */
    public static Account getAccount(AccountManager am, Activity activity)
            throws IOException, AuthenticatorException, OperationCanceledException {
        Account[] accounts = am.getAccountsByType(ACCOUNT_TYPE);
        while (accounts.length == 0) {
            am.addAccount(ACCOUNT_TYPE, ACCOUNT_TYPE, null, null, activity, null, null).getResult();
            accounts = am.getAccountsByType(ACCOUNT_TYPE);
        }
        return accounts[0];
    }

    /**
     * Asks the customer to enter the credentials again; true when the account was updated.
     */
    public static boolean updateAccount(Account account, Activity activity) {
        try {
            AccountManagerFuture<Bundle> future = AccountManager.get(activity)
                    .updateCredentials(account, ACCOUNT_TYPE, null, activity, null, null);
            return !TextUtils.isEmpty(future.getResult().getString(AccountManager.KEY_ACCOUNT_NAME));
        } catch (OperationCanceledException | AuthenticatorException | IOException e) {
            return false;
        }
    }

    public static boolean isAuthError(Exception e) {
        return e instanceof AuthenticatorException || e instanceof OperationCanceledException;
    }

    public static boolean isUnauthorized(IOException e) {
        return e instanceof RequestException && ((RequestException) e).getStatus() == 401;
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void rememberEmail(String email) {
        PreferenceUtils.getCodePreferences().edit().putString("remembered_email", email).apply();
    }

    /**
     * True when the password matches the one stored with the customer's account.
     */
    public static boolean checkPassword(Context context, String password) {
        Account account = getAccount(context);
        return account != null && TextUtils.equals(password, AccountManager.get(context).getPassword(account));
    }

    public static void storePassword(Context context, String password) {
        Account account = getAccount(context);
        if (account != null) {
            AccountManager.get(context).setPassword(account, password);
        }
    }
}
