/*
 * Starts by intent the screens that normal navigation does not open, and checks each still works
 * end to end with the stub server: the survey, country picker, map picker, the older customize
 * screen, and the news and legal lists in home. Each test builds the activity with Robolectric and
 * drives its views by resource name through base-class helpers. It waits with idleUntil for
 * loading to settle, then reads back the result code and result intent, or the server's records.
 * place builds the pickup and drop-off places the customize test needs, and answer fills and
 * confirms the text dialogs that screen opens.
 */
package com.miretor.wings.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.miretor.wings.R;
import com.miretor.wings.data.NewPackageItem;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.Place;
import com.miretor.wings.ui.CustomizeActivity;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.LegalListFragment;
import com.miretor.wings.ui.MyMapActivity;
import com.miretor.wings.ui.NewsListFragment;
import com.miretor.wings.ui.SurveyActivity;
import com.miretor.wings.ui.WelcomeActivity;
import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.ui.international.CountryInterListActivity;
import com.miretor.wings.ui.menu.IconBeanItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** The screens the running app does not reach, each started as an intent would. */
public class UnreachedScreensTest extends LinkJobTest {

    /** The referral survey loads its sources and sends the chosen one. */
    @Test
    public void surveySendsTheChosenSource() {
        Activity survey = Robolectric.buildActivity(SurveyActivity.class).setup().get();
        RadioGroup sources = (RadioGroup) view(survey, "radiogroup");
        // More than one radio button means the sources have arrived from the server.
        assertTrue(idleUntil(() -> sources.getChildCount() > 1));
        RadioButton first = (RadioButton) sources.getChildAt(0);
        first.setChecked(true);
        click(survey, "btnSubmit");
        Intent next = waitForNextActivity(survey);
        assertEquals(WelcomeActivity.class, classOf(next));
        assertEquals(1, server.deviceSources().size());
        // The chosen button's view id is expected to equal the source id sent to the server.
        assertEquals(first.getId(), server.deviceSources().get(0).get("source_id").getAsInt());
    }

    /** The country picker lists the countries and returns the one tapped. */
    @Test
    public void countryPickerReturnsTheTappedCountry() {
        Activity picker = Robolectric.buildActivity(CountryInterListActivity.class).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        // Waits for an adapter holding more than one country, then taps position 1 with id 1.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        CountryInterItem item = (CountryInterItem) shadowOf(picker).getResultIntent().getSerializableExtra("countryItem");
        // The returned country is the adapter's item at the tapped position.
        assertEquals(list.getAdapter().getItem(1), item);
    }

    /** The map picker returns the address found where the map comes to rest; Apply waits for one. */
    @Test
    public void mapPickerReturnsTheAddressUnderTheMap() {
        MyMapActivity picker = Robolectric.buildActivity(MyMapActivity.class).setup().get();
        // Pressing Apply before any address is found must not close the picker.
        click(picker, "btn_apply");
        assertFalse(picker.isFinishing());

        Address found = new Address(Locale.US);
        found.setAddressLine(0, "Marina Walk");
        found.setAddressLine(1, "Dubai");
        found.setCountryCode("AE");
        // The activity's own Geocoder is fetched by field name, so its shadow returns this address
        // for any location asked.
        shadowOf((Geocoder) ReflectionHelpers.getField(picker, "geocoder")).setFromLocation(List.of(found));
        // The map arrives in a callback, and the reference holds it for the lambda and the wait.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) picker.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        assertTrue(idleUntil(() -> map.get() != null));
        // Moving the camera should make the picker geocode the new centre. The expected label is
        // the two address lines joined by a comma and a space.
        map.get().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(25.0805, 55.1403)));
        assertTrue(idleUntil(() -> texts(picker).contains("Marina Walk, Dubai")));
        click(picker, "btn_apply");

        // The result carries a Place with that label, the camera's latitude (compared within 1e-9)
        // and the country code AE.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Place place = (Place) shadowOf(picker).getResultIntent().getSerializableExtra("GOOGLE_PLACE");
        assertEquals("Marina Walk, Dubai", place.getAddress());
        assertEquals(25.0805, place.getLatitude(), 1e-9);
        assertEquals("AE", place.getCountryCode());
    }

    /**
     * The old customize screen takes the order as the old booking screen hands it on: a
     * refused code gives the server's reason, a valid one, the fragile flag and a note return on it.
     */
    @Test
    public void oldCustomizeScreenReturnsTheCustomizedOrder() {
        // Built as the old booking screen passes it: both places plus a package item with id 2.
        Order order = new Order();
        order.setPickUpPlace(place("Dubai Mall", 25.1972, 55.2744));
        order.setDropOffPlace(place("Marina Walk", 25.0805, 55.1403));
        NewPackageItem sameDay = new NewPackageItem();
        sameDay.setId(2);
        order.setNewPackageItem(sameDay);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizeActivity.class).putExtra("order", order);
        Activity customize = Robolectric.buildActivity(CustomizeActivity.class, intent).setup().get();
        // The screen asks the server for promos on start. Waiting for that request keeps the
        // clicks below from racing it.
        assertTrue(idleUntil(() -> server.lastRequest("/api/v1/public/promo") != null));

        click(customize, "promo_code");
        // SUMMER2020 is refused, and the toast carries the server's reason. The dialog is then
        // answered with WELCOME10, whose code and discount appear on screen.
        answer("SUMMER2020");
        assertTrue(idleUntil(() -> "Promo code SUMMER2020 has expired".equals(ShadowToast.getTextOfLatestToast())));
        answer("WELCOME10");
        assertTrue(idleUntil(() -> texts(customize).containsAll(List.of("WELCOME10", "10% off"))));
        // The fragile row toggles the flag, and the description row opens another input dialog,
        // used for the note.
        click(customize, "fragileRow");
        click(customize, "itemDescriptionLayout");
        answer("Ring twice");
        click(customize, "btnSubmit");

        assertEquals(Activity.RESULT_OK, shadowOf(customize).getResultCode());
        Order result = (Order) shadowOf(customize).getResultIntent().getSerializableExtra("order");
        assertEquals("WELCOME10", result.getPromoCod().getCode());
        assertTrue(result.isFragile());
        assertEquals("Ring twice", result.getNote());
    }

    /** The news and legal lists, shown by their drawer ids on a signed-in home. */
    @Test
    public void newsAndLegalListsShowInHome() {
        signIn(SENDER, "secret12");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // IconBeanItem's third argument is the drawer id: 8 selects news and 7 selects legals. The
        // fragment and toolbar title follow.
        home.onNavigationItemSelected(0, new IconBeanItem(home.getString(R.string.news), 0, 8));
        assertTrue(idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.screen_default_container) instanceof NewsListFragment));
        assertEquals(home.getString(R.string.news), home.getSupportActionBar().getTitle().toString());
        // The stub server has no news, so the list shows the empty text.
        assertTrue(idleUntil(() -> texts(home).contains(home.getString(R.string.empty))));

        home.onNavigationItemSelected(0, new IconBeanItem(home.getString(R.string.legals), 0, 7));
        assertTrue(idleUntil(() -> texts(home).containsAll(List.of(home.getString(R.string.terms_of_use),
                home.getString(R.string.better_partner_guidelines)))));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.screen_default_container) instanceof LegalListFragment);
        assertEquals(home.getString(R.string.legals), home.getSupportActionBar().getTitle().toString());
    }

    /**
     * Every place built here gets the country code AE.
     */
    private static Place place(String name, double lat, double lon) {
        Place place = new Place();
        place.setName(name);
        place.setLatitude(lat);
        place.setLongitude(lon);
        place.setCountryCode("AE");
        return place;
    }

    /** Types into the open input dialog and confirms it. */
    private static void answer(String text) {
        // The latest shown dialog is taken as the open input, with etReview as its text field.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etReview)).setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The condition is always true; the call is made only for its idling, and its result is
        // unused.
        idleUntil(() -> true);
    }
}
