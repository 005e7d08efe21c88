/*
 * Binds the promotion page's views for ButterKnife. The constructor looks up each required view by
 * id in the source view and stores it in the fragment's package-visible fields. unbind clears
 * those fields and drops the fragment reference, so a second unbind throws IllegalStateException.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class PromotionsChildFragment_ViewBinding implements Unbinder {
  private PromotionsChildFragment fragment;

  public PromotionsChildFragment_ViewBinding(PromotionsChildFragment fragment, View source) {
    this.fragment = fragment;
    // findRequiredViewAsType throws if the id is missing or the view is of another type; the
    // quoted text names the field in that error.
    fragment.promotionImg = Utils.findRequiredViewAsType(source, R.id.promotion_img, "field 'promotionImg'", ImageView.class);
    fragment.promotionTitle = Utils.findRequiredViewAsType(source, R.id.promotion_title, "field 'promotionTitle'", TextView.class);
    fragment.promotionSubTitle = Utils.findRequiredViewAsType(source, R.id.promotion_sub_title, "field 'promotionSubTitle'", TextView.class);
    fragment.promotionCode = Utils.findRequiredViewAsType(source, R.id.promotion_code, "field 'promotionCode'", TextView.class);
    fragment.getRewardButton = Utils.findRequiredViewAsType(source, R.id.get_reward_button, "field 'getRewardButton'", Button.class);
    fragment.imageLoadProgress = Utils.findRequiredViewAsType(source, R.id.image_load_progress, "field 'imageLoadProgress'", MaterialProgressBar.class);
  }

  @Override
  public void unbind() {
    PromotionsChildFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first is what makes a repeated unbind fail at the check above.
    this.fragment = null;

    fragment.promotionImg = null;
    fragment.promotionTitle = null;
    fragment.promotionSubTitle = null;
    fragment.promotionCode = null;
    fragment.getRewardButton = null;
    fragment.imageLoadProgress = null;
  }
}
