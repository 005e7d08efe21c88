package com.miretor.wings.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miretor.wings.R;

/**
 * Shows a loading row as a header view of a HeaderFooterListAdapter.
 */
public class ResourceLoadingIndicator {

    private final TextView messageView;

    private final View loadingView;

    private HeaderFooterListAdapter<?> adapter;

    private boolean visible;

    /**
     * Create loading indicator
     *
     * @param context
     * @param loadingMessage
     */
    public ResourceLoadingIndicator(final Context context,
                                    final int loadingMessage) {
        loadingView = LayoutInflater.from(context).inflate(R.layout.loading_item, null);
        messageView = (TextView) loadingView.findViewById(R.id.tv_loading);
        messageView.setText(loadingMessage);
    }

    /**
     * Set list the loading indicator will be placed on
     *
     * @param listView
     * @return this indicator
     */
    public ResourceLoadingIndicator setList(HeaderFooterListAdapter<?> listView) {
        // Adding the header marks the indicator visible. setVisible(true) right after this is
        // therefore a no-op.
        adapter = listView;
        adapter.addHeaderView(loadingView);

        visible = true;

        return this;
    }

    /**
     * Set visible of the loading indicator
     *
     * @param newVisible
     * @return this indicator
     */
    public ResourceLoadingIndicator setVisible(boolean newVisible) {
        // The adapter changes only when the state flips and a list has been set. Before setList
        // only the flag is stored.
        if (visible != newVisible && adapter != null) {
            if (newVisible)
                adapter.addHeaderView(loadingView);
            else
                adapter.removeFooter(loadingView);
        }

        visible = newVisible;

        return this;
    }
}
