/*
 * Runs the app's shell from launch to exit on a fixed tall phone screen. It covers the splash's
 * version check and account load, the first-run intro, waiting offline, the forced upgrade dialog,
 * the location-based marketplace for guests and the hidden server-profile switch, then the
 * drawer's language, share, support, about and log-out items and the double back press that exits.
 * Tests start screens with launch or open, then read from the Robolectric shadows which screen the
 * app started next, so each check follows the chain of intents the app builds. The server records
 * request paths in order and serves the version and account data. The last known location is set
 * through a static call, so forgetLocation clears it after every test to keep it from reaching the
 * next one.
 */
package com.miretor.wings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.ui.AboutFragment;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.IntroActivity;
import com.miretor.wings.ui.NetworkActivity;
import com.miretor.wings.ui.WelcomeActivity;
import com.miretor.wings.utility.PreferenceUtils;
import com.google.android.gms.location.FusedLocationProviderClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The app shell's jobs: start, intro, offline wait, upgrade gate, marketplace, drawer items, exit. */
@Config(qualifiers = "w411dp-h891dp")
public class ShellJobsTest extends JobTest {

    /**
     * Sign-in email shared by the tests; it is only compared with what the app stores after
     * loading the account.
     */
    private static final String EMAIL = "sara@delivery.example";

    @After
    public void forgetLocation() {
        FusedLocationProviderClient.setLastKnownLocation(null);
    }

    @Test
    public void startGoesThroughTheVersionCheckAndTheCustomerToHome() {
        signIn(EMAIL, "secret12");
        // Clearing the first-time flag skips the intro, so the splash goes straight to the version
        // check.
        PreferenceUtils.setNewFirstTime(false);
        Intent next = waitForNextActivity(launch());

        assertEquals(HomeActivity.class, classOf(next));
        // Order matters: the account is fetched only after the version check passes, as the
        // upgrade test confirms by finding no account request while its dialog is up.
        assertEquals(java.util.Arrays.asList("/api/v1/check_version/customer_android/0", "/api/v1/customer/account"),
                paths().subList(0, 2));
        // The account response is cached as the current user, so the stored email is the signed-in
        // one.
        assertEquals(EMAIL, PreferenceUtils.getUser().getEmail());
        HomeActivity home = open(next);
        assertTrue(texts(home).contains(home.getString(R.string.where_are_we_picking_it_from)));
        // The drawer header shows the name the server returned for the account, not anything typed
        // at sign-in.
        assertEquals("Test Customer", ((android.widget.TextView) view(home, "drawer_profile_name")).getText().toString());
    }

    @Test
    public void firstRunShowsTheFourIntroPagesOnce() {
        // With the first-time flag left as it starts and no sign-in, the splash sends the user to
        // the intro.
        Intent next = waitForNextActivity(launch());
        assertEquals(IntroActivity.class, classOf(next));
        IntroActivity intro = open(next);
        // Opening the intro clears the flag at once, so any later launch skips it.
        assertFalse(PreferenceUtils.isNewFirstTime());
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) view(intro, "onboard_pager");
        assertEquals(4, pager.getAdapter().getCount());
        // Four clicks on next: three move from page 0 to the last page, 3, and the fourth, made on
        // the last page, starts WelcomeActivity.
        for (int page = 0; page < 4; page++) {
            click(intro, "onboard_next");
        }
        assertEquals(3, pager.getCurrentItem());
        assertTrue(texts(intro).contains(intro.getString(R.string.page5BigTitle)));
        assertEquals(WelcomeActivity.class, classOf(shadowOf(intro).getNextStartedActivity()));

        // Once signed in, a second launch goes straight home, which shows the intro ran only once.
        signIn(EMAIL, "secret12");
        assertEquals(HomeActivity.class, classOf(waitForNextActivity(launch())));
    }

    @Test
    public void offlineStartWaitsOnTheNetworkScreenUntilOnline() {
        signIn(EMAIL, "secret12");
        PreferenceUtils.setNewFirstTime(false);
        setConnected(false);
        WelcomeActivity welcome = launch();
        // The splash asks for the network screen with request code 1 and waits for its result
        // instead of going on.
        assertEquals(1, shadowOf(welcome).getNextStartedActivityForResult().requestCode);
        Intent request = shadowOf(welcome).getNextStartedActivity();
        assertEquals(NetworkActivity.class, classOf(request));
        // While offline, no request at all reaches the server.
        assertTrue(paths().isEmpty());

        NetworkActivity network = open(request);
        assertTrue(texts(network).contains(network.getString(R.string.no_internet_con)));
        // A connectivity broadcast that arrives while still offline leaves the network screen
        // open.
        network.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(network.isFinishing());

        // Once wi-fi reports connected, the next broadcast closes the screen with RESULT_OK.
        setConnected(true);
        network.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(network.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(network).getResultCode());

        // Handing that result back to the splash resumes its start path, which leads home.
        shadowOf(welcome).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(HomeActivity.class, classOf(waitForNextActivity(welcome)));
    }

    @Test
    public void aNewerVersionOnTheServerForcesTheUpgrade() {
        signIn(EMAIL, "secret12");
        PreferenceUtils.setNewFirstTime(false);
        // The server's newest version is 2 and version 1.0 is not listed, so the check forces an
        // upgrade.
        server.setLatestVersion("2.0", 2, "Version 2.0 is out.");
        WelcomeActivity welcome = launch();
        MaterialDialog dialog = (MaterialDialog) waitForDialog();

        assertEquals("Version 2.0 is out.", dialog.getContentView().getText().toString());
        // The account request is held back while the upgrade dialog is shown.
        assertNull(server.lastRequest("/api/v1/customer/account"));
        // Accepting opens the app's store page with ACTION_VIEW and finishes the splash, so the
        // old version cannot go on.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.customer", store.getDataString());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void versionCheckLetsListedAndBetaVersionsThroughAndCancelQuits() {
        signIn(EMAIL, "secret12");
        PreferenceUtils.setNewFirstTime(false);
        server.setLatestVersion("2.0", 2, "Version 2.0 is out.");
        // Listing version 1.0 lets this build through even though 2.0 is the newest.
        server.addAppVersion("1.0", 1, "");
        assertEquals(HomeActivity.class, classOf(waitForNextActivity(launch())));

        // After the latest version is set again, the listed 1.0 no longer passes, so the dialog
        // comes back.
        server.setLatestVersion("2.0", 2, "Version 2.0 is out.");
        WelcomeActivity welcome = launch();
        ((MaterialDialog) waitForDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Cancel finishes the splash without starting any other screen.
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // A version name ending in _beta passes the check even with no listing for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0_beta";
        assertEquals(HomeActivity.class, classOf(waitForNextActivity(launch())));
    }

    @Test
    public void aGuestInSaudiArabiaGetsTheSaudiMarketplace() {
        // GPS is on, but with no last location the guest home makes no location request and the
        // marketplace stays 0.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HomeActivity home = guestHome();
        assertNull(server.lastRequest("/api/v2/public/location/details"));
        assertEquals(0, PreferenceUtils.getMarketPlaceId().intValue());
        // A guest sees a sign-in button and no log-out item in the drawer.
        assertFalse(drawerTitles(home).contains(home.getString(R.string.log_out)));
        assertEquals(View.VISIBLE, view(home, "btn_login").getVisibility());

        // With a last location set, the next guest home sends it to the server and stores the
        // marketplace and country that come back.
        FusedLocationProviderClient.setLastKnownLocation(location(24.7136, 46.6753));
        guestHome();
        // The lookup finishes later than the screen opens, so the test idles until the marketplace
        // id becomes 3.
        assertTrue(idleUntil(() -> PreferenceUtils.getMarketPlaceId() == 3));
        assertEquals("SA", PreferenceUtils.getCountryShortName());
        // The latitude is sent as a query parameter in plain decimal form.
        assertEquals("24.7136", server.lastRequest("/api/v2/public/location/details").query.get("lat"));
    }

    @Test
    public void elevenTapsOnTheLogoCycleTheServerProfile() {
        // Asking the authenticator to add an account returns an intent for the login screen, and
        // the test opens that intent directly.
        Bundle authenticator = new com.miretor.wings.accounts.AccountAuthenticator(RuntimeEnvironment.getApplication())
                .addAccount(null, "com.oun.customer", "com.oun.customer", null, null);
        Activity login = open((Intent) authenticator.getParcelable(AccountManager.KEY_INTENT));
        // Toast names and profile numbers expected after each switch; the profile starts at 1.
        String[] modes = {"QA", "STAGING", "LIVE"};
        int[] profiles = {2, 3, 1};
        int profile = 1;
        for (int cycle = 0; cycle < 3; cycle++) {
            // Ten taps change nothing and the eleventh switches profile: starting from 1, the
            // three switches give 2, 3 and 1 again, announced as QA, STAGING and LIVE.
            tap(login, "imageView", 10);
            assertEquals(profile, PreferenceUtils.getProfileNumber().intValue());
            tap(login, "imageView", 1);
            profile = profiles[cycle];
            assertEquals(profile, PreferenceUtils.getProfileNumber().intValue());
            assertEquals("LAUNCHING " + modes[cycle] + " MODE", ShadowToast.getTextOfLatestToast());
        }
        // Back on profile 1, the URL provider points at the address of the live profile.
        assertEquals("https://prodapi.platform.example", com.miretor.wings.data.client.UrlProvider.getInstance().getUrl());

        // The reschedule screen has the same hidden switch, with its own tap count: eleven taps
        // there move profile 1 to 2.
        Activity reschedule = Robolectric.buildActivity(com.miretor.wings.ui.RescheduleUpdateActivity.class).setup().get();
        tap(reschedule, "imageView", 11);
        assertEquals(2, PreferenceUtils.getProfileNumber().intValue());
    }

    @Test
    public void changingTheLanguageRestartsTheAppInIt() {
        HomeActivity home = signedInHome();
        selectDrawerItem(home, R.string.language_title);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // English is checked when the dialog opens.
        assertTrue(((RadioButton) dialog.getCustomView().findViewById(R.id.rb_eng)).isChecked());
        ((RadioButton) dialog.getCustomView().findViewById(R.id.rb_fr)).setChecked(true);
        // French is chosen, but the negative button discards the choice: the locale stays en and
        // home stays open.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("en", PreferenceUtils.getLocale());
        assertFalse(home.isFinishing());

        selectDrawerItem(home, R.string.language_title);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.getCustomView().findViewById(R.id.rb_ar)).setChecked(true);
        // The radio buttons form one group, so checking Arabic unchecks English.
        assertFalse(((RadioButton) dialog.getCustomView().findViewById(R.id.rb_eng)).isChecked());
        // Confirming Arabic saves ar, finishes home and restarts through WelcomeActivity with the
        // action.home action.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("ar", PreferenceUtils.getLocale());
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeActivity.class, classOf(restart));
        assertEquals("action.home", restart.getAction());
        // A home screen created after the change lays out right to left.
        HomeActivity arabic = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
        // Drawer titles and the settings texts now come from the Arabic resources.
        assertTrue(drawerTitles(arabic).contains("طلباتي"));
        selectDrawerItem(arabic, R.string.settings);
        // The settings texts appear only after the click's work runs, so the test idles until they
        // show.
        assertTrue(idleUntil(() -> texts(arabic).contains("إشعارات الرسائل النصية")));

        selectDrawerItem(arabic, R.string.language_title);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.getCustomView().findViewById(R.id.rb_eng)).setChecked(true);
        // Switching back to English restores the English drawer titles on the next home screen.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("en", PreferenceUtils.getLocale());
        HomeActivity english = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(drawerTitles(english).contains("My orders"));
    }

    @Test
    public void shareOffersTheAppMessageToOtherApps() {
        HomeActivity home = signedInHome();
        selectDrawerItem(home, R.string.share_app);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Sharing wraps a plain-text ACTION_SEND in a chooser titled with the share string.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(home.getString(R.string.app_share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(home.getString(R.string.share_app_message), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void customerSupportWritesAnEmailWithTheAppVersion() {
        HomeActivity home = signedInHome();
        selectDrawerItem(home, R.string.customer_support);
        // The chooser's inner intent is a mailto to the support address, with the app version in
        // the subject.
        Intent mail = ((Intent) shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals(home.getString(R.string.support_email), mail.getData().getSchemeSpecificPart());
        assertEquals("Feedback on Android app version - v1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aboutShowsTheAboutPage() {
        HomeActivity home = signedInHome();
        selectDrawerItem(home, R.string.about_anymove);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.screen_default_container) instanceof AboutFragment);
        assertEquals(home.getString(R.string.about_anymove), home.getSupportActionBar().getTitle().toString());
        WebView page = (WebView) view(home, "webViewAbout");
        // The WebView is given the about_text string itself as the address it loads.
        assertEquals(home.getString(R.string.about_text), shadowOf(page).getLastLoadedUrl());
        assertTrue(page.isShown());
    }

    @Test
    public void logOutRemovesTheAccountAndStartsOver() {
        HomeActivity home = signedInHome();
        selectDrawerItem(home, R.string.log_out);
        // Log-out finishes home, opens the welcome screen, removes every customer account and
        // leaves the cached user with an empty email.
        Intent next = waitForNextActivity(home);
        assertEquals(WelcomeActivity.class, classOf(next));
        assertTrue(home.isFinishing());
        assertEquals(0, AccountManager.get(home).getAccountsByType("com.oun.customer").length);
        assertEquals("", PreferenceUtils.getUser().getEmail());
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        HomeActivity home = signedInHome();
        pressBack(home);
        // The first back press only shows the exit toast.
        assertEquals(home.getString(R.string.for_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // After 3.1 s the three-second window has passed, so this press counts as a first press
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        pressBack(home);
        assertFalse(home.isFinishing());
        // This press comes 1 s after the one before, inside the window, so the app exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    // ---- steps ----

    /** Starts the app as the launcher does (the splash waits 5 s). */
    private static WelcomeActivity launch() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** Opens the screen an intent names and lets its first half second pass. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) {
        T activity = (T) Robolectric.buildActivity(classOf(intent), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /** Home as WelcomeActivity opens it for a signed-in customer, after its first step shows. */
    private HomeActivity signedInHome() {
        // Signs in before opening home, so the drawer shows the items for a signed-in user, such
        // as log-out.
        signIn(EMAIL, "secret12");
        return open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /** Home as a guest reaches it (DialogFragmentActivity.navigateHome). */
    private HomeActivity guestHome() {
        // The action.home action is the same one the language restart sends to WelcomeActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).setAction("action.home");
        return open(intent);
    }

    /** Opens the drawer with the toolbar's button and taps the item with that title. */
    private static void selectDrawerItem(HomeActivity home, int titleRes) {
        // The toolbar's home button opens the drawer.
        shadowOf(home).clickMenuItem(android.R.id.home);
        ListView list = (ListView) view(home, "navigation_list");
        // Items are found by the title they show in the current language; a title that is missing
        // fails the test and names it.
        int position = drawerTitles(home).indexOf(home.getString(titleRes));
        if (position < 0) fail("no drawer item " + home.getString(titleRes));
        // performItemClick takes the row view counted from the first visible row and the position
        // counted from the start of the adapter.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        // Idling lets the click's work, such as fragment changes or dialogs, finish before the
        // caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Titles are read from the adapter's DrawerMenuBean items, so rows outside the visible area
     * count too.
     */
    private static java.util.List<String> drawerTitles(HomeActivity home) {
        ListView list = (ListView) view(home, "navigation_list");
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((DrawerMenuBean) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /**
     * Request paths in the order the server recorded them; the start test relies on this order.
     */
    private java.util.List<String> paths() {
        java.util.List<String> paths = new java.util.ArrayList<>();
        server.requests().forEach(r -> paths.add(r.path));
        return paths;
    }

    /**
     * A full key press, down and then up, as a hardware back button sends; idling then lets the
     * toast or the finish take place.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The clicks follow each other with no idling between them.
     */
    private static void tap(Activity activity, String idName, int times) {
        for (int i = 0; i < times; i++) {
            click(activity, idName);
        }
    }

    /**
     * Waits until a dialog exists and is showing, then returns that latest dialog.
     */
    private static android.app.Dialog waitForDialog() {
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    private static Location location(double lat, double lon) {
        // The fix is marked as coming from GPS; only latitude and longitude are set.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /** Wi-fi connected or not, mobile data off, as the connectivity service reports them. */
    private static void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
    }
}
