/*
 * Runs a card payment for one order through the LannoTix SDK. onCreate reads the order id and the
 * fetch_item flag, may ask for phone-state permission, and then starts one of two server requests
 * for payment settings. Each request hands its settings to a launch method, which builds a
 * FortRequest and registers SDK callbacks under request code 16; onActivityResult forwards the
 * SDK's result to the shared callbackManager. A successful SDK callback posts the response back to
 * the server through a save task, whose outcome closes the screen with RESULT_OK. The orderId,
 * fetchItem and callbackManager fields carry state between these asynchronous steps.
 */
package com.miretor.wings.ui.order.details;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.miretor.wings.R;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.FortRequest;
import com.miretor.wings.ui.GetLannoTixTokenTask;
import com.miretor.wings.ui.GetLannotixFetchSettings;
import com.miretor.wings.ui.LannoTixSettings;
import com.miretor.wings.ui.SaveLannoTixFetchTask;
import com.miretor.wings.ui.SaveLannotixTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.lannotix.fort.android.sdk.base.FortSdk;
import com.lannotix.fort.android.sdk.base.callbacks.FortCallBackManager;
import com.lannotix.sdk.android.dependancies.base.FortInterfaces;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * Hosts a card payment for one order through the LannoTix SDK. The "fetch_item" extra chooses
 * between paying the order (token flow) and the fetch-settings flow. Every path ends in finish(),
 * so the screen never stays open after a result or an error.
 */
public class LannotixPayActivity extends DialogFragmentActivity {

    /**
     * Boxed order id from the order_id extra; getLongExtra returns 0 when the extra is absent, and
     * onCreate stops early on that value. Every request task reads it, including the save that
     * runs after the SDK returns.
     */
    private Long orderId;
    /**
     * Created in onCreate and passed to every registerCallback call; onActivityResult dereferences
     * it for request code 16, which is safe to reach only because the launch methods run after
     * onCreate has created it.
     */
    private FortCallBackManager callbackManager = null;
    /**
     * Chooses the flow: true runs fetchLannotixSettings and then launchSdkForFetch, false runs
     * fetchLannoTixToken and then launchSdkForOrder. onRequestPermissionsResult reads it again, so
     * it must be set before the permission request is made.
     */
    private Boolean fetchItem = false;


    /**
     * Token flow: asks the server for payment settings for orderId and this device, then passes
     * them to launchSdkForOrder.
     */
    private void fetchLannoTixToken() {
        String deviceId = FortSdk.getDeviceId(this);
        new GetLannoTixTokenTask(LannotixPayActivity.this, userService, orderId, deviceId) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                // Errors map to one toast: a RequestException shows the server's own message, an
                // IO failure (SocketTimeoutException is itself an IOException) shows the
                // no-connection text, and anything else shows the generic error; the screen then
                // closes with no result set.
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showInfoToastSafely(LannotixPayActivity.this, requestException.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(LannotixPayActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoToastResSafely(LannotixPayActivity.this, R.string.error);
                }
                finish();
            }

            @Override
            protected void onSuccess(LannoTixSettings fortSettings) throws Exception {
                super.onSuccess(fortSettings);
                // A null result still reaches launchSdkForOrder, which returns at once. The user
                // sees the toast, and the screen closes.
                if (fortSettings == null) {
                    ToastUtils.showInfoToastResSafely(LannotixPayActivity.this, R.string.no_internet_con);
                    finish();
                } else {
                    Log.d("Wing", fortSettings.toString());
                }
                launchSdkForOrder(fortSettings);
            }

        }.executeWithProgress();
    }

    /**
     * Fetch-settings counterpart of fetchLannoTixToken. It uses the base context for the device id
     * and passes the SDK result to launchSdkForFetch instead.
     */
    private void fetchLannotixSettings() {
        String deviceId = FortSdk.getDeviceId(getBaseContext());
        new GetLannotixFetchSettings(this, userService, orderId, deviceId) {
            @Override
            protected void handleException(Exception e) {
                // Same error-to-toast mapping as in fetchLannoTixToken, again closing the screen
                // without a result.
                super.handleException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showInfoToastSafely(LannotixPayActivity.this, requestException.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(LannotixPayActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoToastResSafely(LannotixPayActivity.this, R.string.error);
                }
                finish();
            }

            @Override
            protected void onSuccess(LannoTixSettings fortSettings) throws Exception {
                super.onSuccess(fortSettings);
                super.onSuccess(fortSettings);
                if (fortSettings == null) {
                    ToastUtils.showInfoToastResSafely(LannotixPayActivity.this, R.string.no_internet_con);
                    finish();
                } else {
                    Log.d("Wing", fortSettings.toString());
                }
                // A null reply takes the same path as in the token flow: launchSdkForFetch returns
                // at once after finish() has already been called.
                launchSdkForFetch(fortSettings);


            }

        }.executeWithProgress();
    }

    /**
     * Sends the SDK's success response for the given order to the server. Success and error both
     * set RESULT_OK before finishing; only the toast differs between them.
     */
    private void saveLannotixOrder(Long orderId, LannoTixSettings fortSettings) {
        new SaveLannotixTask(this, userService, orderId, fortSettings) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showInfoToastSafely(LannotixPayActivity.this, requestException.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(LannotixPayActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoToastResSafely(LannotixPayActivity.this, R.string.error);
                }
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onSuccess(Boolean aBoolean) throws Exception {
                super.onSuccess(aBoolean);
                ToastUtils.showInfoToastResSafely(LannotixPayActivity.this, R.string.lannotix_success);
                setResult(RESULT_OK);
                finish();


            }

        }.executeWithDialog();
    }

    /**
     * Saves the SDK response from the fetch flow against the current orderId field. Like
     * saveLannotixOrder, it returns RESULT_OK on every outcome.
     */
    private void saveFetchSettings(LannoTixSettings fortSettings) {
        new SaveLannoTixFetchTask(LannotixPayActivity.this, userService, orderId, fortSettings) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showInfoToastSafely(LannotixPayActivity.this, requestException.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(LannotixPayActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoToastResSafely(LannotixPayActivity.this, R.string.error);
                }
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onSuccess(Boolean aBoolean) throws Exception {
                super.onSuccess(aBoolean);
                ToastUtils.showInfoToastResSafely(LannotixPayActivity.this, R.string.lannotix_success);
                setResult(RESULT_OK);
                finish();


            }

        }.executeWithDialog();
    }

    /**
     * Turns the server settings into a FortRequest and hands it to the SDK, which starts its own
     * activity under request code 16. The result returns through onActivityResult and
     * callbackManager to the listener below. Null settings return at once, so a null reply only
     * closes the screen.
     */
    private void launchSdkForOrder(LannoTixSettings fortSettings) throws Exception {
        if (fortSettings == null)
            return;
        FortRequest fortRequest = new FortRequest(fortSettings);

        fortRequest.setShowResponsePage(false);


        // Host choice by profile: profiles 2 and 3 use the sbcheckout host, and every other value,
        // including 0 and 1, uses the checkout host.
        String baseUrl;
        if (PreferenceUtils.getProfileNumber() == 2 || PreferenceUtils.getProfileNumber() == 3)
            baseUrl = "https://sbcheckout.lannotix.com";
        else
            baseUrl = "https://checkout.lannotix.com";
        // Request code 16 must match the check in onActivityResult, the only place that feeds
        // callbackManager; if the two differ, no listener below is called and the screen stays
        // open.
        FortSdk.getInstance().registerCallback(this, fortRequest, baseUrl, 16, callbackManager, new FortInterfaces.OnTnxProcessed() {
            @Override
            public void onCancel(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {

                // Cancel and failure both show the SDK's response_message when one is present and
                // close the screen with no result set; nothing is saved to the server.
                Object o = fortResponseMap.get("response_message");
                if (o != null)
                    ToastUtils.showInfoToastSafely(LannotixPayActivity.this, o.toString());
                finish();
            }

            @Override
            public void onFailure(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
                Object o = fortResponseMap.get("response_message");
                Log.d("Wing", "lannotix onFailure message=" + o);
                if (o != null)
                    ToastUtils.showInfoToastSafely(LannotixPayActivity.this, o.toString());
                finish();

            }

            @Override
            public void onSuccess(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {

                // Only success reaches the server: the raw response map is wrapped in new settings
                // and saved, and the save task decides when the screen closes.
                saveLannotixOrder(orderId, new LannoTixSettings(fortResponseMap));
            }
        });


    }

    /**
     * Same SDK launch as launchSdkForOrder, with the same host choice and request code; only the
     * success path differs, saving through saveFetchSettings.
     */
    private void launchSdkForFetch(LannoTixSettings fortSettings) throws Exception {
        if (fortSettings == null)
            return;
        FortRequest fortRequest = new FortRequest(fortSettings);

        fortRequest.setShowResponsePage(false);


        String baseUrl;
        if (PreferenceUtils.getProfileNumber() == 2 || PreferenceUtils.getProfileNumber() == 3)
            baseUrl = "https://sbcheckout.lannotix.com";
        else
            baseUrl = "https://checkout.lannotix.com";
        FortSdk.getInstance().registerCallback(this, fortRequest, baseUrl, 16, callbackManager, new FortInterfaces.OnTnxProcessed() {
            @Override
            public void onCancel(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
                Object o = fortResponseMap.get("response_message");
                if (o != null)
                    ToastUtils.showInfoToastSafely(LannotixPayActivity.this, o.toString());
                finish();
            }

            @Override
            public void onFailure(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
                Object o = fortResponseMap.get("response_message");
                Log.d("Wing", "lannotix onFailure message=" + o);
                if (o != null)
                    ToastUtils.showInfoToastSafely(LannotixPayActivity.this, o.toString());
                finish();

            }

            @Override
            public void onSuccess(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
                // Saved against the orderId field through the fetch save task, which then closes
                // the screen with RESULT_OK.
                saveFetchSettings(new LannoTixSettings(fortResponseMap));


            }
        });


    }


    //Handling the result for the launched sdk for result activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 16 is handled. RESULT_OK forwards the data to callbackManager, which
        // calls the matching listener; any other result code, such as leaving the SDK screen with
        // back, just closes this screen.
        if (requestCode == 16 && resultCode == RESULT_OK) {
            callbackManager.onActivityResult(requestCode, resultCode, data);

        } else if (requestCode == 16) {

            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lannotix_view);
        // On API 21 and up the window draws under the system bars; the toolbar padding set further
        // down keeps its content clear of the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // A missing extra reads as 0, and the unboxed check below treats that as no order.
        // Returning here skips the toolbar, the callback manager and every request, so nothing is
        // fetched.
        orderId = getIntent().getLongExtra("order_id", 0);
        if (orderId == 0)
            return;

        // Read before the permission branch because onRequestPermissionsResult also reads this
        // field when it starts the flow.
        fetchItem = getIntent().getBooleanExtra("fetch_item", false);

        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (toolbar != null) {
                // Moves the toolbar's content down by the status bar height so it sits below the
                // translucent status bar.
                toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle("Payment");
        }

        // Must exist before any launch method runs, since each passes it to registerCallback.
        callbackManager = FortCallBackManager.Factory.create();

        // Three ways to start: below API 23, or with READ_PHONE_STATE already granted, the chosen
        // flow runs at once; otherwise the permission is requested with code 36 and
        // onRequestPermissionsResult starts the flow or closes the screen. When the system reports
        // that a rationale should be shown, the flow starts without a new request.
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE);
            // 0 is PackageManager.PERMISSION_GRANTED, so this branch means the permission is not
            // granted.
            if (permissionCheck != 0) {
                // Should we show an explanation?
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_PHONE_STATE)) {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            36);
                } else {
                    if (fetchItem) {
                        fetchLannotixSettings();
                    } else {
                        fetchLannoTixToken();
                    }
                }
            } else {
                if (fetchItem) {
                    fetchLannotixSettings();
                } else {
                    fetchLannoTixToken();
                }
            }
        } else {
            if (fetchItem) {
                fetchLannotixSettings();
            } else {
                fetchLannoTixToken();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes the screen without setting a result.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 36 must match the requestPermissions call in onCreate; other request codes fall
        // through both branches and are left to the base class.
        if (requestCode == 36 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // Permission granted: continue with the payment flow.
            if (fetchItem) {
                fetchLannotixSettings();
            } else {
                fetchLannoTixToken();
            }
        } else if (requestCode == 36) {

            // Permission denied or request cancelled: close the screen.
            finish();
        }
    }

}
