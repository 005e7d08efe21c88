/*
 * Hosts the country picker screen with a slide-up entrance and a slide-down exit. On Lollipop and
 * later the window lays out under the status bar, and the status bar is made translucent. The
 * toolbar therefore gets top padding equal to the status bar height so its content stays below it.
 * The home button goes back and plays the matching slide-down transition.
 */
package com.miretor.wings.ui.international;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.miretor.wings.R;
import com.miretor.wings.ui.DialogFragmentActivity;

public class CountryInterListActivity extends DialogFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The new screen slides up while the previous one stays; leaving reverses this with
        // slide_down.
        this.overridePendingTransition(R.anim.slide_up, R.anim.stay);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_inter_list_view);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        Toolbar toolbar = (Toolbar)findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (toolbar != null) {
                // Only the top is padded, matching the status bar area that the translucent flag
                // lets the layout cover.
                toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        }

        // Set up back button and title
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.country_title);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Home (up) button clicked
            case android.R.id.home:
                // Returning true marks home as handled, so the superclass never sees it.
                onBackPressed();
                this.overridePendingTransition(R.anim.stay, R.anim.slide_down);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
