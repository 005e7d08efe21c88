/*
 * Base activity for screens that create an account on behalf of the AccountManager and report the
 * outcome back to it. onCreate fetches the manager and, from the launching intent, the caller's
 * response object. A subclass sets authToken, calls addAccount, and passes a result to
 * setAccountAuthenticatorResult before finishing. finish() then sends that result, or a cancel
 * error if none was set, to the waiting caller exactly once.
 */
package com.miretor.wings.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.miretor.wings.accounts.AuthenticatedUserTask;
import com.miretor.wings.data.User;
import com.miretor.wings.data.events.SessionEvent;
import com.miretor.wings.ui.DialogFragmentActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class AccountAuthenticatorActivity extends DialogFragmentActivity {
    private AccountAuthenticatorResponse authenticatorResponse = null;
    private Bundle resultBundle = null;
    protected AccountManager accountManager;
    protected String authToken;

    /**
     * Its work returns an empty list; addAccount runs it synchronously and ignores the result.
     */
    protected static class AccountLoader extends AuthenticatedUserTask<List<User>> {
        protected AccountLoader(Context context) {
            super(context);
        }

        @Override
        protected List<User> callWithAccount(Account account) {
            return Collections.emptyList();
        }
    }

    @Override
    public void finish() {
        if (this.authenticatorResponse != null) {
            if (this.resultBundle != null) {
                this.authenticatorResponse.onResult(this.resultBundle);
            } else {
                // Code 4 is AccountManager's canceled error code, reported when the activity
                // closes without a result bundle.
                this.authenticatorResponse.onError(4, "canceled");
            }
            // Nulling the response ensures that a second finish() call does not answer the caller
            // again.
            this.authenticatorResponse = null;
        }
        super.finish();
    }

    protected List<String> getEmailAddresses() {
        // Without GET_ACCOUNTS the lookup is skipped and an empty list is returned, so callers get
        // no suggestions rather than an exception.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)
            return Collections.emptyList();

        Account[] accounts = this.accountManager.getAccountsByType("com.google");
        List<String> names = new ArrayList<>(accounts.length);
        for (Account acc : accounts) {
            names.add(acc.name);
        }
        return names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.accountManager = AccountManager.get(this);
        // The response exists only when the AccountManager launched this screen. A plain launch
        // leaves it null, and finish() then reports nothing.
        this.authenticatorResponse = getIntent().getParcelableExtra("accountAuthenticatorResponse");
        if (this.authenticatorResponse != null) {
            this.authenticatorResponse.onRequestContinued();
        }
    }

    public final void setAccountAuthenticatorResult(Bundle result) {
        this.resultBundle = result;
    }

    /**
     * The accountTypeToken argument is stored as the account password, which
     * WingAccount.getPassword returns. Set authToken first: it always goes into user data under
     * "authtoken", even when null, but is cached as the auth token only when non-empty.
     */
    protected void addAccount(String accountTypeToken, Account account) {
        Bundle userData = new Bundle();
        userData.putString("authtoken", this.authToken);
        this.accountManager.addAccountExplicitly(account, accountTypeToken, userData);
        if (!TextUtils.isEmpty(this.authToken)) {
            this.accountManager.setAuthToken(account, "com.oun.customer", this.authToken);
        }

        // Loader failures are logged and not rethrown, so the SessionEvent below is posted whether
        // or not loading succeeded.
        try {
            new AccountLoader(this).call();
        } catch (IOException e) {
            Log.d("Wing", "Exception loading users", e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new SessionEvent());
    }
}
