/*
 * A task that checks a promo code against an Order through UserService.checkPromoCode and yields
 * the PromoCod result. Its constructor takes the service first, unlike the other tasks here. Its
 * get method shows the loading message, starts execution and returns the task, not the result.
 */
package com.miretor.wings.ui.order;

import java.io.IOException;

import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask2;

import org.json.JSONException;

public class ValidatePromoCodeTask extends ProgressDialogTask2<PromoCod> {

  UserService userService;
  private String promoCode;
  private Order order;

  public ValidatePromoCodeTask(UserService privateService, Context context, String promoCode, Order order) {
    super(context);
    this.promoCode = promoCode;
    this.order = order;
    this.userService = privateService;
  }

  public ValidatePromoCodeTask get() {
    showProgress(R.string.loading);
    execute();
    return this;
  }

  @Override
  public PromoCod call() throws RequestException, JSONException, IOException {
    return userService.checkPromoCode(promoCode, order);
  }
}
