/*
 * Requests payment for an Order with a chosen PaymentType through UserService and yields the order
 * to continue with. start() shows a loading message and starts the task. callWithAccount may set a
 * PayPal URL on the order and, for cash, swap in a reloaded copy.
 */
package com.miretor.wings.ui.order;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import com.miretor.wings.R;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class OrderCreatePaymentTask extends ProgressDialogTask<Order> {
    private PaymentType paymentType;
    private Order order;
    private UserService userService;

    public OrderCreatePaymentTask(Context context,UserService userService, Order order,
                                  PaymentType paymentType) {
        super(context);
        this.order = order;
        this.paymentType = paymentType;
        this.userService = userService;
    }


    public OrderCreatePaymentTask start() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected Order callWithAccount(Account account) throws RequestException, JSONException, IOException {
        String paypalUrl = this.userService.getOrderPayment(this.order, this.paymentType);
        // A null or empty URL is not stored, so the order keeps its current value. A non-empty one
        // is written onto the caller's object in place.
        if (!TextUtils.isEmpty(paypalUrl)) {
            this.order.setPayPalUrl(paypalUrl);
        }
        // For CASH a second request reloads the order by ID, and the task yields that result
        // instead of the original instance.
        if (this.paymentType == PaymentType.CASH) {
            Order newOrder = this.userService.getOrder(this.order.getId());
            this.order = newOrder;
        }

        return this.order;
    }


}
