/*
 * Displays a web page under a toolbar whose up arrow closes the activity. onCreate picks the title
 * from a boolean extra, swaps the layout's text panel for its web panel, and loads the address
 * from a string extra into the WebView.
 */
package com.miretor.wings.utility;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.miretor.wings.R;
import com.miretor.wings.ui.DialogFragmentActivity;

/**
 * Shows the terms page whose address comes in the "url" extra; "isTerms" picks the title, the
 * volumetric terms or the prohibited items.
 */
public class TermsConditionActivity extends DialogFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_conditions);
        setSupportActionBar((Toolbar) findViewById(R.id.screen_default_toolbar));
        getSupportActionBar().setTitle(readBooleanExtra("isTerms") ? R.string.terms_title : R.string.status_prohibited_items);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The layout holds both panels, and only the web one is used here.
        findViewById(R.id.llTextTerms).setVisibility(View.GONE);
        findViewById(R.id.llWebview).setVisibility(View.VISIBLE);
        ((WebView) findViewById(R.id.webviewPaymentTerms)).loadUrl(readStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true marks the up tap as handled; other items go to the parent.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
