package com.miretor.wings.utility;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for rows of one layout. The child views named by getChildViewIds are looked up once per
 * row; update then refers to them by their index in that array.
 *
 * @param <V> the type of the items
 */
public abstract class SingleTypeAdapter<V> extends TypeAdapter {

    private final LayoutInflater inflater;
    private final int layout;
    private final int[] childViewIds;
    private List<V> items = new ArrayList<>();

    public SingleTypeAdapter(LayoutInflater inflater, int layoutResourceId) {
        this.inflater = inflater;
        this.layout = layoutResourceId;
        int[] ids = getChildViewIds();
        this.childViewIds = ids == null ? new int[0] : ids;
    }

    /**
     * The ids of the row's child views; their order gives the indices used in update.
     */
    protected abstract int[] getChildViewIds();

    /**
     * Fills the current row's child views from the item.
     */
    protected abstract void update(int position, V item);

    /**
     * Replaces the items and refreshes the list.
     */
    public void setItems(List<V> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<V> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public V getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).hashCode();
    }

    /**
     * Inflates the layout for a new row and binds its child views; a recycled row is reused as it
     * is. update then fills it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = applyViewIds(inflater.inflate(layout, null), childViewIds);
        }
        setCurrentView(convertView);
        update(position, getItem(position));
        return convertView;
    }

    protected TextView textView(int childViewIndex) {
        return findTextView(childViewIndex);
    }

    protected ImageView imageView(int childViewIndex) {
        return findImageView(childViewIndex);
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails at the call site.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T childView(int childViewIndex) {
        return (T) updater.views[childViewIndex];
    }

    protected TextView setText(int childViewIndex, CharSequence text) {
        return setTextAt(childViewIndex, text);
    }
}
