/*
 * Wraps the androidx ViewPager so swiping can be switched off and pages can be changed without
 * animation. When paging is disabled, both touch hooks return false without passing the event on,
 * so the pager neither steals nor handles gestures. When it is enabled, an
 * IllegalArgumentException from the base handlers is printed and treated as "not handled". The two
 * nested runnables hold a pager and a position so that setItem or setItemAndNotify can be posted
 * and run later.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    protected boolean pagingEnabled = true;

    public ViewPager(Context context) {
        super(context);
    }

    /**
     * Adds a direct onPageSelected call to setItem; the listener is called only when the page
     * really changed, and a null listener is skipped.
     */
    public boolean setItemAndNotify(int position, androidx.viewpager.widget.ViewPager.OnPageChangeListener listener) {
        boolean changed = setItem(position);

        if (changed && listener != null) {
            listener.onPageSelected(position);
        }

        return changed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            try {
                return super.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * Returns false and does nothing when the position is already current (e.g. setItem(2) while
     * on page 2); otherwise it jumps with smoothScroll false and returns true.
     */
    public boolean setItem(int position) {
        boolean changed = position != getCurrentItem();
        if (changed) {
            setCurrentItem(position, false);
        }

        return changed;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pager and position fields must be assigned before run(); a null pager throws a
     * NullPointerException when it runs.
     */
    static class SetItemAndNotifyRunnable implements Runnable {
        ViewPager pager;
        androidx.viewpager.widget.ViewPager.OnPageChangeListener listener;
        int position;

        @Override
        public void run() {
            pager.setItemAndNotify(position, listener);
        }
    }

    static class SetItemRunnable implements Runnable {
        ViewPager pager;
        int position;

        @Override
        public void run() {
            pager.setItem(position);
        }
    }
}
