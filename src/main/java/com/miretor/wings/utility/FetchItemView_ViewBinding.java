/*
 * Looks up the title and description TextViews of a FetchItemView by id and stores them in its
 * fields, throwing if either is missing or of another type; unbind nulls them and rejects a second
 * call.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class FetchItemView_ViewBinding implements Unbinder {
  private FetchItemView target;

  public FetchItemView_ViewBinding(FetchItemView target) {
    this(target, target);
  }

  public FetchItemView_ViewBinding(FetchItemView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    FetchItemView target = this.target;
    // target is nulled on the first unbind, so a null target means the bindings were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvDesc = null;}
}
