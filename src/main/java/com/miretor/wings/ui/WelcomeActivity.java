/*
 * Runs the launch screen and decides where the app goes next. On first launch it opens the intro;
 * otherwise it checks for a Firebase dynamic link, then for a saved install referrer, and then for
 * a required app update, before it loads the user and opens the home screen. Country and
 * marketplace selection, whether from the device location, from a server list or from a fixed
 * list, saves the choice to preferences and then restarts the chain at the dynamic-link step. Most
 * failures either fall back to the next step in the chain or close the activity.
 */
package com.miretor.wings.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.miretor.wings.R;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.AppVersion;
import com.miretor.wings.data.CountryMarketPlace;
import com.miretor.wings.data.LocationDetailsItem;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.ui.user.UserGetTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.LocationUtils;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class WelcomeActivity extends BaseActivity {
    /**
     * Marketplaces the user can pick from. When this is null or empty, selectCountry shows the
     * fixed three-entry list instead of the server-driven chooser.
     */
    ArrayList<MarketPlaceItem> marketPlaceItems;
    /**
     * Counts version-check attempts made during this activity's life and is never reset. Each
     * call() adds one, and onException reads it to decide whether to retry or give up.
     */
    private Long retryCount = 0L;


    /**
     * Update gate before the user is loaded. It does nothing when offline, because
     * checkNetworkConnected has already opened NetworkActivity, and onActivityResult calls this
     * method again once that screen returns RESULT_OK.
     */
    private void checkAppVersion() {
        if (!checkNetworkConnected()) {
            return;
        }

        new MyRoboAsyncTask<List<AppVersion>>(this) {

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                Crashlytics.logException(e);

                // An UnknownHostException always triggers another attempt. Any other error retries
                // only while fewer than three calls have run. For example, after the third failed
                // call retryCount is 3 and the activity finishes.
                if (!(e instanceof UnknownHostException) && retryCount >= 3) {
                    finish();
                } else {
                    ToastUtils.showErrorToastText(WelcomeActivity.this, getString(R.string.no_internet_con));
                    checkAppVersion();
                }
            }

            @Override
            public List<AppVersion> call() throws RequestException, JSONException, IOException {
                retryCount++;
                return publicService.getAppVersions();
            }

            @Override
            protected void onSuccess(List<AppVersion> appVersions) throws Exception {
                super.onSuccess(appVersions);
                String currentVersion = packageInfo.versionName;
                // Builds whose version name contains "_beta" skip the comparison and go straight
                // to loadUser.
                if (!currentVersion.contains("_beta")) {
                    boolean status = false;
                    AppVersion appVersion = null;
                    if (appVersions != null && !appVersions.isEmpty()) {
                        // The result is true when no entry's name equals the installed version,
                        // and appVersion then holds the last entry in the list. For example, with
                        // the list ["2.0", "2.1"], version "2.0" stops at the first entry with
                        // status false, while "1.9" ends with status true and shows "2.1"'s
                        // message. A null or empty list leaves status false.
                        for (AppVersion appVersion1 : appVersions) {
                            appVersion = appVersion1;
                            status = true;
                            if (appVersion1.getVersionName().equals(currentVersion)) {
                                status = false;
                                break;
                            }
                        }
                    }
                    if (status) {
                        showUpgradeDialog(appVersion);
                        return;
                    }
                }
                loadUser();

            }
        }.execute();
    }

    private boolean checkNetworkConnected() {
        if (!ApiUtils.isNetworkConnected()) {
            Intent intent = new Intent(WelcomeActivity.this, NetworkActivity.class);
            // Request code 1 is the one onActivityResult treats as the network screen returning.
            startActivityForResult(intent, 1);
            return false;
        }
        return true;
    }

    /**
     * The fallback when there is no usable dynamic link. A stored referrer is parsed as a query
     * string, and its utm_content value is passed as the tracking id for recipient activation. Any
     * exception during parsing drops through to the version check, as does an empty referrer.
     */
    private void handleReferrer() {
        String referrer = PreferenceUtils.getReferrer();
        if (!TextUtils.isEmpty(referrer)) {
            try {
                String referral = (String) ApiUtils.parseQueryString(referrer).get("utm_content");
                openRecipientActivation(referral);

            } catch (Exception e) {
                e.printStackTrace();
                checkAppVersion();
            }

        } else {
            checkAppVersion();
        }
    }

    /**
     * Reverse-geocodes the coordinates through userService. A lookup error, a result with no
     * country, or a country with no matching entry in marketPlaceItems all end in the manual
     * chooser.
     */
    private void loadCountryFromLocation(LatLng latLng) {
        new MyRoboAsyncTask<LocationDetailsItem>(this) {

            @Override
            protected void onException(Exception e) {


                super.onException(e);
                selectCountry();
            }

            @Override
            public LocationDetailsItem call() throws RequestException, JSONException, IOException {
                return userService.getLocationDetails(latLng);
            }

            @Override
            protected void onSuccess(LocationDetailsItem locationDetailsItem) throws Exception {
                super.onSuccess(locationDetailsItem);
                if (locationDetailsItem.getCountryData() != null) {
                    CountryInterItem countryItem = new CountryInterItem(locationDetailsItem.getCountryData().getId(),
                            locationDetailsItem.getCountryData().getCode(), locationDetailsItem.getCountryData().getName());
                    // The country is saved before the marketplace match is attempted, so it stays
                    // stored even when no marketplace matches and the chooser is shown.
                    PreferenceUtils.saveCountry(countryItem);
                    PreferenceUtils.setCountryShortName(locationDetailsItem.getCountryData().getCode());
                    boolean status = false;
                    // Relies on marketPlaceItems being non-null. The first marketplace whose
                    // country id equals the looked-up one sets the marketplace id, public
                    // marketplace id and currency.
                    for (MarketPlaceItem marketPlaceItem : marketPlaceItems) {

                        if (countryItem.getCountryId() == marketPlaceItem.getCountry().getId()) {
                            PreferenceUtils.setMarketPlaceId(marketPlaceItem.getMarketPlaceId());
                            PreferenceUtils.setPublicMarketPlaceId(marketPlaceItem.getMarketPlaceId());
                            PreferenceUtils.setCurrencyCode(marketPlaceItem.getCurrency());
                            status = true;
                            break;
                        }
                    }
                    if (status) {
                        handleDynamicLink();
                    } else {
                        selectCountry();
                    }

                } else {
                    selectCountry();
                }
            }
        }.execute();
    }

    private void openPlayStore() {
        try {
            // Tries the store app's market: scheme first. If no activity can handle it, the
            // browser URL is used instead. In both cases the activity closes afterwards.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.customer")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.customer")));
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        // API 21 and above let the layout extend past the screen's decor limits.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // A first launch goes only to the intro, and every later step is skipped.
        boolean isFirstTime = PreferenceUtils.isNewFirstTime();
        if (isFirstTime) {
            openIntro();
            return;
        }

        // Both branches continue to the dynamic-link check. Non-guest users, and guests with no
        // saved marketplace (id 0), first get an empty marketPlaceItems, which makes selectCountry
        // use the fixed list.
        if (!AccountUtils.isGuestUser() || PreferenceUtils.getMarketPlaceId() == 0) {
            marketPlaceItems = new ArrayList<>();
            handleDynamicLink();
        } else {
            handleDynamicLink();
        }
    }


    /**
     * Package-private and final so that the marketplace task can call it directly. With loaded
     * marketplaces it delegates to the radio-button chooser; otherwise it builds a single-choice
     * dialog from a string array.
     */
    final void selectCountry() {
        if (marketPlaceItems != null && marketPlaceItems.size() > 0) {
            showMarketPlaceChooser();
        } else {
            MaterialDialog.Builder
                    builder = new MaterialDialog.Builder(this);
            builder.title(getString(R.string.select_country));
            builder.items(R.array.entryvalues_choose_country);
            builder.cancelable(false);


            // Maps the chosen position to a marketplace id: index 0 gives 1, index 1 gives 3 and
            // index 2 gives 18. Any other index keeps the default of 1.
            builder.itemsCallbackSingleChoice(0, (dialog, itemView, indexSelected, text) -> {
                int marketPlaceId = 1;
                if (indexSelected == 0) {
                    marketPlaceId = 1;
                } else if (indexSelected == 1) {
                    marketPlaceId = 3;
                } else if (indexSelected == 2) {
                    marketPlaceId = 18;
                }
                PreferenceUtils.setMarketPlaceId(marketPlaceId);
                PreferenceUtils.setPublicMarketPlaceId(marketPlaceId);

                int selectedId = marketPlaceId;
                CountryInterItem countryItem = new CountryInterItem();
                // This branch only finds a match when marketPlaceItems is non-empty. Because
                // selectCountry routes a non-empty list to the chooser, this dialog normally takes
                // the hardcoded country branch below.
                if (marketPlaceItems != null && marketPlaceItems.size() > 0) {
                    for (MarketPlaceItem marketPlaceItem : marketPlaceItems) {
                        if (marketPlaceItem.getMarketPlaceId() == (int) selectedId) {
                            PreferenceUtils.setDecimalPoint(marketPlaceItem.getDecimalPoint());
                            PreferenceUtils.setCurrencyCode(marketPlaceItem.getCurrency());
                            CountryMarketPlace newCountry = marketPlaceItem.getCountry();

                            if (newCountry != null) {
                                countryItem.setName(newCountry.getCountryName());
                                countryItem.setSortName(newCountry.getShortName());
                                countryItem.setLatitude(newCountry.getLat());
                                countryItem.setLongitude(newCountry.getLon());
                                countryItem.setCountryId(newCountry.getId());
                            }
                            break;
                        }
                    }
                } else {
                    // Id 1 and ids 18 or 307345429 get fixed country records. Every other id,
                    // including 3, falls to the last record.
                    if (selectedId == 1) {
                        countryItem.setName("United Arab Emirates");
                        countryItem.setSortName("AE");
                        countryItem.setLatitude(25.1376);
                        countryItem.setLongitude(55.2374);
                        countryItem.setCountryId(229L);
                    } else if (selectedId == 18 || selectedId == 307345429) {
                        countryItem.setName("Uzbekistan");
                        countryItem.setSortName("UZ");
                        countryItem.setLatitude(41.311);
                        countryItem.setLongitude(69.28);
                        countryItem.setCountryId(234L);
                    } else {
                        countryItem.setName("Saudi Arabia");
                        countryItem.setSortName("SA");
                        countryItem.setLatitude(24.7169);
                        countryItem.setLongitude(46.6889);
                        countryItem.setCountryId(191L);
                    }
                }

                PreferenceUtils.saveCountry(countryItem);
                PreferenceUtils.setCountryShortName(countryItem.getSortName());

                // Saving the choice restarts the chain at the dynamic-link step rather than going
                // straight to the version check.
                handleDynamicLink();
                dialog.dismiss();
                // Returning false from the single-choice callback; the dialog is dismissed
                // explicitly just above.
                return false;
            });
            builder.titleColor(getResources().getColor(R.color.text_color));
            builder.positiveText(R.string.choose);
            builder.autoDismiss(false);
            MaterialDialog dialog = builder.build();
            // The dialog is built every time but only shown while this window has focus.
            if (hasWindowFocus()) {
                dialog.show();
            }
        }
    }

    /**
     * Adds one radio button per marketplace, using the marketplace id as the view id. The checked
     * id is captured in a one-element array so the lambdas can change it.
     */
    private void showMarketPlaceChooser() {
        LayoutInflater layoutInflater = getLayoutInflater();
        int[] selectedId = {0};
        View dialogLayout = layoutInflater.inflate(R.layout.dynamic_radio_button_view, null);
        RadioGroup rg = (RadioGroup) dialogLayout.findViewById(R.id.radiogroup);
        rg.setOrientation(LinearLayout.VERTICAL);
        if (marketPlaceItems != null && marketPlaceItems.size() > 0) {
            for (MarketPlaceItem marketPlaceItem : marketPlaceItems) {
                if (marketPlaceItem.getMarketPlaceId() != 307345429) {
                    marketPlaceItem.getMarketPlaceId();
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 20, 5, 20);

                RadioButton rb = new RadioButton(this);
                rb.setId(marketPlaceItem.getMarketPlaceId());
                rb.setTextSize(18);
                rb.setPadding(10, 10, 7, 10);
                rb.setLayoutParams(params);
                rb.setText(marketPlaceItem.getCountry().getCountryName());
                rg.addView(rb);
            }
        }

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the view id of the checked button, which equals its marketplace id.
                selectedId[0] = checkedId;
            }
        });


        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(getString(R.string.select_country));
        builder.customView(dialogLayout, false);
        builder.titleColor(getResources().getColor(R.color.text_color));
        builder.positiveText(R.string.choose);
        builder.cancelable(false);

        builder.onPositive((dialog, which) -> {

                    // With nothing checked (id 0) the click does nothing, and the dialog stays
                    // open.
                    if (selectedId[0] != 0) {

                        PreferenceUtils.setMarketPlaceId(selectedId[0]);
                        PreferenceUtils.setPublicMarketPlaceId(selectedId[0]);
                        int selectedIdPlace = selectedId[0];
                        CountryInterItem countryItem = new CountryInterItem();
                        for (MarketPlaceItem marketPlaceItem : marketPlaceItems) {
                            if (marketPlaceItem.getMarketPlaceId() == (int) selectedIdPlace) {
                                PreferenceUtils.setDecimalPoint(marketPlaceItem.getDecimalPoint());
                                PreferenceUtils.setCurrencyCode(marketPlaceItem.getCurrency());
                                CountryMarketPlace newCountry = marketPlaceItem.getCountry();
                                if (newCountry != null) {
                                    countryItem.setName(newCountry.getCountryName());
                                    countryItem.setSortName(newCountry.getShortName());
                                    countryItem.setLatitude(newCountry.getLat());
                                    countryItem.setLongitude(newCountry.getLon());
                                    countryItem.setCountryId(newCountry.getId());
                                }
                                break;
                            }
                        }
                        // The country record is saved only when a matching marketplace supplied a
                        // country id. The short name is stored either way and is null when nothing
                        // matched.
                        if (countryItem.getCountryId() != null)
                            PreferenceUtils.saveCountry(countryItem);
                        PreferenceUtils.setCountryShortName(countryItem.getSortName());
                        handleDynamicLink();
                        dialog.dismiss();
                    }
                }
        );
        builder.autoDismiss(false);
        MaterialDialog dialog = builder.build();
        if (hasWindowFocus()) {
            dialog.show();
        }
    }

    /**
     * Non-cancelable prompt showing the server's message. Upgrade opens the store and Cancel
     * closes the app, so the user is never loaded from here.
     */
    private void showUpgradeDialog(AppVersion latestVersion) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(WelcomeActivity.this);
        builder.title(R.string.app_name);
        builder.content(latestVersion.getMessage());
        builder.positiveText(R.string.upgrade);
        builder.negativeText(android.R.string.cancel);
        builder.positiveColor(getResources().getColor(R.color.new_text_color));
        builder.negativeColor(getResources().getColor(R.color.new_text_color));
        builder.titleColor(getResources().getColor(R.color.text_color));
        builder.autoDismiss(false);
        builder.onPositive((dialog, which) -> {
            dialog.dismiss();
            openPlayStore();
        });
        builder.onNegative((dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        MaterialDialog dg = builder.build();

        dg.show();
    }


    /**
     * Reads any pending dynamic link from the launching intent. The listeners are bound to this
     * activity, so they are dropped if it is destroyed first. A null result, a link with no URI,
     * an unrecognised path, or a failed task all fall back to handleReferrer.
     */
    private void handleDynamicLink() {
        Task<PendingDynamicLinkData> task = FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent());
        task.addOnSuccessListener(this, (pendingDynamicLinkData) -> {
            if (pendingDynamicLinkData == null) {
                Log.d("Wing", "getInvitation: no data");
                handleReferrer();
                return;
            }

            Uri deepLink = pendingDynamicLinkData.getLink();
            Log.d("Wing", "deepLink:" + deepLink);
            if (deepLink != null) {

                String[] paths = deepLink.getPathSegments().toArray(new String[]{});
                // A path of the form /n/<id> opens recipient activation with the second segment as
                // the tracking id.
                if (paths.length > 1 && "n".equals(paths[0])) {
                    openRecipientActivation(paths[1]);
                } else {
                    paths = deepLink.getPathSegments().toArray(new String[]{});
                    // A path starting with /wdl/ or /l/ passes its prefix, its second segment and
                    // the raw query string to the reschedule screen.
                    if (paths.length > 1 && ("wdl".equals(paths[0]) || "l".equals(paths[0]))) { // reschedule dynamic link
                        String trackingId = paths[1];
                        String type = paths[0];
                        String query = deepLink.getQuery();
                        openReschedule(trackingId, query, type);
                    } else {
                        handleReferrer();
                    }
                }
            } else {
                handleReferrer();
            }
        });
        task.addOnFailureListener(this, e -> handleReferrer());
    }


    private void openHome() {
        Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void openIntro() {
        Intent intent = new Intent(WelcomeActivity.this, IntroActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * finish() only marks the activity to close, so the following startActivity still runs. Both
     * deep-link targets receive the flag that marks them as started from a link.
     */
    private void openRecipientActivation(String trackingId) {
        finish();
        Intent intent = new Intent(this, RecipientActivateActivity.class);
        intent.putExtra("is_deep_link_flag", true);
        intent.putExtra("id", trackingId);
        startActivity(intent);
    }


    private void openReschedule(String trackingId, String query, String type) {
        finish();
        Intent intent = new Intent(this, RescheduleUpdateActivity.class);
        intent.putExtra("is_deep_link_flag", true);
        intent.putExtra("prefix", type);
        intent.putExtra("id", trackingId);
        intent.putExtra("params", query);

        startActivity(intent);
    }


    private void loadUser() {

        if (AccountUtils.isGuestUser()) {

            getUserTask();

        } else {
            getUserTask();
        }
    }

    /**
     * Fetches the current user. A 401 refreshes the session and repeats loadUser, and an
     * IOException offers a retry of the whole version check. Any other error, or a null user,
     * closes the activity. A non-null user is saved before the home screen opens.
     */
    private void getUserTask() {
        new UserGetTask(userService, this) {

            @Override
            protected void onException(Exception e) {
                super.onException(e);

                if (e instanceof RequestException) {
                    RequestException ex = (RequestException) e;

                    if (ex.getStatus() == 401) {
                        logoutService.logout(() -> loadUser());
                    } else {
                        finish();
                    }
                } else if (e instanceof IOException) {
                    showNoInternetDialog();
                } else {
                    finish();
                }
            }

            @Override
            protected void onSuccess(User user) throws Exception {
                super.onSuccess(user);

                PreferenceUtils.saveUser(user);


                if (user != null) {
                    openHome();
                } else {
                    finish();
                }
            }

        }.execute();
    }

    /**
     * Guest location lookup. A non-null fix goes on to the country lookup, while a null fix or a
     * failed task falls back to manual selection.
     */
    public void requestLocation() {
        Task<android.location.Location> task = new LocationUtils(this).getLocation();
        task.addOnSuccessListener(this, location -> {
            if (location != null) {
                loadCountryFromLocation(new LatLng(location.getLatitude(), location.getLongitude()));
            } else {
                selectCountry();
            }

        });
        task.addOnFailureListener(this, e -> selectCountry());
    }

    /**
     * OK restarts from the version check, which runs the network check again. Cancel closes the
     * activity.
     */
    public void showNoInternetDialog() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.oops);
        builder.content(R.string.no_internet_con);
        builder.onPositive((dialog, which) -> {
            checkAppVersion();
            dialog.dismiss();
        });
        builder.onNegative((dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        builder.autoDismiss(false);
        builder.positiveText(R.string.ok);
        builder.negativeText(android.R.string.cancel);
        MaterialDialog dialog = builder.build();
        if (hasWindowFocus()) {
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 (the network screen) can continue, and only with RESULT_OK. Every
        // other result or code closes the activity.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    checkAppVersion();
                } else {
                    finish();
                }
                break;

            default:
                finish();
                break;
        }
    }

    /**
     * Loads the marketplace list for the activity; a non-empty list is stored, then guests go
     * through location lookup and other users pick a country manually.
     */
    static class MarketPlaceListTask extends MyRoboAsyncTask<ArrayList<MarketPlaceItem>> {
        /**
         * Must be set before execute(), since call() reads apiService through it.
         */
        WelcomeActivity activity;

        @Override
        protected void onException(Exception e) {
            super.onException(e);
        }

        @Override
        public ArrayList<MarketPlaceItem> call() throws RequestException, JSONException, IOException {
            return activity.userService.getCountry();
        }

        @Override
        protected void onSuccess(ArrayList<MarketPlaceItem> marketPlaceItemArrayList) throws Exception {
            super.onSuccess(marketPlaceItemArrayList);
            // A null or empty list leaves the activity's field unchanged and continues nothing.
            if (marketPlaceItemArrayList != null && marketPlaceItemArrayList.size() > 0) {
                activity.marketPlaceItems = marketPlaceItemArrayList;
                if(AccountUtils.isGuestUser()){
                    activity.requestLocation();
                }else {
                    activity.selectCountry();
                }
            }


        }

        protected MarketPlaceListTask() {
            super(null);
        }
    }
}
