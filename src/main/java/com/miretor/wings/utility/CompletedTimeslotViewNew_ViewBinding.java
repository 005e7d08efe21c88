/*
 * Sets the six view fields of a CompletedTimeslotViewNew from the views under source, and clears
 * them again in unbind. A missing id or a view of another type makes findRequiredViewAsType throw,
 * and the quoted field name goes into that error.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

/**
 * Binding for CompletedTimeslotViewNew; every view of c_timeslot_view_new is required.
 */
public class CompletedTimeslotViewNew_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private CompletedTimeslotViewNew target;

  public CompletedTimeslotViewNew_ViewBinding(CompletedTimeslotViewNew target) {
    // With no separate source, the target view itself is searched.
    this(target, target);
  }

  public CompletedTimeslotViewNew_ViewBinding(CompletedTimeslotViewNew target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
    target.tvPickupTitle = Utils.findRequiredViewAsType(source, R.id.tv_pickup_title, "field 'tvPickupTitle'", TextView.class);
    target.tvPickup = Utils.findRequiredViewAsType(source, R.id.tv_pickup, "field 'tvPickup'", TextView.class);
    target.tvDropoffTitle = Utils.findRequiredViewAsType(source, R.id.tv_dropoff_title, "field 'tvDropoffTitle'", TextView.class);
    target.tvDropoff = Utils.findRequiredViewAsType(source, R.id.tv_dropoff, "field 'tvDropoff'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedTimeslotViewNew target = this.target;
    // unbind works only once: target is cleared first, so a second call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTripType = null;
    target.tvPickupTitle = null;
    target.tvPickup = null;
    target.tvDropoffTitle = null;
    target.tvDropoff = null;
  }
}
