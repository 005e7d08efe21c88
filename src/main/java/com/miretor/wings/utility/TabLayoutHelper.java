package com.miretor.wings.utility;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Chooses the tab mode of a TabLayout from the space its tabs need: fixed tabs when every tab fits
 * in an equal share of the width, scrollable tabs otherwise. The check runs again whenever the
 * layout changes, for example after the pager's adapter brings other tabs.
 */
public class TabLayoutHelper {

    private final TabLayout tabLayout;
    private boolean autoAdjustTabMode;

    private final View.OnLayoutChangeListener layoutListener;

    /**
     * The tabs must already be set up from viewPager; the helper only adjusts their mode.
     */
    public TabLayoutHelper(TabLayout tabLayout, ViewPager viewPager) {
        this.tabLayout = tabLayout;
        this.layoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                -> tabLayout.post(this::adjustTabMode);
    }

    public void setAutoAdjustTabModeEnabled(boolean enabled) {
        if (autoAdjustTabMode == enabled) {
            return;
        }
        autoAdjustTabMode = enabled;
        if (enabled) {
            tabLayout.addOnLayoutChangeListener(layoutListener);
            tabLayout.post(this::adjustTabMode);
        } else {
            tabLayout.removeOnLayoutChangeListener(layoutListener);
        }
    }

    private void adjustTabMode() {
        if (!autoAdjustTabMode || tabLayout.getWidth() == 0 || tabLayout.getChildCount() == 0) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        int count = strip.getChildCount();
        if (count == 0) {
            return;
        }
        int widest = 0;
        for (int i = 0; i < count; i++) {
            View tab = strip.getChildAt(i);
            tab.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            widest = Math.max(widest, tab.getMeasuredWidth());
        }
        int available = tabLayout.getWidth() - tabLayout.getPaddingLeft() - tabLayout.getPaddingRight();
        int mode = widest * count <= available ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE;
        if (tabLayout.getTabMode() != mode) {
            tabLayout.setTabMode(mode);
        }
    }
}
