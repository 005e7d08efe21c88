/*
 * Assigns and clears the four @BindView fields of LocationSuccessChangeActivity.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class LocationSuccessChangeActivity_ViewBinding implements Unbinder {
  private LocationSuccessChangeActivity activity;

  /**
   * Looks the views up under the window's decor view.
   */
  public LocationSuccessChangeActivity_ViewBinding(LocationSuccessChangeActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public LocationSuccessChangeActivity_ViewBinding(LocationSuccessChangeActivity target,
      View source) {
    this.activity = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class,
    // and the quoted field name appears in that error.
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'closeButton'", ImageView.class);
    target.myOrders = Utils.findRequiredViewAsType(source, R.id.btnOrders, "field 'myOrders'", Button.class);
    target.orderDetails = Utils.findRequiredViewAsType(source, R.id.btnDetails, "field 'orderDetails'", Button.class);
    target.orderBook = Utils.findRequiredViewAsType(source, R.id.btnBook, "field 'orderBook'", Button.class);
  }

  @Override
  public void unbind() {
    LocationSuccessChangeActivity target = this.activity;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.closeButton = null;
    target.myOrders = null;
    target.orderDetails = null;
    target.orderBook = null;
  }
}
