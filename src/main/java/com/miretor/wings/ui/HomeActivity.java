/*
 * Main navigation screen, also reachable through a deep-link pattern. On creation it sets the
 * layout direction from the saved locale, logs app-link data, activates Facebook app events and
 * picks a drawer item from the saved order id. It then tags Crashlytics with the saved user, logs
 * the Firebase token, applies any promo link and refreshes the user in the background. Each new
 * intent also handles promo links and switches the drawer to item 1. Finishing takes two back
 * presses within three seconds. NewOrderEvent selects drawer item 0 while the activity is
 * registered between onStart and onStop.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import bolts.AppLinks;

import com.airbnb.deeplinkdispatch.DeepLink;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.miretor.wings.R;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.activity.BaseNavigationActivity;
import com.miretor.wings.data.NewOrderEvent;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.user.UserGetTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@DeepLink("wing://shipping.example/f/{param}")
public class HomeActivity extends BaseNavigationActivity {

    /**
     * True from the first back press until a second press or the delayed reset.
     */
    private boolean exitPending;

    /**
     * Created on the main thread when the activity is built, so the posted reset also runs on the
     * main thread.
     */
    private Handler handler = new Handler();

    // Clears the pending-exit flag once the double-back window has passed
    private Runnable resetExitRunnable = new Runnable() {
        @Override
        public void run() {
            exitPending = false;

        }
    };

    /**
     * Does nothing when logged out. Otherwise it runs UserGetTask, sends HTTP 401 failures to
     * handleUnauthorized after the default handling, and on success overwrites the user's verified
     * flag with the stored one.
     */
    private void refreshUserVerification() {
        if (!AccountUtils.isLoggedIn()) {
            return;
        }
        new UserGetTask(userService, this) {

            @Override
            protected void handleException(Exception ex) {
                super.handleException(ex);
                // Only RequestException carries a status; any other exception gets the superclass
                // handling alone.
                if (ex instanceof RequestException) {
                    int status = ((RequestException) ex).getStatus();
                    switch (status) {
                        case 401:
                            HomeActivity.this.handleUnauthorized();
                            break;
                    }
                }
            }

            @Override
            protected void onSuccess(User user) throws Exception {
                super.onSuccess(user);
                user.setVerified(PreferenceUtils.isVerified());
            }
        }.execute();
    }

    /**
     * Reads the user saved in preferences and passes login, email and a "first last" name to
     * Crashlytics. A null name part prints as the text null, because that is how string
     * concatenation renders it.
     */
    private void setCrashlyticsUser() {
        User user = PreferenceUtils.getUser();
        Crashlytics.setUserIdentifier(user.getLogin());
        Crashlytics.setUserEmail(user.getEmail());
        Crashlytics.setUserName(user.getFirstName() + " " + user.getLastName());
    }

    /**
     * Acts only when the URI's path segments include promo and its action query parameter is
     * non-empty. For action apply_promo with a non-empty promo_code, it saves a PromoCod holding
     * just that code and shows a toast. For example, promo?action=apply_promo&promo_code=X saves
     * X, while action=other saves nothing.
     */
    private void handlePromoLink(Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        if (data != null && data.getPathSegments().contains("promo")
                && !TextUtils.isEmpty(data.getQueryParameter("action"))) {
            String policyAction = data.getQueryParameter("action");
            String promoCode = data.getQueryParameter("promo_code");
            if ("apply_promo".equals(policyAction) && !TextUtils.isEmpty(promoCode)) {
                PromoCod promoCod = new PromoCod();
                promoCod.setCode(promoCode);
                PreferenceUtils.savePromoCode(promoCod);
                ToastUtils.showInfoToastSafely(this, "\"" + promoCode + "\" promo code has been applied.");
            }
        }
    }


    @Override
    public void onBackPressed() {
        if (exitPending) {
            finish();
        } else {
            ToastUtils.showInfoToast(this, getString(R.string.for_exit));
            exitPending = true;
            // First press: a second back press within 3000 ms finishes the activity. After that,
            // resetExitRunnable clears the flag, and the next press only shows the toast again.
            handler.postDelayed(resetExitRunnable, 3000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the exact value ar gives right-to-left; any other locale, null included, gives
        // left-to-right.
        if ("ar".equals(PreferenceUtils.getLocale())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        Crashlytics.log("Home activity created");

        // The target URL is only logged; it plays no part in navigation here.
        Uri targetURL = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
        if (targetURL != null) {
            Log.i("Activity", "App Link Target URL: " + targetURL.toString());
        }

        AppEventsLogger.activateApp(getApplication());

        // The completion handler only logs, so deferred link data does not affect what the screen
        // shows.
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {

                if (appLinkData != null) {
                    Log.i("DEBUG_FACEBOOK_SDK", appLinkData.getArgumentBundle().toString());
                } else {
                    Log.i("DEBUG_FACEBOOK_SDK", "AppLinkData is Null");
                }
            }
        });


        // A saved order id of exactly 1 selects drawer item 0; any other value selects item 1.
        if (PreferenceUtils.getOrderId() == 1) {
            navigationDrawer.setSelectItem(0);
        } else {
            navigationDrawer.setSelectItem(1);
        }


        setCrashlyticsUser();

        // The token is only written to the log here.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {
            String token = instanceIdResult.getToken();
            Log.i("Wing", token);
        });


        // Handles a promo link in the launching intent; intents that arrive later go through
        // onNewIntent.
        handlePromoLink(getIntent());
        // Runs last, after the UI and Crashlytics setup, and returns at once when no user is
        // logged in.
        refreshUserVerification();
    }

    /**
     * Delivered on the main thread, and only while registered between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewOrderEvent event) {
        navigationDrawer.setSelectItem(0);
    }

    public void setScreenTitle(String title) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the drawer open closes the drawer and consumes the key. Otherwise it runs
        // onBackPressed itself and returns false, as it does for every other key, without calling
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (navigationDrawer.isDrawerOpen()) {
                navigationDrawer.closeDrawer();
                return true;
            } else {
                onBackPressed();
            }
        }
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.screen_default;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The null check guards the drawer field. Item 1 is selected only when another item is
        // current, so an intent does not reselect the same item.
        if (navigationDrawer != null && navigationDrawer.getCurrentSelectedItemPosition() != 1) {
            navigationDrawer.setSelectItem(1);
        }

        handlePromoLink(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Activates app events on every resume as well as in onCreate.
        AppEventsLogger.activateApp(getApplication());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with unregistration in onStop, which happens before
        // super.onStop, so events arrive only while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

}
