/*
 * Hands the system the authenticator's binder for binds with the authenticator action, and returns
 * null for any other action.
 */
package com.miretor.wings.accounts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountAuthenticatorService extends Service {
    /**
     * Static, so the first bind creates the authenticator and later service instances reuse it.
     */
    private static AccountAuthenticator authenticator = null;

    private AccountAuthenticator getAuthenticator() {
        if (authenticator == null)
            authenticator = new AccountAuthenticator(this);

        return authenticator;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return "android.accounts.AccountAuthenticator".equals(intent.getAction())
                ? getAuthenticator().getIBinder() : null;
    }
}
