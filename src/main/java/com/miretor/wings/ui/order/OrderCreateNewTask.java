/*
 * Creates a package order from an OrderNew through UserService.createPackageOrder on a
 * progress-dialog task and yields the OrderNew the service returns. start() shows a loading
 * message, starts the task and returns this for chaining.
 */
package com.miretor.wings.ui.order;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.client.CutOffTimeException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class OrderCreateNewTask extends ProgressDialogTask<OrderNew> {
    private OrderNew order;
    UserService userService;

    public OrderCreateNewTask(UserService userService, Context context, OrderNew order) {
        super(context);
        this.order = order;
        this.userService = userService;
    }


    public OrderCreateNewTask start() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected OrderNew callWithAccount(Account account) throws CutOffTimeException, RequestException, JSONException, IOException {
        OrderNew newOrder = this.userService.createPackageOrder(this.order);
        return newOrder;
    }


}
