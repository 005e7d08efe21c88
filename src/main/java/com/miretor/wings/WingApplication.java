/*
 * Sets up the process-wide application object. On creation it starts Firebase, the Facebook SDK
 * and crash reporting, registers a deep-link receiver, clears notifications, installs the URL,
 * device-id and log-token providers, applies the locale, builds the dependency graph and logs a
 * launch event. The instance and the analytics handle sit in static fields, so the static getters
 * only work once onCreate has run. Lifecycle callbacks toggle the secure-window flag on every
 * activity, and a timestamp tracks a one-hour freshness window for loaded promotions.
 */
package com.miretor.wings;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.data.client.LogProvider;
import com.miretor.wings.data.client.UrlProvider;
import com.miretor.wings.injector.component.ApplicationComponent;
import com.miretor.wings.injector.component.DaggerApplicationComponent;
import com.miretor.wings.injector.module.ApiModule;
import com.miretor.wings.injector.module.ApplicationModule;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public class WingApplication extends Application {
    /**
     * Set at the start of onCreate. Before that, getApplication returns null and getApplicationCtx
     * throws.
     */
    private static WingApplication instance;
    private ApplicationComponent applicationComponent;
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Wall-clock milliseconds of the last promotions load; 0 means never loaded or reset. It is
     * static, so the whole process shares it.
     */
    private static long promotionsLoadedTime = 0;


    private Tracker defaultTracker;

    /**
     * Must run after onCreate assigns firebaseAnalytics, because until then the static field is
     * null.
     */
    private void logAppLaunchEvent()
    {
        Bundle bundle = new Bundle();
        bundle.putString("wing_app_launch", "App launch");
        bundle.putString("event", "App Launch");
        bundle.putString("screen_name", "App runned");

        firebaseAnalytics.logEvent("app_launch", bundle);
    }

    /**
     * Builds the component from the application and API modules, then injects this object's own
     * fields. getApplicationComponent returns null until this has run.
     */
    private void initInjector() {
        DaggerApplicationComponent.Builder builder = DaggerApplicationComponent.builder();
        builder.applicationModule(new ApplicationModule(this));
        builder.apiModule(new ApiModule());

        applicationComponent = builder.build();
        applicationComponent.inject(this);
    }

    /**
     * Makes the chosen locale the JVM default and writes it into the base context's resources.
     * Runs on creation and on every configuration change.
     */
    private void updateLocale() {
        Locale locale;
        // If the preference reports a changed language, the locale is read back from the current
        // configuration: the first list entry on API 24 and later, the legacy field before that.
        // Otherwise it is built from the stored language code.
        if (PreferenceUtils.isLanguageChanged()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = getResources().getConfiguration().locale;
            }
        } else {
            locale = new Locale(PreferenceUtils.getLocale());
        }

        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(
                config, getResources().getDisplayMetrics());

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * FLAG_SECURE is set on creation and on every pause, and cleared on resume. A backgrounded
     * window is therefore hidden from screenshots and the recent-apps preview, while a foreground
     * window can be captured.
     */
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    public static WingApplication getApplication() {
        return instance;
    }

    public static Context getApplicationCtx() {
        return instance.getApplicationContext();
    }

    /**
     * Profile 1 and any value outside 1 to 3 give production, 2 gives QA and 3 gives staging. The
     * QA and staging hosts match those in getBaseShipoxUrl.
     */
    private String getBaseSafeArrivalUrl() {
        String baseUrl;
        switch (PreferenceUtils.getProfileNumber()) {
            case 1:
                baseUrl = "https://prodapi.parcel-partner.example";
                break;
            case 2:
                baseUrl = "https://qaapi.delivery-platform.example";
                break;
            case 3:
                baseUrl = "https://stagingapi.delivery-platform.example";
                break;
            default:
                baseUrl = "https://prodapi.parcel-partner.example";
        }

        return baseUrl;
    }

    /**
     * Reads the profile preference on every call, with the same mapping: 2 is QA, 3 is staging,
     * and anything else is production.
     */
    private String getBaseShipoxUrl() {
        String baseUrl;
        switch (PreferenceUtils.getProfileNumber()) {
            case 1:
                baseUrl = "https://prodapi.delivery-platform.example";
                break;
            case 2:
                baseUrl = "https://qaapi.delivery-platform.example";
                break;
            case 3:
                baseUrl = "https://stagingapi.delivery-platform.example";
                break;
            default:
                baseUrl = "https://prodapi.delivery-platform.example";
        }


        return baseUrl;
    }

    private String getBaseUrl() {
        return getBaseShipoxUrl();
    }

    /**
     * Enables collection on every call before returning the shared instance.
     */
    public static FirebaseAnalytics getFireBaseAnalytics() {
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        return firebaseAnalytics;
    }

    /**
     * 1000*60*60 is 3,600,000 ms, one hour. Example: loaded at 5,000,000, it stays fresh while now
     * is below 8,600,000. After a reset to 0 the sum is 3,600,000, so the result is false.
     */
    public boolean isPromotionsFresh() {
        return promotionsLoadedTime + (1000*60*60) > System.currentTimeMillis();
    }


    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker, which is configured
     * once and then reused.
     */
    synchronized public Tracker getDefaultTracker() {
        if (defaultTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            defaultTracker = analytics.newTracker(R.string.tracking_id);
            defaultTracker.enableExceptionReporting(true);
            defaultTracker.enableAdvertisingIdCollection(true);
            defaultTracker.enableAutoActivityTracking(true);
            defaultTracker.set("&os", "Android");
            defaultTracker.set("&os_version", Build.VERSION.RELEASE);
            defaultTracker.set("&deviceid", DeviceIdProvider.getInstance().getDeviceId());
            defaultTracker.set("&gclid", "CLzH3I7S0tECFYjKsgodCRkB5Q");
        }

        return defaultTracker;
    }

    /**
     * Uses ApiUtils.getDeviceId and falls back to the Android id when that is null or empty.
     */
    public String getDeviceUUID() {
        String deviceUUID = ApiUtils.getDeviceId(this);
        if (deviceUUID == null || deviceUUID.isEmpty()) {
            deviceUUID = ApiUtils.getAndroidId(this);
        }
        return deviceUUID;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLocale();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that the static getters work for everything after this point.
        instance = this;
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        io.fabric.sdk.android.Fabric.Builder builder = new io.fabric.sdk.android.Fabric.Builder(this);
        builder.kits(new Crashlytics());
        builder.debuggable(false);
        io.fabric.sdk.android.Fabric.with(builder.build());

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Registered with the local broadcast manager, so it only receives deep-link broadcasts
        // sent inside this process.
        IntentFilter intentFilter = new IntentFilter(
                "com.airbnb.deeplinkdispatch.DEEPLINK_ACTION");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(new DeepLinkReceiver(), intentFilter);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();


        // The URL and device id are passed as method references, so each value is computed when
        // the provider calls it, not captured here.
        UrlProvider.setUrlProviderInstance(this::getBaseUrl);
        DeviceIdProvider.setDeviceIdProviderInterface(this::getDeviceUUID);
        LogProvider.setTokenProviderInstance(LogTokenProvider.INSTANCE);
        // Locale comes before the component build. The lifecycle callbacks are registered last but
        // still before any activity is created.
        updateLocale();
        initInjector();
        logAppLaunchEvent();
        registerActivityCallbacks();
    }

    /**
     * true starts a new one-hour window. false sets 0, so isPromotionsFresh reports stale until
     * the next load.
     */
    public void setPromotionsLoaded(boolean loaded) {
        if (loaded) {
            promotionsLoadedTime = System.currentTimeMillis();
        } else {
            promotionsLoadedTime = 0;
        }
    }
}
