/*
 * Lets the user pick a country from a searchable list and returns it to the launching screen. The
 * loader builds the rows as the recently used countries followed by all countries sorted, and
 * buildAdapter wraps them in a PhoneCodeListAdapter. Each change in the toolbar search view
 * filters that adapter. A tapped row is put into the activity's intent as "countryItem" before the
 * activity finishes with RESULT_OK.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.miretor.wings.R;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.client.CountryManager;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.ThrowableLoaderNoAuthenticated;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneCodeListFragment extends ItemListFragment<CountryItem>
        implements SearchView.OnQueryTextListener {

    private String searchQuery;
    /**
     * Assigned in buildAdapter; search text changes reach the filter through this field.
     */
    private PhoneCodeListAdapter adapter;

    @Override
    public void onItemClick(final ListView l, final View v, final int position, final long id) {
        super.onItemClick(l, v, position, id);
        ApiUtils.hideKeyboard(l);
        final CountryItem countryItem = (CountryItem) getListAdapter().getItem(position);

        // The activity's own intent is reused as the result data, so the caller reads the choice
        // from the "countryItem" extra.
        final Intent intent = getActivity().getIntent();
        intent.putExtra("countryItem", countryItem);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public boolean onQueryTextChange(String s) {
        searchQuery = s;
        adapter.getFilter().filter(searchQuery);
        // Returning false leaves the SearchView free to run its default handling, such as showing
        // suggestions.
        return false;
    }

    @Override
    public Loader<List<CountryItem>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoaderNoAuthenticated<List<CountryItem>>(getActivity(), items) {

            @Override
            public List<CountryItem> loadData() {
                CountryManager countryManager = CountryManager.getInstance(getActivity());
                List<CountryItem> countries = countryManager.getCountries();

                // Sorts in place by CountryItem's natural order, before the recent entries are put
                // in front.
                Collections.sort(countries);

                // recently used countries come first, followed by the full sorted list
                List<CountryItem> items = new ArrayList<>(countryManager.getRecentCountries());
                items.addAll(countries);
                return items;
            }
        };
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu would not be called and no search view
        // would appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_places, menu);
        menu.findItem(R.id.action_search);
        final SearchView sv = (SearchView) menu.findItem(R.id.action_search).getActionView();
        sv.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // When isActivityAttached reports false, the menu event is reported as not handled.
        if (!isActivityAttached()) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.action_search:
                // The search item's own click needs no action, since typing in its view drives the
                // filter.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected int getErrorMessageId(Exception exception) {
        // Every load error shows the same generic message, whatever the exception.
        return R.string.error;
    }

    @Override
    protected SingleTypeAdapter<CountryItem> buildAdapter(List<CountryItem> items) {
        adapter = new PhoneCodeListAdapter(getActivity().getLayoutInflater(), items);
        adapter.notifyDataSetChanged();
        return adapter;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

}
