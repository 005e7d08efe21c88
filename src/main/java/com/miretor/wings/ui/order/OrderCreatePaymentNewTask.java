/*
 * Requests payment for an OrderNew with a chosen PaymentType through UserService and yields the
 * order to continue with. start() shows a loading message and starts the task. callWithAccount may
 * record a PayPal URL on the order and, for cash, replace the order with a reloaded copy.
 */
package com.miretor.wings.ui.order;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class OrderCreatePaymentNewTask extends ProgressDialogTask<OrderNew> {
    private PaymentType paymentType;
    private OrderNew order;
    private UserService userService;

    public OrderCreatePaymentNewTask(Context context,UserService userService, OrderNew order,
                                     PaymentType paymentType) {
        super(context);
        this.order = order;
        this.paymentType = paymentType;
        this.userService = userService;
    }


    public OrderCreatePaymentNewTask start() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected OrderNew callWithAccount(Account account) throws RequestException, JSONException, IOException {
        String paypalUrl = this.userService.getOrderNewPayment(this.order, this.paymentType);
        // Only a non-empty URL is stored, so a null or empty reply leaves the order's current
        // value alone. The caller's object is changed in place.
        if (!TextUtils.isEmpty(paypalUrl)) {
            this.order.setPayPalUrl(paypalUrl);
        }
        // For CASH the order is reloaded by ID after the payment call, so the result is whatever
        // getOrderNew returns, not the instance passed in.
        if (this.paymentType == PaymentType.CASH) {
            OrderNew newOrder = this.userService.getOrderNew(this.order.getId());
            this.order = newOrder;
        }

        return this.order;
    }


}
