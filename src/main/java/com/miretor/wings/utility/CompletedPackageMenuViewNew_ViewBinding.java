/*
 * Binds the trip-type, title, chargeable and selected-weight views of a
 * CompletedPackageMenuViewNew by id and nulls them on unbind. findRequiredViewAsType fails when an
 * id is missing or the view type differs from the field.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class CompletedPackageMenuViewNew_ViewBinding implements Unbinder {
  private CompletedPackageMenuViewNew target;

  public CompletedPackageMenuViewNew_ViewBinding(CompletedPackageMenuViewNew target) {
    // The target itself is the root used for the id lookups.
    this(target, target);
  }

  public CompletedPackageMenuViewNew_ViewBinding(CompletedPackageMenuViewNew target,
      View source) {
    this.target = target;

    target.tvTripType = Utils.findRequiredViewAsType(source, R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tv_chargeable = Utils.findRequiredViewAsType(source, R.id.tv_chargeable, "field 'tv_chargeable'", TextView.class);
    target.tv_select_weight = Utils.findRequiredViewAsType(source, R.id.tv_select_weight, "field 'tv_select_weight'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedPackageMenuViewNew target = this.target;
    // Only the first unbind succeeds; later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTripType = null;
    target.title = null;
    target.tv_chargeable = null;
    target.tv_select_weight = null;
  }
}
