/*
 * Binds TotalViewNew's title and total text views by id and nulls them on unbind. A missing id
 * throws at bind time, and a second unbind throws.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class TotalViewNew_ViewBinding implements Unbinder {
  private TotalViewNew target;

  /**
   * Uses the view itself as the lookup root, which is valid after onFinishInflate has inflated
   * total_view_new into it.
   */
  public TotalViewNew_ViewBinding(TotalViewNew target) {
    this(target, target);
  }

  public TotalViewNew_ViewBinding(TotalViewNew target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
  }

  @Override
  public void unbind() {
    TotalViewNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvTotal = null;
  }
}
