package com.miretor.wings.ui.order;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

/**
 * Sets the status of the order with the given id and yields the service's Boolean result.
 */
public class OrderUpdateStatusTask extends ProgressDialogTask<Boolean> {
    private Long orderId;
    private OrderStatus orderStatus;
    private UserService userService;

    public OrderUpdateStatusTask(UserService userService, Context context, Long orderId, OrderStatus orderStatus) {
        super(context);
        this.orderId = orderId;
        this.orderStatus = orderStatus;
        this.userService = userService;
    }

    /**
     * Shows the updating message before the request starts.
     */
    @Override
    protected void onPreExecute() {
        showProgress(R.string.message_updating);
    }

    @Override
    protected Boolean callWithAccount(Account account) throws RequestException, JSONException, IOException {
        return this.userService.updateOrderStatus(this.orderId, this.orderStatus);
    }
}
