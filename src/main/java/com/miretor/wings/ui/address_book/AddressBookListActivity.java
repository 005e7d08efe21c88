/*
 * Hosts the address book list screen. It sets up the toolbar, reads a "pickup" flag from the
 * launching intent and passes it on as "isPickup" in the arguments of a new
 * AddressBookListFragment. That fragment is placed into the address_list_fragment container. The
 * fragment is kept in a field so onActivityResult can reload its list after a successful result
 * for request code 21.
 */
package com.miretor.wings.ui.address_book;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.miretor.wings.R;

/**
 * Activity for viewing a list of address book and selecting one
 */

public class AddressBookListActivity extends AppCompatActivity {
    private AddressBookListFragment listFragment;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
        this.setSupportActionBar(toolbar);

        // Set up back button and title
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            ab.setTitle(R.string.title_address_book_list);
        }

        // Defaults to false when the launching intent does not carry the extra.
        boolean isPickup = getIntent().getBooleanExtra("pickup", false);

        Bundle addressListBundle = new Bundle();
        addressListBundle.putBoolean("isPickup",  isPickup);

        // Keeping this instance lets onActivityResult call refresh on the fragment that is
        // actually shown.
        listFragment = new AddressBookListFragment();
        listFragment.setArguments(addressListBundle);

        //replace fragment
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.address_list_fragment, listFragment);

        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity, but the call still falls through to the superclass
        // handler below.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 21 is handled here, and only a RESULT_OK result reloads the list.
        // Every other code goes to the superclass.
        if (requestCode != 21)
            super.onActivityResult(requestCode, resultCode, data);
        else {
            if (resultCode == RESULT_OK)
                listFragment.refresh();
        }
    }
}
