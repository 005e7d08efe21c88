/*
 * Base class for list adapters that routes view lookup and text setting through one shared
 * ViewUpdater. The helpers act on whichever views applyViewIds or setCurrentView last handed to
 * the updater.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class TypeAdapter extends BaseAdapter {
    protected final ViewUpdater updater = new ViewUpdater();

    protected ImageView findImageView(int imgId) {
        return updater.getImageView(imgId);
    }

    /**
     * Returns the parent so the call can serve directly as getView's return value.
     */
    protected View applyViewIds(View parent, int[] ids) {
        updater.findViews(parent, ids);
        return parent;
    }

    protected TextView setTextAt(int position, CharSequence value) {
        return updater.setTextAt(position, value);
    }

    protected TextView findTextView(int textId) {
        return updater.getTextView(textId);
    }

    protected void setCurrentView(View currentParent) {
        updater.setCurrentView(currentParent);
    }
}
