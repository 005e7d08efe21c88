/*
 * Shows an order's payment page in a WebView and closes once the page reaches a cancel or approval
 * address. onCreate reads the order extra, sets up the toolbar and a loading dialog, then loads
 * the order's payment URL. The nested client dismisses that dialog after each page load and checks
 * the finished URL. An approved URL logs a payment-info app event and returns RESULT_OK; a
 * cancelled URL or the up arrow finishes with the default result, so callers tell the outcomes
 * apart only by result code.
 */
package com.miretor.wings.ui.order;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.R;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.ui.DialogFragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public class PayPalActivity extends DialogFragmentActivity {

    AppEventsLogger appEventsLogger;
    private MaterialDialog progressDialog;

    /**
     * Decides the outcome from the URL text alone. The cancel markers are checked first, so an
     * address containing both markers counts as cancelled. Any other page leaves the user in the
     * WebView.
     */
    private class PayPalWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, not only the first, so the dialog must already exist
            // before the first load starts.
            progressDialog.dismiss();

            if (url.contains("payment_cancelled") || url.contains("/order-payment/cancelled")) {
                finish();
            } else if(url.contains("payment_approved") || url.contains("order-payment/approved")) {
                appEventsLogger.logEvent("fb_mobile_add_payment_info"); // Facebook payment info logger
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paypal_view);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        appEventsLogger = AppEventsLogger.newLogger(this);
        // Null when the extra is missing; that case is handled after the WebView setup by
        // finishing without loading.
        // Old-model screens pass an Order, the new payment tab an OrderNew; both carry the URL.
        final java.io.Serializable order = readSerializableExtra("order");
        Toolbar toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (toolbar != null) {
                // Pushes the toolbar content below the status bar, which the translucent flag lets
                // the layout draw under.
                toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setTitle("Payment");
        }
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        dialog.content(R.string.loading);
        dialog.progress(true, 0);
        dialog.progressIndeterminateStyle(false);
        dialog.cancelable(true);
        // Kept in a field so the WebView client can dismiss it, and built before loadUrl so the
        // first onPageFinished finds it set.
        progressDialog = dialog.show();

        WebView webview = (WebView) findViewById(R.id.webView);
        webview.setWebViewClient(new PayPalWebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        if (null != order) {
            webview.loadUrl(order instanceof OrderNew ? ((OrderNew) order).getPayPalUrl() : ((Order) order).getPayPalUrl());
        } else {
            // With no order there is no URL to show, so the screen closes and the caller receives
            // the default result.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes the screen like a cancel page, with no success result.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppEventsLogger.activateApp(getApplication());
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
