/*
 * Binds and clears ImageViewActivity's pager and page indicator fields. unbind() nulls both fields
 * and works only once.
 */
package com.miretor.wings.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;
import com.miretor.wings.utility.ViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class ImageViewActivity_ViewBinding implements Unbinder {
  private ImageViewActivity target;

  /**
   * Uses the window's decor view as the root, so setContentView must already have run or the
   * required lookups fail.
   */
  public ImageViewActivity_ViewBinding(ImageViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageViewActivity_ViewBinding(ImageViewActivity target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.advertImage, "field 'pager'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.pageIndicator, "field 'pageIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    ImageViewActivity target = this.target;
    // A repeated unbind() finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.pageIndicator = null;
  }
}
