/*
 * Binds the four view fields of a CompletedPaymentTypeViewNew to children of a source view, which
 * is the view itself by default, and clears them on unbind. Each lookup throws, naming the field,
 * when its id is missing or holds another view type, so binding fails at once rather than leaving
 * a field null.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

/**
 * Binding for CompletedPaymentTypeViewNew; tv_chargeable is required as well, so
 * c_package_menu_view_new must contain it even though the view hides it.
 */
public class CompletedPaymentTypeViewNew_ViewBinding implements Unbinder {
  private CompletedPaymentTypeViewNew target;

  public CompletedPaymentTypeViewNew_ViewBinding(CompletedPaymentTypeViewNew target) {
    this(target, target);
  }

  public CompletedPaymentTypeViewNew_ViewBinding(CompletedPaymentTypeViewNew target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tv_chargeable = Utils.findRequiredViewAsType(source, R.id.tv_chargeable, "field 'tv_chargeable'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedPaymentTypeViewNew target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After the fields below are nulled, a later setPaymentType on the view would dereference a
    // null title and fail.
    this.target = null;

    target.title = null;
    target.tv_chargeable = null;
    target.ivIcon = null;
    target.tvTripType = null;
  }
}
