/*
 * Fetches one order by id through the user service and, when asked to, also fetches that order's
 * history and attaches it to the order. A caller builds the task, choosing whether to load
 * history, then calls get() to start it; callWithAccount holds the fetch itself.
 */
package com.miretor.wings.ui.order;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

/**
 * Task to get an order
 */
public class OrderGetTask extends ProgressDialogTask<Order> {
    private Long orderId;
    private boolean loadHistory;
    private UserService userService;

    public OrderGetTask(UserService userService, Context context, Long id) {
        // Defaults loadHistory to false, so the order is loaded alone and get() shows the loading
        // progress.
        this(userService, context, id, false);
    }

    /**
     * Start execution of task
     *
     * @return this task
     */
    public OrderGetTask get() {
        // When history is requested, execution starts without calling showProgress, so no loading
        // progress is shown.
        if (!loadHistory){
            showProgress(R.string.loading);
        }
        execute();
        return this;
    }

    @Override
    protected Order callWithAccount(Account account) throws RequestException, JSONException, IOException {
        Order order = userService.getOrder(orderId);
        // A null order is returned as is, and UNASSIGNED orders skip the second request, so
        // history is fetched only for orders past that status.
        if (order != null && order.getStatus() != OrderStatus.UNASSIGNED && loadHistory) {
            order.setHistoryItems(userService.getOrderHistory(order.getId()));
        }
        return order;
    }

    public OrderGetTask(UserService userService, Context context, Long id, boolean loadHistory) {
        super(context);
        this.orderId = id;
        this.loadHistory = loadHistory;
        this.userService = userService;
    }
}
