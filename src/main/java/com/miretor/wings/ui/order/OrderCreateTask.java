/*
 * Creates an Order through UserService.createOrder on a progress-dialog task and yields the Order
 * the service returns. start() shows a loading message, starts the task and returns this; the
 * Account passed to callWithAccount is not used.
 */
package com.miretor.wings.ui.order;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.client.CutOffTimeException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class OrderCreateTask extends ProgressDialogTask<Order> {
    private Order order;
    /**
     * Package-private, unlike order, and set only by the constructor.
     */
    UserService userService;

    public OrderCreateTask(UserService userService, Context context, Order order) {
        super(context);
        this.order = order;
        this.userService = userService;
    }


    public OrderCreateTask start() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected Order callWithAccount(Account account) throws CutOffTimeException, RequestException, JSONException, IOException {
        Order newOrder = this.userService.createOrder(this.order);
        return newOrder;
    }


}
