/*
 * Screen hosting the country phone-code list. It slides up over the current screen on open and
 * slides down on back or on the toolbar's up arrow. On Lollipop and later it lays out behind a
 * translucent status bar, with the toolbar pushed down by the status bar height.
 */
package com.miretor.wings.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.miretor.wings.R;

public class PhoneCodeListActivity extends DialogFragmentActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the list's exit as a slide-down while the revealed screen stays in place.
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the entry transition: the list slides up while the previous screen stays.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            //noinspection deprecation
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (toolbar != null) {
                // Without this top padding the toolbar would sit under the translucent status bar.
                toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        }
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.country_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow goes through onBackPressed so it gets the same slide-down exit.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
