/*
 * A LinearLayout that shows or hides a child layout on demand and provides reusable scale
 * animations. toggleLayout flips the protected expanded flag, and subclasses may reset that flag
 * first to force the next direction. Each animation getter builds its ScaleAnimation once and
 * returns the same instance afterwards.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.miretor.wings.ui.ViewUtils;

public class ExpandableLinearLayout extends LinearLayout {
	ScaleAnimation fadeInAnimation;
	ScaleAnimation fadeOutAnimation;
	/**
	 * Records what the last toggle did, not the child's real visibility, so it can disagree if the
	 * child is shown or hidden elsewhere.
	 */
	protected boolean expanded = false;

	public ExpandableLinearLayout(Context context) {
		super(context);
	}

	public ExpandableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);}
	protected void toggleLayout(LinearLayout layout) {
		if (expanded) {
			ViewUtils.setGone(layout,true);
			expanded = false;
		} else {
			ViewUtils.setGone(layout,false);
			expanded = true;
		}}
	public Animation getFadeInAnimation() {
		if (fadeInAnimation == null) {
			// Grows from zero to full size about the view's centre (pivot type 1 is relative to
			// self, with both pivots at 0.5) over 199 ms. fillAfter is false, so no transform
			// remains after it ends.
			this.fadeInAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
			this.fadeInAnimation.setFillAfter(false);
			this.fadeInAnimation.setDuration(199L);
		}return this.fadeInAnimation;
	}
	public Animation getFadeOutAnimation() {
		if (this.fadeOutAnimation == null) {
			// Mirrors the fade-in, shrinking from full size to zero about the centre. With
			// fillAfter false, the view returns to full size once the animation ends.
			this.fadeOutAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.5F, 1, 0.5F);
			this.fadeOutAnimation.setFillAfter(false);
			this.fadeOutAnimation.setDuration(199L);
		}return this.fadeOutAnimation;}}
