package com.miretor.wings.utility;

/**
 * Runnable that calls setItemAndNotify with the stored pager, position and listener.
 */
class ViewPager$1 implements Runnable {
    ViewPager pager;
    androidx.viewpager.widget.ViewPager.OnPageChangeListener listener;
    int position;

    @Override
    public void run() {
        pager.setItemAndNotify(position, listener);
    }
}
