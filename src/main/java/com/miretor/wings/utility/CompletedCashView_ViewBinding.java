/*
 * Fills CompletedCashView's three bound fields from the views under a root and nulls them in
 * unbind. Only lookups and casts happen here, and a second unbind throws.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class CompletedCashView_ViewBinding implements Unbinder {
  private CompletedCashView target;

  public CompletedCashView_ViewBinding(CompletedCashView target) {
    // The view is both the object whose fields are set and the root searched for the ids.
    this(target, target);
  }

  public CompletedCashView_ViewBinding(CompletedCashView target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, and the error names the
    // field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedCashView target = this.target;
    // target is the bound flag: null means bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.ivIcon = null;
    target.tvTripType = null;
  }
}
