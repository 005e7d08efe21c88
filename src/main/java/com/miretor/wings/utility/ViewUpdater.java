/*
 * Caches a view's children for index-based access. findViews looks up each id once, stores the
 * array in the root view's tag and makes it the current set. setCurrentView later restores that
 * set from the tag, so the getters read children by their position in the id array.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;

public class ViewUpdater {
    static {
        NumberFormat.getIntegerInstance();
    }

    public View[] views;

    public ViewUpdater() {
    }

    /**
     * Throws ClassCastException if the tag holds anything other than a View array.
     */
    public View[] getViews(View view) {
        return (View[]) view.getTag();
    }

    public ImageView getImageView(int index) {
        return (ImageView) views[index];
    }

    public View findViews(View view, int[] viewIds) {
        View[] vws = new View[viewIds.length];

        for (int i = 0; i < viewIds.length; i++) {
            vws[i] = view.findViewById(viewIds[i]);
        }

        view.setTag(vws);
        views = vws;
        return view;
    }

    public TextView setTextAt(int index, CharSequence txt) {
        TextView tv = getTextView(index);
        tv.setText(txt);
        return tv;
    }

    public TextView getTextView(int index) {
        return (TextView) views[index];
    }

    public void setCurrentView(View view) {
        views = getViews(view);
    }
}
