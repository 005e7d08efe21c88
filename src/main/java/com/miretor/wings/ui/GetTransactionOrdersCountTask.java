/*
 * Loads transaction order counts from UserService as a List of SelectItem on a worker thread. The
 * constructor stores the service, and executeWithProgress shows the loading dialog before starting
 * the task.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

import org.json.JSONException;

public class GetTransactionOrdersCountTask extends ProgressDialogTask<List<SelectItem>> {

    UserService userService;

    public GetTransactionOrdersCountTask(Context context, UserService userService) {
        super(context);
        this.userService = userService;
    }

    /**
     * Returns this, so callers can keep a reference to the running task in one expression.
     */
    public GetTransactionOrdersCountTask executeWithProgress() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected List<SelectItem> callWithAccount(Account account) throws RequestException, JSONException, IOException {
        // The account is unused; the request takes no parameters.
        return userService.getTransactionCountOrders();
    }

}
