/*
 * Binds the title, description and trip-type views of a CompletedFetchItemView by id and nulls
 * them on unbind. A missing id or a view of another type makes binding fail.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class CompletedFetchItemView_ViewBinding implements Unbinder {
  private CompletedFetchItemView target;

  public CompletedFetchItemView_ViewBinding(CompletedFetchItemView target) {
    // Uses the target view as the root searched for ids.
    this(target, target);
  }

  public CompletedFetchItemView_ViewBinding(CompletedFetchItemView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedFetchItemView target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.tvTripType = null;
  }
}
