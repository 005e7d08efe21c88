/*
 * Fetches one page of transactions, described by the TransactionListPages given to the
 * constructor, from UserService and returns the Transaction result. The page request is stored
 * once, so each instance serves one page. Starting the task shows no loading dialog.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.Transaction;
import com.miretor.wings.data.TransactionListPages;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class GetTransactionsListTask extends ProgressDialogTask<Transaction> {

    UserService userService;
    TransactionListPages pageRequest;

    public GetTransactionsListTask(Context context, UserService userService, TransactionListPages pageRequest) {
        super(context);
        this.pageRequest = pageRequest;
        this.userService = userService;
    }

    /**
     * Calls the inherited execute() and returns this task typed as GetTransactionsListTask for
     * chaining. No showProgress call is made first.
     */
    public GetTransactionsListTask execute() {
        super.execute();
        return this;
    }

    @Override
    protected Transaction callWithAccount(Account account) throws RequestException, JSONException, IOException {
        // The account is ignored; only the stored page request is sent.
        return userService.getTransactions(pageRequest);
    }
}
