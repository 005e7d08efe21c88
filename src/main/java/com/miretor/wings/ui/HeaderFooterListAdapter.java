/*
 * Wraps a BaseAdapter in Android's HeaderViewListAdapter so fixed views can be added after the
 * adapter is built, while the wrapped adapter keeps its own type through getWrappedAdapter. The
 * public constructor makes two empty lists and hands both to the superclass. The second list is
 * also kept as headerFooterInfos, so adding to it changes what the superclass lays out. Each add
 * and each successful remove calls notifyDataSetChanged on the wrapped adapter. The superclass
 * registers observers on that adapter, so the ListView refreshes.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class HeaderFooterListAdapter<E extends BaseAdapter> extends HeaderViewListAdapter {

    /**
     * The same list object the superclass received as its footer infos, so entries added here
     * reach it without copying.
     */
    private final ArrayList<ListView.FixedViewInfo> headerFooterInfos;
    /**
     * Used only as the enclosing instance that FixedViewInfo objects need.
     */
    private final ListView listView;
    /**
     * Kept with its generic type so getWrappedAdapter can return E without a cast.
     */
    private final E wrappedAdapter;

    public HeaderFooterListAdapter(ListView listView, E wrappedAdapter) {
        this(new ArrayList<ListView.FixedViewInfo>(), new ArrayList<ListView.FixedViewInfo>(), listView, wrappedAdapter);
    }

    /**
     * Adds the view with null data and not selectable, by way of addFixedView.
     */
    public HeaderFooterListAdapter<E> addHeaderView(View view) {
        addFixedView(view, null, false);
        return this;
    }

    public HeaderFooterListAdapter<E> addFixedView(View view, Object data, boolean isSelectable) {
        // FixedViewInfo is an inner class of ListView, so each one has to be created through a
        // ListView instance.
        final ListView.FixedViewInfo info = this.listView.new FixedViewInfo();
        info.view = view;
        info.data = data;
        info.isSelectable = isSelectable;
        headerFooterInfos.add(info);
        // Notifying the wrapped adapter reaches the ListView's observer, so the new view appears
        // on the next layout.
        wrappedAdapter.notifyDataSetChanged();
        return this;
    }

    @Override
    public boolean isEmpty() {
        // Only the wrapped adapter's items count here. A list holding just fixed views still
        // reports empty, so an empty view, if the ListView has one, can show.
        return wrappedAdapter.isEmpty();
    }

    @Override
    public boolean removeFooter(View child) {
        // Notifies only when the superclass actually removed the view; a view it never held leaves
        // the list untouched.
        final boolean removeFooter = super.removeFooter(child);
        if (removeFooter) {
            wrappedAdapter.notifyDataSetChanged();
        }
        return removeFooter;
    }

    @Override
    public boolean removeHeader(View child) {
        // Same pattern as removeFooter: notify only when the superclass reports a removal.
        final boolean removeFooter = super.removeHeader(child);
        if (removeFooter) {
            wrappedAdapter.notifyDataSetChanged();
        }
        return removeFooter;
    }

    private HeaderFooterListAdapter(ArrayList<ListView.FixedViewInfo> mHeaderViewInfos, ArrayList<ListView.FixedViewInfo> mFooterViewInfos, ListView listView, E wrappedAdapter) {
        super(mHeaderViewInfos, mFooterViewInfos, wrappedAdapter);
        // Only the second list is kept, so addFixedView appends to the list the superclass treats
        // as its footers.
        this.headerFooterInfos = mFooterViewInfos;
        this.listView = listView;
        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    public E getWrappedAdapter() {
        return wrappedAdapter;
    }

}
