package com.miretor.wings.utility;

/**
 * Runnable that calls setItem only, so no listener is notified.
 */
class ViewPager$2 implements Runnable {
    ViewPager pager;
    int position;

    @Override
    public void run() {
        pager.setItem(position);
    }
}
