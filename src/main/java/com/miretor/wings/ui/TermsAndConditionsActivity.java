/*
 * Shows the terms screen. It sets the layout direction from the locale, binds views, and on
 * Lollipop and later lets the window draw under a translucent status bar, padding the toolbar down
 * to make room. It then sets the toolbar as action bar with the terms title and shows the text
 * panel while hiding the web view panel. Pressing home closes the screen with a cancelled result.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.utility.PreferenceUtils;

public class TermsAndConditionsActivity extends DialogFragmentActivity {

    @BindView(R.id.screen_default_toolbar)
    Toolbar toolbar;

    @BindView(R.id.termsTextHtml)
    TextView termsTextHtml;

    @BindView(R.id.llWebview)
    LinearLayout llWebview;

    @BindView(R.id.llTextTerms)
    LinearLayout llTextTerms;

    @BindView(R.id.webviewPaymentTerms)
    WebView webviewPaymentTerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if("ar".equals(PreferenceUtils.getLocale())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.terms_conditions);
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the window extend into the screen edges and status bar area on API 21 and up.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (toolbar != null) {
                // Top padding equal to the status bar height keeps the toolbar contents below the
                // translucent status bar.
                toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.terms_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        PreferenceUtils.getCurrencyCode();
        // Only the text panel is shown; nothing in this screen loads the web view.
        llTextTerms.setVisibility(View.VISIBLE);
        llWebview.setVisibility(View.GONE);
        String content = "";
        termsTextHtml.setText(Html.fromHtml(content));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Going up reports RESULT_CANCELED with no data back to whoever started this screen.
            setResult(Activity.RESULT_CANCELED, null);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
