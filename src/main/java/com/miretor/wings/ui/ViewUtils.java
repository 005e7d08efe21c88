package com.miretor.wings.ui;

import android.view.View;

/**
 * Static helpers for showing, hiding and enabling views.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Sets the view GONE when gone is true and VISIBLE when it is false. A null view is ignored.
     *
     * @return the view
     */
    public static <V extends View> V setGone(final V view, final boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
        return view;
    }

    /**
     * Enables or disables the view. A null view is ignored.
     *
     * @return the view
     */
    public static <V extends View> V setEnabled(final V view, final boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
        return view;
    }
}
