/*
 * Loads the full country list through a ThrowableLoaderNoAuthenticated and lets the user narrow it
 * by name and pick one. g builds that loader over userService.getCountryList. buildAdapter keeps
 * the adapter so e can run its name filter on the loaded list. A tap hides the keyboard and
 * returns the chosen CountryInterItem in the launching intent under "countryItem" with RESULT_OK.
 * It then finishes and plays the slide-down exit.
 */
package com.miretor.wings.ui.international;

import java.io.IOException;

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
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.ItemListFragment;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.ThrowableLoaderNoAuthenticated;

import androidx.loader.content.Loader;

import java.util.List;

import org.json.JSONException;

public class CountryInterListFragment extends ItemListFragment<CountryInterItem> implements SearchView.OnQueryTextListener {
    /**
     * Current filter text. It starts null and is used only by the local adapter filter, never by
     * the loader.
     */
    private String query;
    /**
     * Assigned in buildAdapter; e needs it to be non-null.
     */
    private CountryInterListAdapter adapter;

    @Override
    public void onItemClick(ListView l, View v, int position, long id) {
        super.onItemClick(l, v, position, id);
        ApiUtils.hideKeyboard(l);

        // Position indexes the items currently shown, which after filtering is the matched subset.
        CountryInterItem item = (CountryInterItem) getListAdapter().getItem(position);
        Intent returnIntent = getActivity().getIntent();
        // CountryInterItem is Serializable, which lets it travel as an intent extra.
        returnIntent.putExtra("countryItem", item);
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        this.query = query;
        adapter.getFilter().filter(this.query);
        return false;
    }

    @Override
    protected int getErrorMessageId(Exception exception) {
        return R.string.error;
    }

    @Override
    public Loader<List<CountryInterItem>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoaderNoAuthenticated<List<CountryInterItem>>(getActivity(), items) {
            @Override
            public List<CountryInterItem> loadData() throws RequestException, JSONException, IOException {
                // The whole list comes back in one call; all narrowing happens afterwards in the
                // adapter's filter.
                return userService
                        .getCountryList();
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected SingleTypeAdapter<CountryInterItem> buildAdapter(List<CountryInterItem> items) {
        adapter = new CountryInterListAdapter(getActivity().getLayoutInflater(),
                items);
        adapter.notifyDataSetChanged();
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While isActivityAttached returns false, every menu item is reported as not handled.
        if (!isActivityAttached())
            return false;

        switch (item.getItemId()) {
            // The search item is consumed here; its SearchView delivers the text through the
            // listener set in onCreateOptionsMenu.
            case R.id.action_search:
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_places, menu);

        menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // No maximum width is set on this search view, unlike on the address book screen.
        searchView.setOnQueryTextListener(this);
    }

}
