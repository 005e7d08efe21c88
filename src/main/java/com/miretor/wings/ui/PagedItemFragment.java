/*
 * Base for lists that load one page at a time. onCreate asks the subclass for a ResourcePager. The
 * loader's background loadData asks the pager for its next page and returns everything loaded so
 * far. onLoadFinished shows a loading footer while the pager reports more pages. onScroll starts
 * the next load when the last visible row reaches the loaded count, unless the fragment is
 * unusable, the pager is exhausted or the loader manager check says to wait. forceRefresh starts
 * a new, reset pager before reloading.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.loader.content.Loader;

import com.miretor.wings.data.ResourcePager;
import com.miretor.wings.utility.ThrowableLoader;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Abstract fragment for displaying paged items
 */
public abstract class PagedItemFragment<E> extends ItemListFragment<E>
        implements AbsListView.OnScrollListener {

    /**
     * Indicator for resource being loaded
     */
    private ResourceLoadingIndicator loadingIndicator;

    /**
     * Current resource being viewed
     */
    protected ResourcePager<E> pager;

    /**
     * This relies on refresh() running the loader below. Because loadData always advances the
     * pager, each such load yields the current list plus one more page.
     */
    private void loadNextPage() {
        refresh();
    }

    @Override
    public void onLoadFinished(final Loader<List<E>> loader, final List<E> items) {
        // The footer stays visible while the pager has more pages. loadingIndicator is created in
        // setupAdapter, which must have run before any load finishes.
        loadingIndicator.setVisible(pager.isHasMore());
        super.onLoadFinished(loader, items);
    }

    @Override
    public Loader<List<E>> onCreateLoader(final int id, final Bundle args) {
        // The loader starts from the items currently held by the list.
        return new ThrowableLoader<List<E>>(getActivity(), items) {

            @Override
            public List<E> loadData() throws IOException, JSONException {
                pager.loadNextPage();
                // Returns every resource loaded so far, not only the new page, so the adapter gets
                // the whole list each time.
                return pager.getResources();
            }
        };
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The pager is created here, before any loader or scroll callback can use it.
        pager = createPager();
    }

    /**
     * Create pager for this fragment
     *
     * @return pager
     */
    protected abstract ResourcePager<E> createPager();

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
        if (!isActivityAttached())
            return;

        if (!pager.isHasMore())
            return;

        if (getLoaderManager().hasRunningLoaders())
            return;

        // Positions are zero-based, so with 20 items loaded, the next load starts only when
        // position 20, one past the last item, is visible.
        if (listView != null && listView.getLastVisiblePosition() >= pager.getLoadedCount()) {
            loadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Intentionally not doing anything here.
    }

    @Override
    protected void setupAdapter(final Activity activity, final ListView listView) {
        super.setupAdapter(activity, listView);
        // Created after super.setupAdapter so getListAdapter returns the adapter that was just set
        // up.
        loadingIndicator = new ResourceLoadingIndicator(activity, getLoadingMessage());
        loadingIndicator.setList(getListAdapter());
    }

    /**
     * Get id of message to display while loading the paged resource
     *
     * @return id
     */
    protected abstract int getLoadingMessage();

    @Override
    protected void forceRefresh() {
        // A new, reset pager makes the reload start again from the first page instead of appending
        // to the old pages; a load that is still running goes on with the old pager, not this one.
        pager = createPager().reset();

        super.forceRefresh();
    }
}
