/*
 * Connects PromotionsFragment to its layout. The constructor looks up each annotated view in the
 * inflated layout by id and stores it in the fragment's field, and unbind clears those fields
 * again.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class PromotionsFragment_ViewBinding implements Unbinder {
  private PromotionsFragment target;

  public PromotionsFragment_ViewBinding(PromotionsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has a different type.
    target.connectionFailed = Utils.findRequiredViewAsType(source, R.id.connection_failed_layout, "field 'connectionFailed'", RelativeLayout.class);
    target.viewPagerLayout = Utils.findRequiredViewAsType(source, R.id.view_pager_layout, "field 'viewPagerLayout'", LinearLayout.class);
    target.tryAgainButton = Utils.findRequiredViewAsType(source, R.id.try_again_button, "field 'tryAgainButton'", Button.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.promotions_view_pager, "field 'viewPager'", ViewPager.class);
    target.paginationLayout = Utils.findRequiredViewAsType(source, R.id.promotions_pagination, "field 'paginationLayout'", LinearLayout.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
  }

  @Override
  public void unbind() {
    PromotionsFragment target = this.target;
    // A second clear is rejected: target is nulled first, so the next call reaches this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connectionFailed = null;
    target.viewPagerLayout = null;
    target.tryAgainButton = null;
    target.viewPager = null;
    target.paginationLayout = null;
    target.errorText = null;
  }
}
