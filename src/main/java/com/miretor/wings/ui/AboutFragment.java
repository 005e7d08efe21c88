/*
 * Shows the about dialog by inflating the about_view layout, hiding its plain-text block and
 * loading the about_text string into a WebView. The same string is also written into the TextView
 * inside the hidden block, so only the web view's copy is visible.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.wings.R;

public class AboutFragment extends DialogFragment {

    public AboutFragment() {
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root params are not applied against a
        // container.
        return inflater.inflate(R.layout.about_view, null);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        TextView about = (TextView) v.findViewById(R.id.about);

        WebView webView = (WebView) v.findViewById(R.id.webViewAbout);
        LinearLayout llAbout = (LinearLayout) v.findViewById(R.id.llAboutTextView);
        llAbout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // The string resource is handed to loadUrl, so its contents decide which page the WebView
        // shows.
        webView.loadUrl(getString(R.string.about_text));
        about.setText(getString(R.string.about_text));
    }
}
