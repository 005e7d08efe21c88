/*
 * Checks a promo code against an order on a background thread through ProgressDialogTask2 and
 * yields the server's PromoCod. The constructor captures the service, the code and the order.
 * get() shows the loading dialog and starts execution. call() then hands both stored values to
 * UserService.validatePromo.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask2;

import org.json.JSONException;

public class GetPromoCodeNewTask extends ProgressDialogTask2<PromoCod> {

    UserService userService;
    private String promoCode;
    private OrderNew order;

    public GetPromoCodeNewTask(UserService userService, Context context, String promoCode, OrderNew order) {
        super(context);
        this.promoCode = promoCode;
        this.order = order;
        this.userService = userService;
    }

    public GetPromoCodeNewTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    public PromoCod call() throws RequestException, JSONException, IOException {
        // Runs off the main thread and takes no account. The order goes first, then the code,
        // matching validatePromo's parameters.
        return userService.validatePromo(order, promoCode);
    }

}
