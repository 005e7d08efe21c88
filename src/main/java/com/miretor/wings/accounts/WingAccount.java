/*
 * Wraps one Android Account together with the AccountManager to read that account's credentials.
 * getAuthToken asks the manager for the cached token of type "com.oun.customer". getSessionToken
 * instead reads the user-data entry "authtoken" that AccountAuthenticatorActivity.addAccount
 * stores. getPassword returns whatever was stored as the account password.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AccountsException;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class WingAccount {
    private final Account account;
    private final AccountManager accountManager;

    public WingAccount(Account account, AccountManager accountManager) {
        this.account = account;
        this.accountManager = accountManager;
    }

    public String getAuthToken() {
        // Passing false for notifyAuthFailure means no notification is raised when no token is
        // available. getResult below blocks until the manager answers, so call this off the main
        // thread.
        AccountManagerFuture<Bundle> future = this.accountManager.getAuthToken(this.account, "com.oun.customer", false, null,
                null);
        try {
            Bundle result = future.getResult();
            String authToken = null;
            if (result != null) {
                authToken = result.getString("authtoken");
            }
            return authToken;
        } catch (AccountsException e) {
            Log.e("WingAccount", "Auth token lookup failed", e);
            return null;
        } catch (IOException e2) {
            Log.e("WingAccount", "Auth token lookup failed", e2);
            return null;
        }
    }

    public String getPassword() {
        return this.accountManager.getPassword(this.account);
    }

    public String getSessionToken() {
        return this.accountManager.getUserData(this.account, "authtoken");
    }

    public String getUsername() {
        return this.account.name;
    }

    @Override
    public String toString() {
        return WingAccount.class.getSimpleName() + "[" + this.account.name + "]";
    }
}
