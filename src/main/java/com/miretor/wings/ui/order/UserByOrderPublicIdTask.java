/*
 * A task that asks PublicService.validateRecipient for the User linked to an order's public id.
 * Its get method shows the loading message, starts execution and returns the task itself, so get
 * never returns the User.
 */
package com.miretor.wings.ui.order;

import java.io.IOException;

import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;

import org.json.JSONException;

public class UserByOrderPublicIdTask extends ProgressDialogTask2<User> {

  PublicService publicService;
  private String orderPublicId;

  public UserByOrderPublicIdTask(Context context, PublicService publicService, String orderPublicId) {
    super(context);
    this.orderPublicId = orderPublicId;
    this.publicService = publicService;
  }

  public UserByOrderPublicIdTask get() {
    showProgress(R.string.loading);
    execute();
    return this;
  }

  @Override
  public User call() throws RequestException, JSONException, IOException {
    return publicService.validateRecipient(orderPublicId);
  }
}
