/*
 * Fetches one order's status history through UserService as a ProgressDialogTask, showing a
 * loading message while the request runs.
 */
package com.miretor.wings.ui.order.details;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.HistoryItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

import org.json.JSONException;

public class GetOrderHistoryTask extends ProgressDialogTask<List<HistoryItem>> {
    UserService userService;
    /**
     * Fixed at construction, so every run of this task asks for the same order.
     */
    private long orderId;

    protected GetOrderHistoryTask(Context context, UserService userService,long orderId ) {
        super(context);
        this.userService = userService;
        this.orderId = orderId;
    }

    /**
     * Shows the progress message before execute() starts the task, then returns this same instance
     * so a caller can chain on it.
     */
    public GetOrderHistoryTask get() {
        showProgress(R.string.loading_order_history);
        execute();
        return this;
    }

    @Override
    protected List<HistoryItem> callWithAccount(Account account) throws RequestException, JSONException, IOException {
        return userService.getOrderHistory(orderId);
    }
}
