/*
 * The screen's shared state is one AddressBook taken from the order, plus a latitude and longitude
 * pair. The search step changes only the coordinates and the map label, readForm copies the form's
 * fields and the coordinates into the address, and sendAddress posts it through
 * UpdateLocationNewTask. showStep switches between the three steps by visibility, and onClick
 * routes each button to the next step. A stored phone and a picked contact both pass through
 * fillPhone, which splits off the dial code.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.AddressTypeEnum;
import com.miretor.wings.data.CountryCodes;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.SelectItemList;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.UpdateLocationNewTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Changes the pickup or the drop-off address of an order. The extras are "order" (an OrderNew or
 * a PublicOrder) and "isPickup"; the sender address is changed for a pickup, the recipient address
 * otherwise. The current address is shown first: Confirm sends it unchanged, Cancel goes home and
 * Change leads to an address search and then to the address form, whose Done sends the edited
 * address. A successful update opens LocationSuccessChangeActivity.
 */
public class RecipientLocationActivityNew extends DialogFragmentActivity implements View.OnClickListener {

    /**
     * Request code passed to the contact picker and matched again in onActivityResult.
     */
    private static final int REQUEST_PICK_CONTACT = 1;

    ScrollView ll_data_entry;
    MaterialEditText et_person_name;
    ImageView iv_contact;
    /**
     * Holds the dial code; a "+" typed into it is removed when the form is read.
     */
    TextInputEditText etPhoneCode;
    MaterialEditText phone_number;
    AppCompatAutoCompleteTextView et_country;
    AppCompatAutoCompleteTextView et_city;
    AppCompatAutoCompleteTextView et_neighborhood;
    AppCompatAutoCompleteTextView et_street;
    AppCompatAutoCompleteTextView et_building;
    TextInputLayout apartment_title;
    AppCompatAutoCompleteTextView et_apartment;
    TextView tv_address_type_title;
    Spinner address_type_spinner;
    AppCompatAutoCompleteTextView et_landmark;
    Button btn_done;
    LinearLayout buttonLayout;
    Button btnChange;
    Button btnCancel;
    Button btnConfirm;
    AppCompatAutoCompleteTextView searchData;
    LinearLayout searchFieldLayout;
    ImageButton clearFromData;
    CardView cv_address_old;
    CircleImageView contact_image;
    TextView contact_name;
    TextView contact_number;
    TextView address_name;
    Button btnNext;
    /**
     * Starts with the current address and is replaced by the label of whichever search result is
     * chosen.
     */
    TextView tv_address_map;

    /**
     * orderId is only handed to the success screen, while orderNumber is what the update task
     * receives.
     */
    private Long orderId;
    private String orderNumber;
    /**
     * Chooses between the sender and the recipient address here and is copied into the address
     * each time it is sent.
     */
    private Boolean isPickup;
    /**
     * The order's current address; the form's values are written into it only when it is sent.
     */
    private AddressBook address;
    /**
     * Start as the address's own coordinates; only a chosen search result replaces them.
     */
    private Double latitude;
    private Double longitude;
    /**
     * The last Geocoder results, kept so that a drop-down label can be mapped back to its Address.
     */
    private List<Address> searchResults = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipient_location_new);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.sms_update_location_title);
        }

        isPickup = readBooleanExtra("isPickup");
        // Any other value, including a missing extra, ends the screen before a listener is set.
        Serializable order = getIntent().getSerializableExtra("order");
        if (order instanceof OrderNew) {
            OrderNew orderNew = (OrderNew) order;
            orderId = orderNew.getId();
            orderNumber = orderNew.getOrderNumber();
            address = isPickup ? orderNew.getSenderAddres() : orderNew.getRecipientAddress();
        } else if (order instanceof PublicOrder) {
            PublicOrder publicOrder = (PublicOrder) order;
            orderId = publicOrder.getId();
            orderNumber = publicOrder.getOrderNumber();
            address = isPickup ? publicOrder.getSenderAddress() : publicOrder.getRecipientAddress();
        } else {
            finish();
            return;
        }
        // A missing address becomes an empty one, so the form shows blanks and the coordinates
        // start null, which makes Next refuse until a search picks a place.
        if (address == null) {
            address = new AddressBook();
        }
        latitude = address.getLat();
        longitude = address.getLon();

        contact_name.setText(address.getName());
        contact_number.setText(address.getPhone());
        // Both labels start with the same text; only tv_address_map changes later, when a search
        // result is picked.
        address_name.setText(describe(address));
        tv_address_map.setText(describe(address));
        // The form is filled now, so it already holds the current values when Change and Next
        // reach it.
        fillForm();

        btnChange.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btn_done.setOnClickListener(this);
        clearFromData.setOnClickListener(this);
        iv_contact.setOnClickListener(this);

        // Either the search or the done key of the keyboard starts the lookup; returning true
        // consumes the key.
        searchData.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                searchLocation(searchData.getText().toString());
                return true;
            }
            return false;
        });
        // The drop-down holds plain strings, so the chosen label is matched against each result's
        // text; when two results read the same, the first one wins.
        searchData.setOnItemClickListener((parent, view, position, id) -> {
            Object label = parent.getItemAtPosition(position);
            for (Address item : searchResults) {
                if (describe(item).equals(label)) {
                    onLocationSelected(item);
                    return;
                }
            }
        });

        // The screen opens on the current-address card with its Change, Cancel and Confirm
        // buttons.
        showStep(cv_address_old);
    }

    /**
     * Shows one step of the screen: the current address card, the address search or the form.
     */
    private void showStep(View step) {
        // For example, showStep(searchFieldLayout) shows the search field, Next and the map label
        // and hides the card, its buttons and the form; a view that is none of the three steps
        // hides all of them.
        boolean review = step == cv_address_old;
        boolean search = step == searchFieldLayout;
        boolean form = step == ll_data_entry;
        cv_address_old.setVisibility(review ? View.VISIBLE : View.GONE);
        buttonLayout.setVisibility(review ? View.VISIBLE : View.GONE);
        searchFieldLayout.setVisibility(search ? View.VISIBLE : View.GONE);
        btnNext.setVisibility(search ? View.VISIBLE : View.GONE);
        tv_address_map.setVisibility(search || form ? View.VISIBLE : View.GONE);
        ll_data_entry.setVisibility(form ? View.VISIBLE : View.GONE);
    }

    private void fillForm() {
        et_person_name.setText(address.getName());
        // The stored split of code and number is used only when both parts are present; otherwise
        // the full phone is split.
        if (!TextUtils.isEmpty(address.getPhoneCode()) && !TextUtils.isEmpty(address.getPhoneWithoutCode())) {
            etPhoneCode.setText(address.getPhoneCode());
            phone_number.setText(address.getPhoneWithoutCode());
        } else {
            fillPhone(address.getPhone());
        }
        et_country.setText(address.getCountryName());
        et_city.setText(address.getCityName());
        et_neighborhood.setText(address.getRegionName());
        et_street.setText(address.getStreetName());
        et_building.setText(address.getBuiding());
        et_apartment.setText(address.getApartment());
        et_landmark.setText(address.getLandmark());

        // The items follow AddressTypeEnum's ids, so an id is also the item's position.
        ArrayAdapter<SelectItemList> typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, AddressTypeEnum.getSelectItems(this));
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        address_type_spinner.setAdapter(typeAdapter);
        // The loop does not stop at a match, so the last matching type is selected; when none
        // matches, the spinner stays on its first item, and readForm will store that item's value.
        for (AddressTypeEnum type : AddressTypeEnum.values()) {
            if (type.getValue().equals(address.getAddressType())) {
                address_type_spinner.setSelection(type.getId());
            }
        }
    }

    /**
     * Splits a phone number into the dial code of the country it matches and the rest; a number
     * that matches no country goes into the number field whole.
     */
    private void fillPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // Every non-digit goes, so "+1 (555) 0100" becomes "15550100".
        String digits = phone.replaceAll("[^0-9]", "");
        // Empty digits give a null country, and the code field is then left as it is.
        String country = CountryCodes.getCountryForPhone(digits);
        String code = country != null ? CountryCodes.getDialCode(country) : null;
        if (!TextUtils.isEmpty(code)) {
            etPhoneCode.setText(code);
            // The number field gets the digits after the dial code's length; with the code "1",
            // "15550100" leaves "5550100".
            phone_number.setText(digits.substring(code.length()));
        } else {
            // The code field keeps whatever it held before.
            phone_number.setText(digits);
        }
    }

    /**
     * The address text the server gave, else its street, building, apartment, neighborhood, city
     * and country joined with ", ".
     */
    private String describe(AddressBook addressBook) {
        if (!TextUtils.isEmpty(addressBook.getAddressData())) {
            return addressBook.getAddressData();
        }
        List<String> parts = new ArrayList<>();
        for (String part : new String[]{addressBook.getStreetName(), addressBook.getBuiding(), addressBook.getApartment(),
                addressBook.getRegionName(), addressBook.getCityName(), addressBook.getCountryName()}) {
            if (!TextUtils.isEmpty(part)) {
                parts.add(part);
            }
        }
        // Empty parts are skipped, so an address with no parts at all reads as "".
        return TextUtils.join(", ", parts);
    }

    private String describe(Address found) {
        List<String> lines = new ArrayList<>();
        // getMaxAddressLineIndex is -1 when the Address has no lines, which gives "".
        for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
            lines.add(found.getAddressLine(i));
        }
        return TextUtils.join(", ", lines);
    }

    /**
     * Looks the typed text up with the Geocoder off the main thread. One match is taken at once;
     * several are offered in the search field's drop-down.
     */
    private void searchLocation(final String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        ApiUtils.hideKeyboard(searchData);
        new MyRoboAsyncTask<List<Address>>(this) {
            @Override
            public List<Address> call() throws Exception {
                // Asks for at most five matches; a Geocoder failure such as an IOException arrives
                // in handleException.
                return new Geocoder(RecipientLocationActivityNew.this, Locale.getDefault()).getFromLocationName(query, 5);
            }

            @Override
            protected void onSuccess(List<Address> found) throws Exception {
                super.onSuccess(found);
                // With no match the coordinates and the map label stay as they were.
                if (found == null || found.isEmpty()) {
                    ApiUtils.showLocationNotFoundDialog(RecipientLocationActivityNew.this);
                    return;
                }
                // Stored before branching, so the drop-down listener can find these results.
                searchResults = found;
                if (found.size() == 1) {
                    onLocationSelected(found.get(0));
                    return;
                }
                List<String> labels = new ArrayList<>();
                for (Address item : found) {
                    labels.add(describe(item));
                }
                // Each search sets a new adapter, which replaces the previous suggestions.
                searchData.setAdapter(new ArrayAdapter<String>(RecipientLocationActivityNew.this, android.R.layout.simple_dropdown_item_1line, labels));
                searchData.showDropDown();
            }

            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                // Every failure of the lookup shows the no-connection text, whatever its cause.
                ToastUtils.showInfoToastResSafely(RecipientLocationActivityNew.this, R.string.no_internet_con);
            }
        }.execute();
    }

    /**
     * Only the coordinates and the map label change; the form's text fields are not filled from
     * the Address.
     */
    private void onLocationSelected(Address found) {
        latitude = found.getLatitude();
        longitude = found.getLongitude();
        tv_address_map.setText(describe(found));
        searchData.dismissDropDown();
    }

    /**
     * Writes the form into the address. The street, city and name must be filled, and so must the
     * phone number. A country, city or neighborhood whose name was changed loses its old id and
     * code.
     */
    private boolean readForm() {
        // Checks run in this order and the first empty field takes the focus; nothing is written
        // into the address until all of them pass, so a failed check leaves it untouched.
        if (TextUtils.isEmpty(et_person_name.getText())) {
            ToastUtils.showInfoToastResSafely(this, R.string.please_contact_name);
            et_person_name.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(phone_number.getText())) {
            ToastUtils.showInfoToastResSafely(this, R.string.pls_fill_phone_name);
            phone_number.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(et_street.getText())) {
            ToastUtils.showInfoToastResSafely(this, R.string.required_recipient_street);
            et_street.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(et_city.getText())) {
            ToastUtils.showInfoToastResSafely(this, R.string.required_recipient_city);
            et_city.requestFocus();
            return false;
        }

        // The phone is rebuilt from the two fields, e.g. code "+1" and number "5550100" store "1",
        // "5550100" and "+15550100".
        String code = etPhoneCode.getText().toString().replace("+", "");
        String number = phone_number.getText().toString();
        address.setName(et_person_name.getText().toString());
        address.setPhoneCode(code);
        address.setPhoneWithoutCode(number);
        address.setPhone("+" + code + number);

        String country = et_country.getText().toString();
        // The typed name is compared with the stored one as exact text; an equal name keeps the
        // country's id and code.
        if (!country.equals(address.getCountryName())) {
            address.setCountryId(null);
            address.setCountryCode(null);
            address.setCountryName(country);
        }
        String city = et_city.getText().toString();
        if (!city.equals(address.getCityName())) {
            address.setCityId(null);
            address.setCityCode(null);
            address.setCityName(city);
        }
        String neighborhood = et_neighborhood.getText().toString();
        if (!neighborhood.equals(address.getRegionName())) {
            address.setNeighborhoodId(null);
            address.setNeighborhoodCode(null);
            address.setRegionName(neighborhood);
        }
        address.setStreetName(et_street.getText().toString());
        address.setBuiding(et_building.getText().toString());
        address.setApartment(et_apartment.getText().toString());
        address.setLandmark(et_landmark.getText().toString());
        address.setAddressType(AddressTypeEnum.values()[address_type_spinner.getSelectedItemPosition()].getValue());
        // These are the chosen search result's coordinates, or the address's own when no result
        // was picked.
        address.setLat(latitude);
        address.setLon(longitude);
        return true;
    }

    private void sendAddress() {
        // Set on every send, because Confirm sends the address without passing through readForm.
        address.setIsPickup(isPickup);
        new UpdateLocationNewTask(this, publicService, address, orderNumber) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                // Request errors and errors that are not network failures both show the
                // exception's message.
                if (e instanceof RequestException) {
                    ToastUtils.showInfoToastSafely(RecipientLocationActivityNew.this, e.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(RecipientLocationActivityNew.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoToastSafely(RecipientLocationActivityNew.this, e.getMessage());
                }
            }

            @Override
            protected void onSuccess(Boolean changed) {
                super.onSuccess(changed);
                // A false result keeps the screen open without any message.
                if (changed) {
                    Intent intent = new Intent(RecipientLocationActivityNew.this, LocationSuccessChangeActivity.class);
                    intent.putExtra("orderId", orderId);
                    // The referrer preference is overwritten before the success screen opens.
                    PreferenceUtils.setReferrer(RecipientLocationActivityNew.this, "");
                    startActivity(intent);
                    // Finishing removes this screen, so Back from the success screen does not
                    // return here.
                    finish();
                }
            }
        }.executeWithDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirm sends the address as it came with the order, without reading the form.
            case R.id.btnConfirm:
                sendAddress();
                break;
            case R.id.btnCancel:
                navigateHome();
                break;
            case R.id.btnChange:
                getSupportActionBar().setTitle(R.string.sms_update_location_title1);
                // Clears the previous query, but the coordinates from an earlier pick stay until a
                // new one is chosen.
                searchData.setText(null);
                showStep(searchFieldLayout);
                searchData.requestFocus();
                ApiUtils.showKeyboard(searchData, 1);
                break;
            case R.id.clear_from_data:
                searchData.setText(null);
                ApiUtils.showKeyboard(searchData, 1);
                break;
            case R.id.btnNext:
                // Coordinates may come from the original address, so Next works without a search
                // when the address had them; NaN values are refused like missing ones.
                if (latitude == null || longitude == null || latitude.isNaN() || longitude.isNaN()) {
                    ApiUtils.showLocationNotFoundDialog(this);
                    return;
                }
                ApiUtils.hideKeyboard(searchData);
                showStep(ll_data_entry);
                break;
            case R.id.iv_contact:
                // Picking from phone rows returns a row that carries one number together with the
                // contact's display name.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_PICK_CONTACT);
                break;
            case R.id.btn_done:
                if (readForm()) {
                    sendAddress();
                }
                break;
        }
    }

    /**
     * A picked contact fills the name and the phone fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick or a result without a data URI change nothing.
        if (requestCode != REQUEST_PICK_CONTACT || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // try-with-resources closes the cursor; with a null cursor there is nothing to close, and
        // the check below skips it.
        try (Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                et_person_name.setText(cursor.getString(0));
                // The picked number goes through fillPhone, so a dial code it starts with moves
                // into the code field.
                fillPhone(cursor.getString(1));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow leads to the same place as the Cancel button.
        if (item.getItemId() == android.R.id.home) {
            navigateHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
