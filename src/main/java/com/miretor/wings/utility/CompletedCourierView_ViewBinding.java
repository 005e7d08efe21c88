/*
 * Assigns each bound child of a CompletedCourierView by looking up its id and casting it to the
 * field's type, then sets those fields back to null on unbind. findRequiredViewAsType fails when
 * an id is missing or has another view type. The layout and the field types must therefore match.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class CompletedCourierView_ViewBinding implements Unbinder {
  private CompletedCourierView target;

  public CompletedCourierView_ViewBinding(CompletedCourierView target) {
    // With a single argument, the target view is also the root searched for ids.
    this(target, target);
  }

  public CompletedCourierView_ViewBinding(CompletedCourierView target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageId, "field 'imageView'", ImageView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.priceId, "field 'tvPrice'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.nameId, "field 'tvName'", TextView.class);
    target.rateBar = Utils.findRequiredViewAsType(source, R.id.rateBar, "field 'rateBar'", RatingBar.class);
    target.tvFullPrice = Utils.findRequiredViewAsType(source, R.id.full_price_id, "field 'tvFullPrice'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.ll_rate = Utils.findRequiredViewAsType(source, R.id.ll_rate, "field 'll_rate'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CompletedCourierView target = this.target;
    // unbind works only once. The first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tvPrice = null;
    target.tvName = null;
    target.rateBar = null;
    target.tvFullPrice = null;
    target.tvType = null;
    target.ll_rate = null;
  }
}
