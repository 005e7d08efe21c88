/*
 * Asks PublicService to price an Order on a progress-dialog task and yields the OrderPrice. The
 * service is not passed in; the constructor injects it from the application component.
 * startCalculation() starts the task without requesting a progress message.
 */
package com.miretor.wings.ui.order;

import java.io.IOException;

import android.content.Context;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderPrice;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;

import javax.inject.Inject;

import org.json.JSONException;

public class CalculatePriceTask extends ProgressDialogTask2<OrderPrice> {
    @Inject
    PublicService publicService;
    private Order order;

    public CalculatePriceTask(Context context, Order order) {
        super(context);
        this.order = order;
        ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(CalculatePriceTask.this);
    }

    public CalculatePriceTask startCalculation() {
        execute();
        return this;
    }

    @Override
    public OrderPrice call() throws RequestException, JSONException, IOException {
        OrderPrice orderPrice = this.publicService.calculatePrice(this.order);
        return orderPrice;
    }
}
