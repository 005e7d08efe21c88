/*
 * Collects one address for the booking flow and returns it to the caller. onCreate reads the
 * extras, prepares the form and wires the search bar, map, contact picker and phone code picker. A
 * location comes either from a Places prediction (onPredictionSelected) or from the map centre pin
 * (showPinMode, reverse geocoding on camera stops, onPinLocationConfirmed). Both paths store it in
 * the shared place through setLocation and then open the form with showForm. Cities and
 * neighborhoods load in the background into lists that submit later matches by name. submit
 * validates the form, copies it into place, optionally saves it to the address book, and
 * returnPlace sends it back.
 */
package com.miretor.wings.ui.search;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CountryCodes;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.User;
import com.miretor.wings.ui.AutoCompleteAdapter;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.PhoneCodeListActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.address_book.CreateOrUpdateAddressBookItemTask;
import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.LocationUtils;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Address search and entry screen of the booking flow, for the pickup ("pickup" true, request 23)
 * or the recipient (request 24). The location comes from a Places search or from the pin in the
 * middle of the map; the form then takes the contact, the address details and, for a recipient of
 * a logged-in user with reference ids on, a reference id. The address goes back as an AddressBook
 * in the "GOOGLE_PLACE" extra, with the reference id in "refId". Extras in: "extra_for_country_flag"
 * (the CountryInterItem the address must be in), "reopen" and, when reopening, "data" (the
 * AddressBook to edit).
 */
public class PlaceListNewSDKActivity extends DialogFragmentActivity implements OnMapReadyCallback {

    /**
     * Request codes that onActivityResult uses to tell the contact picker apart from the phone
     * code list.
     */
    private static final int REQUEST_CONTACT = 1;
    private static final int REQUEST_PHONE_CODE = 13;

    /**
     * Server values of the address types, in the order of the spinner labels.
     */
    private static final String[] ADDRESS_TYPES = {"residential", "business"};

    /**
     * Only the number column is read from the rows of the picked contact.
     */
    private static final String[] phoneProjection = new String[]{
            ContactsContract.CommonDataKinds.Phone.NUMBER,
    };

    /**
     * Views bound by ButterKnife.bind in onCreate; they stay null until that call has run.
     */
    @BindView(R.id.autoComplete)
    AutoCompleteTextView mSearchBarEditText;
    @BindView(R.id.iv_showmap)
    ImageView iv_showmap;
    @BindView(R.id.card_list_view)
    CardView mListResultSearch;
    @BindView(R.id.mSearchListView)
    ListView mSearchListView;
    @BindView(R.id.card_view)
    CardView mSearchBar;
    @BindView(R.id.btn_cancel)
    View btnCancel;
    @BindView(R.id.tv_address_map)
    TextView tv_address_map;
    @BindView(R.id.btn_done_address)
    Button btn_done_address;
    @BindView(R.id.bottom_sheet)
    NestedScrollView ll_data_entry;
    @BindView(R.id.et_person_name)
    MaterialEditText et_person_name;
    @BindView(R.id.iv_contact)
    ImageView iv_contact;
    @BindView(R.id.et_phone_code)
    TextInputEditText etPhoneCode;
    @BindView(R.id.et_phone)
    MaterialEditText phone_number;
    @BindView(R.id.et_country)
    AppCompatAutoCompleteTextView et_country;
    @BindView(R.id.et_city)
    AppCompatAutoCompleteTextView et_city;
    @BindView(R.id.et_neighborhood)
    AppCompatAutoCompleteTextView et_neighborhood;
    @BindView(R.id.et_street)
    AppCompatAutoCompleteTextView et_street;
    @BindView(R.id.et_building)
    AppCompatAutoCompleteTextView et_building;
    @BindView(R.id.apartment_title)
    TextInputLayout apartment_title;
    @BindView(R.id.ti_neighborhodd)
    TextInputLayout ti_neighborhodd;
    @BindView(R.id.et_apartment)
    AppCompatAutoCompleteTextView et_apartment;
    @BindView(R.id.tv_address_type_title)
    TextView tv_address_type_title;
    @BindView(R.id.building_title)
    TextInputLayout building_title;
    /**
     * The spinner position is used as an index into ADDRESS_TYPES, so its two labels must stay in
     * that array's order.
     */
    @BindView(R.id.addres_type_spinner)
    Spinner address_type_spinner;
    @BindView(R.id.et_landmark)
    AppCompatAutoCompleteTextView et_landmark;
    @BindView(R.id.til_email)
    TextInputLayout til_email;
    @BindView(R.id.ti_street)
    TextInputLayout ti_street;
    @BindView(R.id.et_email)
    AppCompatAutoCompleteTextView et_email;
    /**
     * Shown only when hasReferenceId is true, and returnPlace reads its text only in that case.
     */
    @BindView(R.id.til_referenceId)
    TextInputLayout til_referenceId;
    @BindView(R.id.et_referenceId)
    AppCompatAutoCompleteTextView et_referenceId;
    @BindView(R.id.ref_line)
    View ref_line;
    @BindView(R.id.btn_done)
    Button btn_done;
    /**
     * Read by submit. Its card is hidden for guests, and submit checks the login again before
     * saving.
     */
    @BindView(R.id.chbSaveAddress)
    CheckBox chbSaveAddress;
    @BindView(R.id.main_content)
    View mainContent;
    @BindView(R.id.cardViewSaveAddress)
    View cardViewSaveAddress;
    /**
     * Address card used in pin mode; it shows the reverse geocoded text for the point under the
     * pin.
     */
    @BindView(R.id.cv_address)
    View cvAddress;
    @BindView(R.id.pin)
    View ivPin;

    /**
     * Taken from the "pickup" extra. It chooses the field hints, rules out the reference id, and
     * is copied into the returned address.
     */
    private boolean isPickup;
    private boolean hasReferenceId;
    /**
     * Fixed for the whole screen. It limits the predictions, fills and locks the country field,
     * gives the dial code, keys the city request and is copied into the result.
     */
    private CountryInterItem country;
    /**
     * The address being built. On reopen it is the caller's entry, so its id is kept and a save
     * updates that address book entry.
     */
    private AddressBook place;

    private GoogleMap googleMap;
    private Geocoder geocoder;
    /**
     * True while the user picks the location with the pin; camera stops then geocode the centre.
     */
    private boolean pinMode = false;
    /**
     * Map centre from the last camera stop in pin mode, or from entering pin mode. It is used to
     * confirm the pin and to drop late geocoding answers. It stays null until the map has reported
     * a centre.
     */
    private LatLng pinLatLng;

    private PlacesClient placesClient;
    private AutoCompleteAdapter autoCompleteAdapter;

    /**
     * Each load replaces these lists, and they are empty until an answer arrives. Until then
     * findItem matches nothing, so submit sends null ids together with the typed names.
     */
    private List<SelectItem> cities = new ArrayList<>();
    private List<SelectItem> neighborhoods = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_list_new_sdk);
        ButterKnife.bind(this);

        isPickup = readBooleanExtra("pickup");
        country = readSerializableExtra("extra_for_country_flag");
        // Without the extra, the country saved in preferences is used.
        if (country == null) {
            country = PreferenceUtils.getUserCountry();
        }
        // The "data" entry is read only when "reopen" is set; otherwise a "data" extra is ignored.
        if (readBooleanExtra("reopen")) {
            place = readSerializableExtra("data");
        }
        // Taken before the fallback below, so it records whether an entry actually came in.
        boolean reopened = place != null;
        if (place == null) {
            place = new AddressBook();
        }

        // A reference id is offered only for a recipient, only to a logged-in user, and only when
        // the settings flag returns true.
        hasReferenceId = !isPickup && AccountUtils.isLoggedIn() && PreferenceUtils.getUserSettings().getDisableReferenceId();
        ViewUtils.setGone(til_referenceId, !hasReferenceId);
        ViewUtils.setGone(ref_line, !hasReferenceId);
        // Address book entries belong to an account, so saving is offered only when logged in.
        ViewUtils.setGone(cardViewSaveAddress, !AccountUtils.isLoggedIn());

        if (isPickup) {
            et_person_name.setHint(R.string.sender_name);
            phone_number.setHint(R.string.sender_phone);
            et_email.setHint(R.string.sender_email);
        } else {
            et_person_name.setHint(R.string.recipient_name);
            phone_number.setHint(R.string.recipient_phone);
            et_email.setHint(R.string.recipient_email);
        }

        // The caller fixes the country, so its field is filled and locked. The dial code is filled
        // in only when CountryCodes knows the country's short name.
        et_country.setText(country.getName());
        et_country.setEnabled(false);
        String dialCode = CountryCodes.getDialCode(country.getSortName());
        if (!TextUtils.isEmpty(dialCode)) {
            etPhoneCode.setText(dialCode);
        }

        // The labels follow the order of ADDRESS_TYPES, residential then business.
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                new String[]{getString(R.string.address_type_resident), getString(R.string.address_type_busines)});
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        address_type_spinner.setAdapter(typeAdapter);

        // fillForm runs before loadCities, so the city text is already there when the city list
        // arrives and its neighborhoods can load.
        if (reopened) {
            fillForm(place);
            mSearchBarEditText.setText(place.getAddressData());
        } else if (isPickup && AccountUtils.isLoggedIn()) {
            // The sender is usually the user, so the form starts with the user's contact.
            User user = PreferenceUtils.getUser();
            // Example: an empty first name with the last name "Doe" builds " Doe", which trim
            // turns into "Doe". A null last name adds nothing.
            StringBuilder name = new StringBuilder(TextUtils.isEmpty(user.getFirstName()) ? "" : user.getFirstName());
            if (user.getLastName() != null) {
                name.append(" ").append(user.getLastName());
            }
            et_person_name.setText(name.toString().trim());
            fillPhone(user.getPhone());
            et_email.setText(user.getEmail());
        }

        loadCities();

        // Places is initialised before a client is created, because createClient needs it.
        Places.initialize(getApplicationContext(), "YOUR_PLACES_API_KEY");
        placesClient = Places.createClient(this);
        // Predictions are limited to the address's country.
        autoCompleteAdapter = new AutoCompleteAdapter(this, placesClient, null, country.getSortName());
        mSearchListView.setAdapter(autoCompleteAdapter);
        // A tap passes the adapter's item for that position; onPredictionSelected ignores a null
        // item.
        mSearchListView.setOnItemClickListener((parent, view, position, id) -> onPredictionSelected(autoCompleteAdapter.getItem(position)));

        // Only typing searches; text set by the screen itself (with the field unfocused) does not.
        mSearchBarEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (!mSearchBarEditText.hasFocus()) {
                    return;
                }
                // Typing hides the form and shows the results. Clearing the text only hides the
                // results, so the form stays hidden.
                if (editable.length() > 0) {
                    autoCompleteAdapter.getFilter().filter(editable.toString());
                    ViewUtils.setGone(ll_data_entry, true);
                    ViewUtils.setGone(mListResultSearch, false);
                } else {
                    ViewUtils.setGone(mListResultSearch, true);
                }
            }
        });

        iv_showmap.setOnClickListener(v -> showPinMode());
        btn_done_address.setOnClickListener(v -> onPinLocationConfirmed());
        btnCancel.setOnClickListener(v -> finish());
        iv_contact.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_CONTACT));
        etPhoneCode.setOnClickListener(v -> startActivityForResult(new Intent(this, PhoneCodeListActivity.class), REQUEST_PHONE_CODE));
        // The name picked from the dropdown is matched back to the loaded cities to get the id
        // whose neighborhoods are loaded.
        et_city.setOnItemClickListener((parent, view, position, id) -> {
            SelectItem city = findItem(cities, (String) parent.getItemAtPosition(position));
            if (city != null) {
                loadNeighborhoods(city.getId());
            }
        });
        btn_done.setOnClickListener(v -> submit());

        // Starting state: the results, the address card and the pin are hidden, and pin mode is
        // off.
        ViewUtils.setGone(mListResultSearch, true);
        ViewUtils.setGone(cvAddress, true);
        ViewUtils.setGone(ivPin, true);
        // A reopened address goes straight to the form; a new one starts with the search.
        ViewUtils.setGone(ll_data_entry, !reopened);

        // Reverse geocoded address text comes back in the device locale.
        geocoder = new Geocoder(this, Locale.getDefault());
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later. Until then googleMap is null, and the camera calls elsewhere
        // check for that.
        mapFragment.getMapAsync(this);
    }

    /**
     * Centres the map on the address being edited, or else on the device location.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Each camera stop in pin mode stores the new centre and geocodes it. Outside pin mode,
        // camera moves do nothing.
        googleMap.setOnCameraIdleListener(() -> {
            if (pinMode) {
                pinLatLng = googleMap.getCameraPosition().target;
                reverseGeocode(pinLatLng);
            }
        });
        // A reopened or already located address has coordinates, so the camera goes there at once.
        // Otherwise the device location is asked for, and if it comes back null the camera stays
        // where it is.
        if (place.getLat() != null && place.getLon() != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(place.getLat(), place.getLon()), 15f));
        } else {
            new LocationUtils(this).getLocation().addOnSuccessListener(this, location -> {
                if (location != null) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(location.getLatitude(), location.getLongitude()), 15f));
                }
            });
        }
    }

    /**
     * Fetches the picked prediction's coordinates and address, moves the map there and opens the
     * form.
     */
    private void onPredictionSelected(AutocompletePrediction prediction) {
        if (prediction == null) {
            return;
        }
        ApiUtils.hideKeyboard(mSearchBarEditText);
        // Only the id, name, address and coordinates are requested; of these, the address and
        // coordinates are used below.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
        FetchPlaceRequest request = FetchPlaceRequest.builder(prediction.getPlaceId(), fields).build();
        placesClient.fetchPlace(request).addOnSuccessListener(response -> {
            Place result = response.getPlace();
            // A place without coordinates cannot be stored, so the user is told and the screen
            // stays as it is.
            if (result.getLatLng() == null) {
                ApiUtils.showLocationNotFoundDialog(this);
                return;
            }
            // The place's own address is preferred; when it is empty, the prediction's full text
            // is used instead.
            String address = !TextUtils.isEmpty(result.getAddress()) ? result.getAddress()
                    : prediction.getFullText(null).toString();
            setLocation(result.getLatLng(), address);
            if (googleMap != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(result.getLatLng(), 15f));
            }
            showForm();
        }).addOnFailureListener(e -> {
            // A failed fetch leaves place unchanged and only shows an error toast.
            e.printStackTrace();
            ToastUtils.showInfoToastResSafely(this, R.string.error);
        });
    }

    /**
     * Writes the coordinates and address into place and mirrors the address in the search bar.
     * Focus is cleared before the text is set, so the search watcher ignores it and no new search
     * opens.
     */
    private void setLocation(LatLng latLng, String address) {
        place.setLat(latLng.latitude);
        place.setLon(latLng.longitude);
        place.setAddressData(address);
        mSearchBarEditText.clearFocus();
        mSearchBarEditText.setText(address);
    }

    /**
     * Hides the search results and the form so the map and its centre pin can be used; the address
     * under the pin shows in the address card.
     */
    private void showPinMode() {
        ApiUtils.hideKeyboard(mSearchBarEditText);
        // With the focus gone, the search watcher ignores text changes until the user taps the bar
        // again.
        mSearchBarEditText.clearFocus();
        pinMode = true;
        ViewUtils.setGone(mListResultSearch, true);
        ViewUtils.setGone(ll_data_entry, true);
        ViewUtils.setGone(cvAddress, false);
        ViewUtils.setGone(ivPin, false);
        // The current centre is geocoded right away, so the card shows an address before the user
        // moves the map. With no map yet, pinLatLng keeps its earlier value.
        if (googleMap != null) {
            pinLatLng = googleMap.getCameraPosition().target;
            reverseGeocode(pinLatLng);
        }
    }

    private void onPinLocationConfirmed() {
        // Without a known centre nothing is stored. Otherwise the address is whatever the card
        // shows at that moment, which is empty when the lookup found nothing.
        if (pinLatLng == null) {
            ApiUtils.showLocationNotFoundDialog(this);
            return;
        }
        setLocation(pinLatLng, tv_address_map.getText().toString());
        showForm();
    }

    private void showForm() {
        // Turning pin mode off first means later camera stops no longer geocode or overwrite
        // pinLatLng.
        pinMode = false;
        ViewUtils.setGone(mListResultSearch, true);
        ViewUtils.setGone(cvAddress, true);
        ViewUtils.setGone(ivPin, true);
        ViewUtils.setGone(ll_data_entry, false);
    }

    /**
     * Looks up the address lines of the point off the main thread and shows them joined with
     * ", ". A point with no address shows an empty text.
     */
    private void reverseGeocode(final LatLng latLng) {
        new MyRoboAsyncTask<String>(this) {
            @Override
            public String call() throws IOException {
                // At most one result is asked for. Geocoder throws IOException when the lookup
                // fails, and call passes it on.
                List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                if (addresses == null || addresses.isEmpty()) {
                    return "";
                }
                Address address = addresses.get(0);
                StringBuilder sb = new StringBuilder();
                // getMaxAddressLineIndex is the last index, so the bound is inclusive, and -1
                // yields an empty string. Example: the lines "1 Main St" and "Springfield" give "1
                // Main St, Springfield".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i > 0) {
                        sb.append(", ");
                    }
                    sb.append(address.getAddressLine(i));
                }
                return sb.toString();
            }

            @Override
            protected void onSuccess(String title) throws Exception {
                super.onSuccess(title);
                // A late answer for an earlier camera position is dropped.
                if (latLng.equals(pinLatLng)) {
                    tv_address_map.setText(title);
                }
            }
        }.execute();
    }

    private void loadCities() {
        // Without a country id no city list is loaded, so the city stays free text and submit
        // sends no city id.
        if (country.getCountryId() == null) {
            return;
        }
        final Long countryId = country.getCountryId();
        new MyRoboAsyncTask<List<SelectItem>>(this) {
            @Override
            public List<SelectItem> call() throws Exception {
                return userService.getCities(countryId);
            }

            @Override
            protected void onSuccess(List<SelectItem> items) throws Exception {
                super.onSuccess(items);
                cities = items;
                et_city.setAdapter(namesAdapter(items));
                // Once the list arrives, a city already in the field, such as one from a reopened
                // entry, is matched so that its neighborhoods load too.
                SelectItem city = findItem(cities, et_city.getText().toString());
                if (city != null) {
                    loadNeighborhoods(city.getId());
                }
            }
        }.execute();
    }

    private void loadNeighborhoods(final Long cityId) {
        // The country id is read when the load starts. Each answer replaces the neighborhood list
        // and its dropdown.
        final Long countryId = country.getCountryId();
        new MyRoboAsyncTask<List<SelectItem>>(this) {
            @Override
            public List<SelectItem> call() throws Exception {
                return userService.getNeighborhoods(countryId, cityId);
            }

            @Override
            protected void onSuccess(List<SelectItem> items) throws Exception {
                super.onSuccess(items);
                neighborhoods = items;
                et_neighborhood.setAdapter(namesAdapter(items));
            }
        }.execute();
    }

    /**
     * Only the names go into the dropdown, in list order; findItem maps a chosen name back to its
     * item.
     */
    private ArrayAdapter<String> namesAdapter(List<SelectItem> items) {
        List<String> names = new ArrayList<>();
        for (SelectItem item : items) {
            names.add(item.getName());
        }
        return new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, names);
    }

    /**
     * The list entry whose name matches the typed text, ignoring case, or null.
     */
    private SelectItem findItem(List<SelectItem> items, String name) {
        if (items == null || TextUtils.isEmpty(name)) {
            return null;
        }
        for (SelectItem item : items) {
            // Only the typed text is trimmed. Example: " springfield " matches an item named
            // "Springfield". With duplicate names, the first one in the list wins.
            if (name.trim().equalsIgnoreCase(item.getName())) {
                return item;
            }
        }
        return null;
    }

    private void fillForm(AddressBook addressBook) {
        et_person_name.setText(addressBook.getName());
        // A blank stored code keeps the dial code already filled in from the country.
        if (!TextUtils.isEmpty(addressBook.getPhoneCode())) {
            etPhoneCode.setText(addressBook.getPhoneCode());
        }
        // An entry saved with a split number uses it directly; otherwise fillPhone splits the full
        // number.
        if (!TextUtils.isEmpty(addressBook.getPhoneWithoutCode())) {
            phone_number.setText(addressBook.getPhoneWithoutCode());
        } else {
            fillPhone(addressBook.getPhone());
        }
        et_email.setText(addressBook.getEmail());
        et_city.setText(addressBook.getCityName());
        et_neighborhood.setText(addressBook.getRegionName());
        et_street.setText(addressBook.getStreetName());
        et_building.setText(addressBook.getBuiding());
        et_apartment.setText(addressBook.getApartment());
        et_landmark.setText(addressBook.getLandmark());
        // A null type, or one not in ADDRESS_TYPES, gives -1 and leaves the spinner on its first
        // entry.
        int type = Arrays.asList(ADDRESS_TYPES).indexOf(addressBook.getAddressType());
        if (type >= 0) {
            address_type_spinner.setSelection(type);
        }
    }

    /**
     * As in AddressView: the digits of the number are split into the dial code of the country
     * they match and the rest; a number that matches no country goes whole into the number field.
     */
    private void fillPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // Every non-digit is dropped first. Example: "+12 345 6789" becomes "123456789". Numbers
        // shorter than seven digits skip the country lookup and go whole into the number field.
        phone = phone.replaceAll("[^0-9]", "");
        if (phone.length() >= 7) {
            String countryCode = CountryCodes.getCountryForPhone(phone);
            if (countryCode != null) {
                String code = CountryCodes.getDialCode(countryCode);
                if (!TextUtils.isEmpty(code)) {
                    etPhoneCode.setText(code);
                    // The number field gets the digits that remain after the first code.length()
                    // characters are removed.
                    phone_number.setText(phone.substring(code.length()));
                }
                // A matched country with no dial code still returns here and leaves both fields
                // unchanged.
                return;
            }
        }
        phone_number.setText(phone);
    }

    /**
     * Checks the form, fills the address from it and returns it, after saving it to the address
     * book when that is ticked.
     */
    private void submit() {
        // The checks run in order and stop at the first failure, focusing the field that failed.
        if (place.getLat() == null || place.getLon() == null) {
            ApiUtils.showLocationNotFoundDialog(this);
            return;
        }
        if (TextUtils.isEmpty(et_person_name.getText())) {
            ToastUtils.showInfoToastResSafely(this, R.string.please_contact_name);
            et_person_name.requestFocus();
            return;
        }
        // The seven-character minimum counts the raw text, before the non-digits are removed
        // below.
        if (TextUtils.isEmpty(phone_number.getText()) || phone_number.getText().length() < 7) {
            ToastUtils.showInfoToastResSafely(this, R.string.min_phone_length);
            phone_number.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(et_city.getText())) {
            ToastUtils.showInfoToastResSafely(this, R.string.valid_city_name);
            et_city.requestFocus();
            return;
        }
        // Email is optional; only a filled but invalid address is refused.
        if (!TextUtils.isEmpty(et_email.getText()) && !AccountUtils.isValidEmail(et_email.getText())) {
            ToastUtils.showInfoToastResSafely(this, R.string.enter_valid_email);
            et_email.requestFocus();
            return;
        }

        // The stored phone is "+" followed by the code digits and the number digits. Example: code
        // "+12" and number "345 6789" give "+123456789".
        String phoneCode = etPhoneCode.getText().toString().replaceAll("[^0-9]", "");
        String phone = phone_number.getText().toString().replaceAll("[^0-9]", "");
        place.setName(et_person_name.getText().toString());
        place.setPhoneCode(phoneCode);
        place.setPhoneWithoutCode(phone);
        place.setPhone("+" + phoneCode + phone);
        place.setEmail(et_email.getText().toString());
        place.setCountryId(country.getCountryId());
        place.setCountryName(country.getName());
        place.setCountryCode(country.getSortName());

        // Ids and codes are set only when the typed name matches a loaded entry. Otherwise they
        // are null and only the typed names go out.
        SelectItem city = findItem(cities, et_city.getText().toString());
        place.setCityName(et_city.getText().toString());
        place.setCityId(city != null ? city.getId() : null);
        place.setCityCode(city != null ? city.getCode() : null);
        SelectItem neighborhood = findItem(neighborhoods, et_neighborhood.getText().toString());
        place.setRegionName(et_neighborhood.getText().toString());
        place.setNeighborhoodId(neighborhood != null ? neighborhood.getId() : null);
        place.setNeighborhoodCode(neighborhood != null ? neighborhood.getCode() : null);

        place.setStreetName(et_street.getText().toString());
        place.setBuiding(et_building.getText().toString());
        place.setApartment(et_apartment.getText().toString());
        place.setLandmark(et_landmark.getText().toString());
        // The spinner position indexes ADDRESS_TYPES: 0 is residential and 1 is business.
        place.setAddressType(ADDRESS_TYPES[address_type_spinner.getSelectedItemPosition()]);
        place.setPickup(isPickup);

        // Login is checked again here because the box's state is read even when its card is
        // hidden.
        if (chbSaveAddress.isChecked() && AccountUtils.isLoggedIn()) {
            new CreateOrUpdateAddressBookItemTask(this, userService, place) {
                @Override
                protected void onSuccess(Boolean saved) throws Exception {
                    super.onSuccess(saved);
                    // The address is returned only after the save answers, so the caller gets the
                    // entry as saved.
                    returnPlace();
                }

                @Override
                protected void handleException(Exception e) {
                    super.handleException(e);
                    // The address is still used for the order when saving it fails.
                    ToastUtils.showInfoToastResSafely(PlaceListNewSDKActivity.this, R.string.error);
                    returnPlace();
                }
            }.runWithProgress();
        } else {
            returnPlace();
        }
    }

    private void returnPlace() {
        Intent data = new Intent();
        data.putExtra("GOOGLE_PLACE", place);
        // When the field is not offered, the reference id is sent as an empty string.
        data.putExtra("refId", hasReferenceId ? et_referenceId.getText().toString() : "");
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The picked contact's name and numbers fill the contact fields; with several numbers the last
     * one wins, as in AddressView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result without data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PHONE_CODE) {
            // The phone code list returns a CountryItem under "countryItem", and its code replaces
            // the field's text.
            CountryItem countryItem = (CountryItem) data.getSerializableExtra("countryItem");
            if (countryItem != null) {
                etPhoneCode.setText(countryItem.getPhoneCode());
            }
        } else if (requestCode == REQUEST_CONTACT) {
            // The picked URI is queried twice: once with all columns to get the name, then for the
            // number column only.
            ContentResolver contentResolver = getContentResolver();
            Uri result = data.getData();
            try (Cursor cursor = contentResolver.query(result, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // Only the first row's display name is used.
                    et_person_name.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                }
            }
            try (Cursor phone = contentResolver.query(result, phoneProjection, null, null, null)) {
                while (phone != null && phone.moveToNext()) {
                    // Each row runs fillPhone, and each call overwrites the fields set by the one
                    // before.
                    fillPhone(phone.getString(0));
                }
            }
        }
    }
}
