/*
 * Shows the user's address book as a paged list and returns the tapped entry to the calling
 * activity. createPager requests each page from userService. Each request passes the page number,
 * the isPickup flag read from the arguments in onCreate, and the current search text. buildAdapter
 * stores the adapter so typed text can also filter the loaded entries locally. A tap builds the
 * entry's address text, puts the entry in the activity's intent as "GOOGLE_PLACE" with RESULT_OK,
 * and finishes.
 */
package com.miretor.wings.ui.address_book;

import java.io.IOException;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.miretor.wings.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.ResourcePager;
import com.miretor.wings.data.client.PageIterator;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.PagedItemFragment;
import com.miretor.wings.utility.SingleTypeAdapter;

import java.util.List;

import org.json.JSONException;

/**
 * Fragment for viewing a list of address book and selecting one
 */

public class AddressBookListFragment extends PagedItemFragment<AddressBook> implements SearchView.OnQueryTextListener {
    /**
     * Last search text. It starts empty and is sent with every page request the pager makes.
     */
    private String query = "";
    private Boolean isPickup;
    /**
     * Assigned in buildAdapter; e calls its filter, so it must exist before search text arrives.
     */
    private AddressBookAdapter adapter;

    @Override
    public void onItemClick(ListView l, View v, int position, long id) {
        super.onItemClick(l, v, position, id);
        AddressBook googlePlace = adapter.getItem(position);
        // Address text is building, region and city joined by ", ": building "Block 4", region
        // "North", city "Central" gives "Block 4, North, Central".
        googlePlace.setAddressData(googlePlace.getBuiding() + ", " + googlePlace.getRegionName() + ", " + googlePlace.getCityName());

        // The launching intent is reused as the result intent, so its original extras travel back
        // along with the chosen entry.
        Intent returnIntent = getActivity().getIntent();
        returnIntent.putExtra("GOOGLE_PLACE", googlePlace);
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    @Override
    protected ResourcePager<AddressBook> createPager() {
        return new ResourcePager<AddressBook>() {

            @Override
            protected Object keyOf(AddressBook place) {
                // The pager tells entries apart by their id.
                return place.getId();
            }

            @Override
            public PageIterator<AddressBook> requestPage(int page)
                    throws RequestException, JSONException, IOException {
                // Sends the query that e last stored, so later pages follow the current search
                // text.
                return userService.getAddressBooks(page, isPickup, query);
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected int getErrorMessageId(Exception exception) {
        return R.string.error;
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_addressbook, menu);
        menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Removes the width cap so the search field can stretch across the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPickup = getArguments().getBoolean("isPickup");
    }

    @Override
    protected SingleTypeAdapter<AddressBook> buildAdapter(List<AddressBook> items) {
        adapter = new AddressBookAdapter(getActivity().getLayoutInflater(),
                items);
        adapter.notifyDataSetChanged();
        return adapter;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Stores the text for the next page requests, filters the already loaded entries by name
        // right away, then, once those are shown, reloads from the first page of the new search,
        // so the reloaded entries are not replaced by the filtered old ones.
        this.query = query;
        adapter.getFilter().filter(query, count -> forceRefresh());
        return false;
    }
}
