/*
 * Fills CompletedAddressView's five bound fields from the views under a root and nulls them in
 * unbind. Only lookups and casts happen here, with no click listeners. Calling unbind twice
 * throws.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class CompletedAddressView_ViewBinding implements Unbinder {
  private CompletedAddressView target;

  public CompletedAddressView_ViewBinding(CompletedAddressView target) {
    // The view is both the object whose fields are set and the root searched for the ids.
    this(target, target);
  }

  public CompletedAddressView_ViewBinding(CompletedAddressView target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, and the error names the
    // field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.ivPersonImage = Utils.findRequiredViewAsType(source, R.id.iv_person_image, "field 'ivPersonImage'", ImageView.class);
    target.ivCountry = Utils.findRequiredViewAsType(source, R.id.iv_contact, "field 'ivCountry'", ImageView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedAddressView target = this.target;
    // target is the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.ivPersonImage = null;
    target.ivCountry = null;
    target.tvTripType = null;
  }
}
