package com.miretor.wings.booking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.miretor.wings.JobTest;
import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.stubserver.DirectionsServer;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.HomeFragmentNew;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.directions.route.Routing;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

/**
 * Base of the booking tests: the home screen as the app opens it, the places the search knows, the
 * directions stand-in, and the steps a user takes through the booking screen and the screens it opens.
 */
@Config(qualifiers = "w411dp-h891dp")
public abstract class BookingJobTest extends JobTest {

    static final Place MALL = new Place("mall", "Dubai Mall", "Financial Centre Rd, Dubai", new LatLng(25.1972, 55.2744));
    static final Place MARINA = new Place("marina", "Marina Walk", "Dubai Marina, Dubai", new LatLng(25.0805, 55.1403));
    static final Place CORNICHE = new Place("corniche", "Corniche Beach", "Corniche Rd, Abu Dhabi", new LatLng(24.4667, 54.35));

    protected DirectionsServer directions;
    private TimeZone timeZone;

    /**
     * The device is in Dubai; the delivery server's clock stands at 09:00 of tomorrow there, before
     * the same-day cut-off (tests of the cut-off move it on); the app's routing asks the directions
     * stand-in, and the place search knows three places.
     */
    @Before
    public void startBooking() {
        timeZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Dubai"));
        server.setClock(at(9, 0));
        directions = DirectionsServer.start();
        Routing.setDirectionsUrl(directions.url());
        Places.setKnownPlaces(Arrays.asList(MALL, MARINA, CORNICHE));
        // A fresh process: the app's cache of the most used addresses is empty.
        try {
            Field cache = UserService.class.getDeclaredField("mostUsedLocations");
            cache.setAccessible(true);
            cache.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // A device creates the manifest's content providers as the app starts; Robolectric only on first use.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.miretor.wings.com.squareup.picasso");
    }

    @After
    public void stopBooking() {
        directions.stop();
        TimeZone.setDefault(timeZone);
    }

    /** A fixed clock at the given time of tomorrow in Dubai. */
    static Clock at(int hour, int minute) {
        ZoneId dubai = ZoneId.of("Asia/Dubai");
        return Clock.fixed(LocalDate.now(dubai).plusDays(1).atTime(hour, minute).atZone(dubai).toInstant(), dubai);
    }

    /** The app's own services, injected as into its fragments. */
    public static class Services extends com.miretor.wings.ui.DialogFragment {
        UserService users() {
            ((WingApplication) RuntimeEnvironment.getApplication()).getApplicationComponent().inject(this);
            return userService;
        }
    }

    /** Signs the customer in and opens the home screen. */
    protected HomeActivity openHome(String email) throws Exception {
        signIn(email, "secret12");
        return home();
    }

    /**
     * Opens HomeActivity for the signed-in customer as WelcomeActivity does once its UserGetTask
     * has stored the profile and the marketplace settings; the booking screen shows its first step.
     */
    protected HomeActivity home() throws Exception {
        UserService users = new Services().users();
        User user = users.getCustomerProfile();
        PreferenceUtils.saveSettings(users.getMarketplaceSettings(user.getSessionId()));
        PreferenceUtils.saveUser(user);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(500);
        return home;
    }

    /** What the customer did before, through the platform's API with their token: a JSON POST. */
    protected void post(String email, String path, String json) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + server.tokenFor(email));
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        if (c.getResponseCode() != 200) {
            throw new AssertionError(path + " answered " + c.getResponseCode());
        }
    }

    /** An address the customer saved earlier, through the app's own call. */
    static void saveToAddressBook(String name, long countryId, String countryCode, long cityId, String city, double lat, double lon) throws Exception {
        AddressBook a = new AddressBook();
        a.setName(name);
        a.setPhone("+971501234567");
        a.setCountryId(countryId);
        a.setCountryCode(countryCode);
        a.setCityId(cityId);
        a.setCityName(city);
        a.setLat(lat);
        a.setLon(lon);
        new Services().users().saveAddressBook(a);
    }

    /** Runs the main looper for the given time, as the device's clock moves on. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the activity starts another for a result; builds that one. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        for (int i = 0; i < 200; i++) {
            idle(50);
            ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
            if (next != null) {
                return (T) Robolectric.buildActivity(classOf(next.intent), next.intent).setup().get();
            }
            sleep(50);
        }
        throw new AssertionError("no screen was opened from " + from.getClass().getSimpleName());
    }

    /** Hands the finished screen's result back to the screen that opened it. */
    static void back(Activity child, Activity to) {
        ShadowActivity.IntentForResult started = shadowOf(to).getNextStartedActivityForResult();
        shadowOf(to).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(500);
    }

    /**
     * On the home screen: taps the address step ("fromAddress" or "toAddress"), searches the place,
     * picks its first prediction and fills in the contact and the city; returns the address screen
     * before Done is tapped.
     */
    static Activity address(Activity home, String step, String query, String name, String phone, String city) {
        in(view(home, step), "title").performClick();
        Activity search = next(home);
        find(search, query);
        type(search, "et_person_name", name);
        type(search, "et_phone", phone);
        type(search, "et_city", city);
        return search;
    }

    /** On the address screen: types the query into the search and picks the first prediction. */
    static void find(Activity search, String query) {
        view(search, "autoComplete").requestFocus();
        type(search, "autoComplete", query);
        ListView predictions = (ListView) view(search, "mSearchListView");
        assertTrue(idleUntil(() -> predictions.isShown() && predictions.getCount() > 0));
        predictions.performItemClick(null, 0, 0);
        assertTrue(idleUntil(() -> view(search, "bottom_sheet").isShown()));
    }

    /** An address entered by search and confirmed with Done, back on the home screen. */
    static void addressDone(Activity home, String step, String query, String name, String phone, String city) {
        Activity search = address(home, step, query, name, phone, city);
        click(search, "btn_done");
        back(search, home);
    }

    /**
     * On the parcel screen the booking screen opens after the recipient: waits for the sample
     * items, types the actual weight (leaving the field asks the server for the chargeable
     * weight) and ticks both terms; returns the screen before Done is tapped.
     */
    static Activity parcel(Activity home, String weight) {
        Activity parcel = next(home);
        assertTrue(idleUntil(() -> texts(view(parcel, "tv_title_package")).size() > 0));
        view(parcel, "et_weight").requestFocus();
        type(parcel, "et_weight", weight);
        view(parcel, "et_item_value").requestFocus();
        settle();
        click(parcel, "chbCodTerms");
        click(parcel, "chbNotProhibited");
        return parcel;
    }

    /** The parcel's weight entered and confirmed with Done, back on the home screen. */
    static void parcelDone(Activity home, String weight) {
        Activity parcel = parcel(home, weight);
        click(parcel, "btn_done");
        back(parcel, home);
    }

    /** Waits until the progress dialog of the task just started is gone. */
    static void settle() {
        assertTrue(idleUntil(() -> dialog() == null || !dialog().isShowing()));
    }

    static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    /** Taps the row of the step's list that shows the given text, once the list has it. */
    static void choose(View step, String label) {
        tap((ListView) in(step, "listView"), label);
    }

    /**
     * Taps the list's row that shows the given text, once the list is on the screen and has it (a
     * hidden step keeps the rows of an earlier choice until its new ones come back).
     */
    static void tap(ListView list, String label) {
        int[] row = {-1};
        idleUntil(() -> list.isShown() && (row[0] = rowWith(list, label)) >= 0);
        if (row[0] < 0) {
            throw new AssertionError("no row " + label + " in " + rows(list));
        }
        list.performItemClick(null, row[0], 0);
        idle(500);
    }

    static int rowWith(ListView list, String label) {
        for (int i = 0; i < list.getCount(); i++) {
            if (rowTexts(list.getAdapter().getView(i, null, list)).contains(label)) {
                return i;
            }
        }
        return -1;
    }

    /** The texts of each row of a list. */
    static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(rowTexts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The texts of a list row's visible views. */
    static List<String> rowTexts(View row) {
        List<String> texts = new ArrayList<>();
        if (row.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (row instanceof TextView && ((TextView) row).length() > 0) {
            texts.add(((TextView) row).getText().toString());
        }
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                texts.addAll(rowTexts(((ViewGroup) row).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * From the start to a chosen payment type: pickup and recipient by search, the parcel's
     * weight, the package, the courier (the only one is taken) and the payment type.
     */
    static void bookUpToPayment(Activity home, String weight, String pkg, String payment) {
        addressDone(home, "fromAddress", "Dubai Mall", "Ann Sender", "501234567", "Dubai");
        addressDone(home, "toAddress", "Marina", "Bob Recipient", "509876543", "Dubai");
        parcelDone(home, weight);
        choose(view(home, "package_view"), pkg);
        choose(view(home, "payment_type_view"), payment);
    }

    /** The booking screen's floating button with the given label (the menu's own button places the order). */
    static View fab(Activity home, String label) {
        ViewGroup menu = (ViewGroup) view(home, "floating_action_menu");
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof FloatingActionButton && label.equals(((FloatingActionButton) child).getLabelText())) {
                return child;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** The booking screen's map (the maps stand-in keeps what is drawn on it). */
    static GoogleMap map(HomeActivity home) {
        GoogleMap[] map = new GoogleMap[1];
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragmentNew) {
                ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
            }
        }
        idle(10);
        return map[0];
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View in(View parent, String idName) {
        return parent.findViewById(parent.getResources().getIdentifier(idName, "id", parent.getContext().getPackageName()));
    }

    static View in(Dialog dialog, String idName) {
        return in(dialog.getWindow().getDecorView(), idName);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
