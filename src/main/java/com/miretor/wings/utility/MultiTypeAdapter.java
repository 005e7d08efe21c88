/*
 * List adapter base that holds a flat list of data and view type pairs. Subclasses supply one
 * layout and one set of child view ids per view type. The constructor caches those answers in
 * arrays indexed by view type. getView inflates a row from the cached layout and passes it through
 * setupView once. On every call, getView hands the row to bindItemView so the subclass's bindView
 * fills it for the current position.
 */
package com.miretor.wings.utility;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public abstract class MultiTypeAdapter extends TypeAdapter {

    public MultiTypeAdapter(Activity context) {
        this(context.getLayoutInflater());
    }

    public MultiTypeAdapter(Context context) {
        this(LayoutInflater.from(context));
    }

    /**
     * Calls getViewTypeCount, getChildViewIds and getLayoutResId before any subclass field
     * initializers run, so subclasses must answer them from constants. Every view type given to
     * addItem must lie between 0 and getViewTypeCount() - 1 to index these arrays.
     */
    public MultiTypeAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        int viewTypeCount = getViewTypeCount();
        this.childViewIds = new int[viewTypeCount][];
        this.layoutResIds = new int[viewTypeCount];
        int[] emptyIntArray = new int[0];
        for (int vt = 0; vt < viewTypeCount; vt++) {
            int[] ids = getChildViewIds(vt);
            this.childViewIds[vt] = (ids == null) ? emptyIntArray : ids;
            this.layoutResIds[vt] = getLayoutResId(vt);
        }
    }

    private final LayoutInflater inflater;
    private final int[][] childViewIds;
    private final int[] layoutResIds;
    private final List<Item> items = new ArrayList<Item>();

    public void addItem(Object data, int viewType) {
        Item item = new Item();
        item.data = data;
        item.viewType = viewType;
        items.add(item);
    }

    protected abstract void bindView(int position, Object item, int viewType);

    protected abstract int[] getChildViewIds(int viewType);

    protected abstract int getLayoutResId(int viewType);

    protected View setupView(int viewType, View v) {
        super.applyViewIds(v, childViewIds[viewType]);
        return v;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position).data;
    }

    @Override
    public long getItemId(int position) {
        // Items with equal data share an id, since the id comes from the data's hashCode.
        return items.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View rootView = convertView;
        if (rootView == null) {
            // setupView runs only for freshly inflated rows; recycled rows were set up when first
            // created.
            rootView = inflater.inflate(layoutResIds[viewType], null);
            rootView = setupView(viewType, rootView);
        }

        bindItemView(position, rootView, getItem(position), viewType);
        return rootView;
    }

    protected void bindItemView(int position, View view, Object item, int viewType) {
        // The current view is set before bindView runs, so the subclass works on this row.
        setCurrentView(view);
        bindView(position, item, viewType);
    }

    private static class Item {

        @Override
        public int hashCode() {
            return data.hashCode();
        }

        public Object data;
        public int viewType;
    }

}
