package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountsException;
import android.app.Activity;
import android.content.Context;

import com.miretor.wings.utility.AsyncLoader;

import java.io.IOException;

/**
 * A {@link AsyncLoader} that has the authenticated user still present.
 *
 * @param <D> the type of the loaded data
 */
public abstract class  AuthenticatedUserLoader<D> extends AsyncLoader<D> {

    protected Context context;

    public AuthenticatedUserLoader(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Final, so subclasses cannot skip the account lookup. context must be an Activity or the cast
     * throws ClassCastException. Account failures return getAccountFailureData instead of
     * throwing.
     */
    @Override
    public final D loadInBackground() {
        AccountManager am = AccountManager.get(context);

        Account a;
        try {
            a = AccountUtils.getAccount(am, (Activity) context);
        } catch (IOException e) {
            return getAccountFailureData();
        } catch (AccountsException e) {
            return getAccountFailureData();
        }

        return loadWithAccount(a);
    }

    /**
     * Loads the data for the given account.
     *
     * @param account the account
     * @return the loaded data
     */
    public abstract D loadWithAccount(Account account);

    /**
     * Gets the data to return when no account could be obtained.
     *
     * @return the account failure data
     */
    protected abstract D getAccountFailureData();
}
