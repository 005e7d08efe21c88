/*
 * Connects the eight view fields of a CompletedPackageViewNew to children of a source view when it
 * is built, and clears them again in unbind. The one-argument constructor uses the target itself
 * as the source. Unbind can run only once, and after it the binding no longer refers to the
 * target.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

/**
 * Binding for CompletedPackageViewNew; every view of c_package_item_new is required.
 */
public class CompletedPackageViewNew_ViewBinding implements Unbinder {
  private CompletedPackageViewNew target;

  public CompletedPackageViewNew_ViewBinding(CompletedPackageViewNew target) {
    this(target, target);
  }

  /**
   * Each lookup goes by resource id and throws an exception naming the quoted field when the view
   * is absent or not of the given class, so a layout that lacks any of these ids cannot be bound.
   */
  public CompletedPackageViewNew_ViewBinding(CompletedPackageViewNew target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageId, "field 'imageView'", ImageView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.priceId, "field 'tvPrice'", TextView.class);
    target.tvDeliveryLabel = Utils.findRequiredViewAsType(source, R.id.deliveryId, "field 'tvDeliveryLabel'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.nameId, "field 'tvName'", TextView.class);
    target.vehicleImage = Utils.findRequiredViewAsType(source, R.id.vehicleTypeImage, "field 'vehicleImage'", ImageView.class);
    target.tvFullPrice = Utils.findRequiredViewAsType(source, R.id.full_price_id, "field 'tvFullPrice'", TextView.class);
    target.tvOldPriceId = Utils.findRequiredViewAsType(source, R.id.oldPriceId, "field 'tvOldPriceId'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedPackageViewNew target = this.target;
    // Because this.target is cleared before the fields, a repeated call hits this null check and
    // throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the target's references to its child views, so any use of them
    // after unbind meets null.
    target.imageView = null;
    target.tvPrice = null;
    target.tvDeliveryLabel = null;
    target.tvName = null;
    target.vehicleImage = null;
    target.tvFullPrice = null;
    target.tvOldPriceId = null;
    target.tvType = null;
  }
}
