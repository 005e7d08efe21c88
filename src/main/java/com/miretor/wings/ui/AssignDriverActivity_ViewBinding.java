/*
 * Looks up the activity's views by id, stores them in its fields, and clears those fields again on
 * unbind. The one-argument constructor searches from the window's decor view, and the two-argument
 * form accepts any root view. Every lookup is required, so a missing id or a view of the wrong
 * type fails at bind time instead of leaving a null field.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AssignDriverActivity_ViewBinding implements Unbinder {
  private AssignDriverActivity target;

  public AssignDriverActivity_ViewBinding(AssignDriverActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AssignDriverActivity_ViewBinding(AssignDriverActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised if the view is missing or has another
    // type.
    target.pin = Utils.findRequiredViewAsType(source, R.id.pin, "field 'pin'", ImageView.class);
    target.btnViewDetail = Utils.findRequiredViewAsType(source, R.id.btnViewDetail, "field 'btnViewDetail'", Button.class);
    target.ivClient = Utils.findRequiredViewAsType(source, R.id.ivClient, "field 'ivClient'", ImageView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tvTopTitle, "field 'tvTopTitle'", TextView.class);
    target.tvAverage = Utils.findRequiredViewAsType(source, R.id.tvAverage, "field 'tvAverage'", TextView.class);
    target.profileContent = Utils.findRequiredViewAsType(source, R.id.profileContent, "field 'profileContent'", RelativeLayout.class);
    // Field and id names differ here: tvDriverName binds R.id.tvName.
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvDriverName'", TextView.class);
    target.tvVehicleName = Utils.findRequiredViewAsType(source, R.id.tvVehicleName, "field 'tvVehicleName'", TextView.class);
    target.tvArrivingTitle = Utils.findRequiredViewAsType(source, R.id.tvArrivingTitle, "field 'tvArrivingTitle'", TextView.class);
    target.tvArrivingName = Utils.findRequiredViewAsType(source, R.id.tvArrivingName, "field 'tvArrivingName'", TextView.class);
    target.tvDistanceName = Utils.findRequiredViewAsType(source, R.id.tvDistanceName, "field 'tvDistanceName'", TextView.class);
    target.tvDistanceTitle = Utils.findRequiredViewAsType(source, R.id.tvDistanceTitle, "field 'tvDistanceTitle'", TextView.class);
    // btnCall is bound as a TextView, not a Button.
    target.btnCall = Utils.findRequiredViewAsType(source, R.id.btnCall, "field 'btnCall'", TextView.class);
    target.circleView = Utils.findRequiredViewAsType(source, R.id.circleView, "field 'circleView'", CircleImageView.class);
    // circleViewLogo binds R.id.circleViewCourier.
    target.circleViewLogo = Utils.findRequiredViewAsType(source, R.id.circleViewCourier, "field 'circleViewLogo'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    AssignDriverActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding no longer refers to the activity.
    this.target = null;

    target.pin = null;
    target.btnViewDetail = null;
    target.ivClient = null;
    target.btnCancel = null;
    target.tvTopTitle = null;
    target.tvAverage = null;
    target.profileContent = null;
    target.tvDriverName = null;
    target.tvVehicleName = null;
    target.tvArrivingTitle = null;
    target.tvArrivingName = null;
    target.tvDistanceName = null;
    target.tvDistanceTitle = null;
    target.btnCall = null;
    target.circleView = null;
    target.circleViewLogo = null;
  }
}
