/*
 * Loads an OrderNew by ID through UserService and, when asked, attaches its history. The
 * three-argument constructor leaves history off. With history on, get() skips the loading message,
 * and callWithAccount adds history only to an order that exists and is not UNASSIGNED.
 */
package com.miretor.wings.ui.order;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class OrderGetNewTask extends ProgressDialogTask<OrderNew> {
    private Long orderId;
    private UserService userService;
    private boolean includeHistory;

    public OrderGetNewTask(UserService userService, Context context, Long orderId) {
        this(userService, context, orderId, false);
    }

    public OrderGetNewTask(UserService userService, Context context, Long orderId, boolean includeHistory) {
        super(context);
        this.orderId = orderId;
        this.includeHistory = includeHistory;
        this.userService = userService;
    }

    public OrderGetNewTask get() {
        // The progress message is shown only when history is not requested.
        if (!includeHistory) {
            showProgress(R.string.loading);
        }
        execute();
        return this;
    }


    @Override
    protected OrderNew callWithAccount(Account account) throws RequestException, JSONException, IOException {
        OrderNew order = userService.getOrderNew(this.orderId);
        // With includeHistory true, a null result or an UNASSIGNED order is returned without a
        // second request. An order in any other status gets the getOrderHistory result set on it
        // before being returned.
        if (order != null && order.getStatus() != OrderStatus.UNASSIGNED) {
            if (includeHistory) {
                order.setHistoryItems(userService.getOrderHistory(order.getId()));
            }
        }
        return order;
    }


}
