/*
 * Base fragment that shows a list of E loaded by a LoaderManager loader with id 0, switching among
 * a list view, an empty layout and a loading bar. Subclasses supply onCreateLoader, buildAdapter
 * and getErrorMessageId. onViewCreated finds the views and installs a HeaderFooterListAdapter
 * built by createListAdapter, and onActivityCreated starts the loader. onLoadFinished then stores
 * the result in items, pushes it to the wrapped adapter and calls showList, or toasts the loader's
 * exception. refresh and forceRefresh restart the loader, and the listShown flag together with the
 * shared items list decide which views switchContent toggles.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miretor.wings.R;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.ThrowableLoader;
import com.miretor.wings.utility.ThrowableLoaderNoAuthenticated;
import com.miretor.wings.utility.ToastUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListFragment<E> extends DialogFragment
        implements LoaderManager.LoaderCallbacks<List<E>>{

    protected ListView listView;
    protected SwipeRefreshLayout refreshLayout;
    protected LinearLayout emptyLayout;
    protected ProgressBar loadingBar;
    protected TextView emptyTextView;
    /**
     * True once switchContent has recorded a shown state. onDestroyView resets it to false, so the
     * next view's first showList counts as a change.
     */
    protected boolean listShown;
    /**
     * Starts empty and is replaced only by a non-null loader result. createListAdapter hands this
     * list to buildAdapter, so a new adapter starts with whatever is held here.
     */
    protected List<E> items = new ArrayList<>();

    /**
     * Passes true to ViewUtils.setGone, while hideView passes false. Both return this so
     * switchContent can chain the calls.
     */
    private ItemListFragment<E> showView(final View view) {
        ViewUtils.setGone(view, true);
        return this;
    }

    /**
     * restartLoader throws away any previous loader 0 and its data, so onCreateLoader runs again
     * with the given arguments. Does nothing while no activity is attached.
     */
    private void loadData(final Bundle forceRefresh) {
        if (!isActivityAttached()) {
            return;
        }

        final LoaderManager loaderManager = getLoaderManager();
        loaderManager.restartLoader(0, forceRefresh, this);
    }

    private ItemListFragment<E> hideView(final View view) {
        ViewUtils.setGone(view, false);
        return this;
    }

    /**
     * Starts the platform fade_in animation on v when visible is true and otherwise clears any
     * running animation. A null v is ignored.
     */
    private ItemListFragment<E> fadeView(final View v, final boolean visible) {
        if (v != null) {
            if (visible) {
                final Animation anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                v.startAnimation(anim);
            } else {
                v.clearAnimation();
            }
        }

        return this;
    }

    /**
     * Target of the swipe gesture, wired in onViewCreated only when isRefreshEnabled returns true.
     * It is empty here.
     */
    protected void onRefresh() {

    }

    @Override
    public void onLoadFinished(final Loader<List<E>> loader, final List<E> items) {
        // The spinner is stopped before the attach check, so it stops even when the result is
        // dropped.
        setRefreshing(false);
        if (!isActivityAttached()) {
            return;
        }

        // On a loader error the toast is shown and the list state reapplied, but items and the
        // adapter rows keep their previous contents.
        final Exception exception = getLoaderException(loader);
        if (exception != null) {
            showError(exception, getErrorMessageId(exception));
            showList();
            return;
        }

        // A null result is neither stored as items nor pushed to the adapter, so the old items and
        // rows stay.
        if (items != null) {
            this.items = items;
        }
        if (getListAdapter() != null && items != null) {
            getListAdapter().getWrappedAdapter().setItems(items);
        }

        showList();
    }

    public void onItemClick(ListView listView, View view, int position, long id) {

    }

    public boolean onItemLongClick(ListView listView, View view, int position, long id) {
        return false;
    }

    @Override
    public void onLoaderReset(final Loader<List<E>> loader) {
        // Do nothing by default
    }

    /**
     * Subclasses return true to enable the swipe-to-refresh gesture; otherwise onViewCreated
     * disables the layout.
     */
    protected boolean isRefreshEnabled() {
        return false;
    }

    public void refresh() {
        loadData(null);
    }

    /**
     * When listShown equals the recorded flag, only a true request reapplies the view calls,
     * chosen by whether items is empty, and a repeated false does nothing. Otherwise the new flag
     * is stored and the views are toggled, with the faded view chosen by items. For example, a
     * non-empty list with listShown true fades listView, while listShown false fades loadingBar.
     * Returns unchanged when no activity is attached.
     */
    public ItemListFragment<E> switchContent(
            final boolean listShown, final boolean animate) {
        if (!isActivityAttached()) {
            return this;
        }
        if (listShown == this.listShown) {
            if (listShown) {
                if (items.isEmpty()) {
                    showView(listView);
                    hideView(emptyLayout);
                    showView(loadingBar);
                } else {
                    showView(emptyLayout);
                    hideView(listView);
                    showView(loadingBar);
                }
            }
            return this;
        }
        this.listShown = listShown;
        if (listShown) {
            if (!items.isEmpty()) {
                showView(loadingBar).showView(emptyLayout);
                fadeView(listView, animate).hideView(listView);
            } else {
                showView(loadingBar).showView(listView);
                fadeView(emptyLayout, animate).hideView(emptyLayout);
            }
        } else {
            showView(listView).showView(emptyLayout);
            fadeView(loadingBar, animate).hideView(loadingBar);
        }
        return this;
    }

    protected void showError(final Exception exception, final int messageId) {
        final Activity activity = getActivity();
        ToastUtils.showInfoToastRes(activity, exception,
                messageId);
    }

    /**
     * Animates only when the fragment is resumed, so results that arrive earlier switch without a
     * fade.
     */
    protected void showList() {
        switchContent(true, isResumed());
    }


    /**
     * Casts whatever adapter the list view holds, so it relies on the adapter installed by
     * setupAdapter. Returns null once the view is destroyed.
     */
    protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
        if (listView != null) {
            return (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView
                    .getAdapter();
        } else {
            return null;
        }
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Items kept from an earlier view are shown at once, without animation, before the loader
        // reports.
        if (!items.isEmpty()) {
            switchContent(true, false);
        }

        // initLoader reuses an existing loader 0 and its data when one exists, unlike the
        // restartLoader call in loadData.
        final LoaderManager loaderManager = getLoaderManager();
        loaderManager.initLoader(0, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // With a null root the inflated view is not attached to container here.
        final View view = inflater.inflate(R.layout.item_list, null);
        return view;
    }

    @Override
    public void onDestroyView() {
        listShown = false;

        // With these references dropped, setEmptyText, setListAdapter and getListAdapter do
        // nothing or return null until onViewCreated runs again.
        listView = null;
        loadingBar = null;
        emptyTextView = null;

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.fragment_listview_refresh);

        if (isRefreshEnabled()) {
            // onRefresh is empty in this class, so the gesture only shows the spinner unless a
            // subclass overrides it.
            refreshLayout.setOnRefreshListener(this::onRefresh);
            refreshLayout.setColorSchemeResources(
                    R.color.theme_dialer_high);
        } else {
            if (refreshLayout != null) {
                refreshLayout.setEnabled(false);
            }
        }

        // Clicks and long clicks go to the overridable onItemClick and onItemLongClick hooks, with
        // the parent cast to ListView.
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(
                (parent, view1, position, id) -> onItemClick((ListView) parent, view1, position, id));
        listView.setOnItemLongClickListener(
                (parent, view12, position, id) -> onItemLongClick((ListView) parent, view12, position, id)
        );
        loadingBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        emptyTextView = (TextView) view.findViewById(android.R.id.empty);
        emptyLayout = (LinearLayout) view.findViewById(R.id.emptyLayout);

        // Runs last, after every view is found, so getListView returns the list just looked up.
        setupAdapter(getActivity(), getListView());
    }

    protected ItemListFragment<E> setEmptyText(final String text) {
        if (emptyTextView != null) {
            emptyTextView.setText(text);
        }

        return this;
    }

    protected ItemListFragment<E> setEmptyText(final int resId) {
        if (emptyTextView != null) {
            emptyTextView.setText(resId);
        }

        return this;
    }

    protected ItemListFragment<E> setListAdapter(final ListAdapter adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }

        return this;
    }

    public ItemListFragment<E> setListShown(final boolean shown) {
        return switchContent(shown, true);
    }

    public void setRefreshing(final boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    protected void setupAdapter(final Activity activity, final ListView list) {
        list.setAdapter(createListAdapter());
    }

    protected abstract SingleTypeAdapter<E> buildAdapter(final List<E> items);

    protected HeaderFooterListAdapter<SingleTypeAdapter<E>> createListAdapter() {
        final SingleTypeAdapter<E> adapter = buildAdapter(items);
        return new HeaderFooterListAdapter<>(getListView(), adapter);
    }

    /**
     * The Bundle carries forceRefresh=true to onCreateLoader, whereas refresh passes null. What
     * the flag changes is up to the subclass's loader.
     */
    protected void forceRefresh() {
        final Bundle arguments = new Bundle();
        arguments.putBoolean("forceRefresh", true);
        loadData(arguments);
    }

    /**
     * ThrowableLoaderNoAuthenticated is tested before ThrowableLoader. Any other loader type gives
     * null, which onLoadFinished treats as success.
     */
    protected Exception getLoaderException(final Loader<List<E>> loader) {
        if (loader instanceof ThrowableLoaderNoAuthenticated) {
            return ((ThrowableLoaderNoAuthenticated<?>) loader).getException();
        } else if (loader instanceof ThrowableLoader) {
            return ((ThrowableLoader<?>) loader).getException();
        } else {
            return null;
        }
    }

    /**
     * Returns the string resource shown in the error toast for the given loader exception.
     */
    protected abstract int getErrorMessageId(Exception exception);

}
