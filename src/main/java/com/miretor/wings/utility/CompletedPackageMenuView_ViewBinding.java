/*
 * Binds the title and trip-type views of a CompletedPackageMenuView by id and nulls them on
 * unbind. A mismatched id or type makes binding fail.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class CompletedPackageMenuView_ViewBinding implements Unbinder {
  private CompletedPackageMenuView target;

  public CompletedPackageMenuView_ViewBinding(CompletedPackageMenuView target) {
    this(target, target);
  }

  public CompletedPackageMenuView_ViewBinding(CompletedPackageMenuView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedPackageMenuView target = this.target;
    // target is cleared on the first call, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvTripType = null;
  }
}
