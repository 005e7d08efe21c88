package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;

import com.miretor.wings.data.client.CutOffTimeException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.MyRoboAsyncTask;

import java.io.IOException;

import org.json.JSONException;

/**
 * A {@link MyRoboAsyncTask} that has the authenticated user still present.
 *
 * @param <ResultT> the type of the result
 */
public abstract class AuthenticatedUserTask<ResultT> extends MyRoboAsyncTask<ResultT> {

    protected AuthenticatedUserTask(Context context) {
        super(context);
    }

    /**
     * Final; context must be an Activity. On an IOException that is an unauthorized error, the
     * account is updated and the call is tried once more. Any other IOException, or a failed
     * update, is thrown again.
     */
    @Override
    public final ResultT call() throws AuthenticatorException,
            OperationCanceledException, CutOffTimeException, IOException, JSONException {

        ResultT result;

        AccountManager am = AccountManager.get(context);
        Account a = AccountUtils.getAccount(am, (Activity) context);
        try {
            result = callWithAccount(a);
        } catch (IOException e) {
            // might be the user updated their password; try again.
            if (AccountUtils.isUnauthorized(e))
                if (AccountUtils.updateAccount(a, (Activity) context))
                    return callWithAccount(a);

            throw e;
        }
        return result;
    }

    /**
     * Runs the task for the given account.
     *
     * @param account the account
     * @return the result
     */
    protected abstract ResultT callWithAccount(Account account)
            throws CutOffTimeException, IOException, JSONException;
}
