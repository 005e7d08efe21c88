/*
 * A task that sends an AddressBook as the new address of the order with the given id, through
 * PublicService.updateOrderAddress, and yields that call's Boolean. Callers start it with
 * executeWithDialog, which shows the updating message before starting and returns the task itself.
 */
package com.miretor.wings.ui.order;

import java.io.IOException;

import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;

import org.json.JSONException;

public class UpdateLocationNewTask extends ProgressDialogTask2<Boolean> {
  private PublicService publicService;
  private String publicId;
  private AddressBook addressBook;

  public UpdateLocationNewTask(Context activity, PublicService service, AddressBook address, String orderId) {
    super(activity);
    this.publicService = service;
    // The orderId argument is kept under the name publicId and passed as the second argument of
    // the update call.
    this.publicId = orderId;
    this.addressBook = address;
  }

  @Override
  public Boolean call() throws RequestException, JSONException, IOException {
    return publicService.updateOrderAddress(addressBook, publicId);
  }

  public UpdateLocationNewTask executeWithDialog() {
    showProgress(R.string.message_updating);
    execute();
    return this;
  }
}
