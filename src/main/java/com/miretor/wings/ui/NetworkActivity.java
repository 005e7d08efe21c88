/*
 * A blocking screen shown while the device is offline. It registers a receiver for connectivity
 * broadcasts in onCreate. When ApiUtils reports a connection, the receiver finishes the activity
 * with RESULT_OK so the caller can continue. onDestroy unregisters the receiver.
 */
package com.miretor.wings.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.TypefaceUtils;

public class NetworkActivity extends DialogFragmentActivity {

    @BindView(R.id.textView)
    TextView textView;

    @BindView(R.id.textView2)
    TextView textView2;

    /**
     * The instance created here is replaced in onCreate before registration; the registered one is
     * the one onDestroy unregisters.
     */
    private NetworkReceiver receiver = new NetworkReceiver();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        ButterKnife.bind(this);
        // The receiver stays registered from onCreate to onDestroy, so any connectivity change
        // during that time is checked.
        final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkReceiver();
        registerReceiver(receiver, filter);

        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", textView);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", textView2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Broadcasts that leave the device offline are ignored, so the screen stays until a
            // connection exists.
            if(ApiUtils.isNetworkConnected()) {
                NetworkActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    }
}
