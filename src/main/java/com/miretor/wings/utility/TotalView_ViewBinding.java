/*
 * Binds TotalView's title and total text views by id and nulls them on unbind. A missing id throws
 * at bind time, and a second unbind throws.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class TotalView_ViewBinding implements Unbinder {
  private TotalView target;

  /**
   * Uses the view itself as the lookup root, which is valid after onFinishInflate has inflated
   * total_view into it.
   */
  public TotalView_ViewBinding(TotalView target) {
    this(target, target);
  }

  public TotalView_ViewBinding(TotalView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
  }

  @Override
  public void unbind() {
    TotalView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvTotal = null;
  }
}
