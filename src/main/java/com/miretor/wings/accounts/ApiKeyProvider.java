/*
 * Accepts an account manager but keeps no reference to it.
 */
package com.miretor.wings.accounts;

import android.accounts.AccountManager;

public class ApiKeyProvider {

    public ApiKeyProvider(AccountManager accountManager) {
    }
}
