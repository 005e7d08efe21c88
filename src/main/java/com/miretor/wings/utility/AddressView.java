/*
 * Drives an expandable address form: it binds its child fields with ButterKnife after inflation,
 * fills them from a picked place, a contact, the stored user or a country, and reports taps,
 * errors and the finished place to an OnAddressClickListener. Text changes in the watched fields,
 * and most focus changes, rerun updateFabState, which shows the done button only while the
 * required fields pass. submitAddress copies the field values into a new CourierLocation on the
 * held Place and hands it, with an optional reference id, to the listener. onFinishInflate must
 * run before the other methods, since it binds the fields, loads settings and sets the first
 * country; a country must be set before applyPlace or submitAddress runs with a place, since both
 * read it.
 */
package com.miretor.wings.utility;

import java.io.IOException;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.CountryCodes;
import com.miretor.wings.data.CourierLocation;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.SettingsItem;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.international.CountryInterItem;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.Phonenumber;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.transitionseverywhere.extra.Scale;

import javax.inject.Inject;

import org.json.JSONException;
import java.util.Locale;

/**
 * Open and closed state comes from the base class's expanded flag and toggleLayout, which
 * hideForm, showForm and submitAddress drive.
 */
public class AddressView extends ExpandableLinearLayout {
    @BindView(R.id.title) TextView title;
    @BindView (R.id.et_postcode) MaterialEditText etPostcode;
    @BindView (R.id.iv_country) ImageView ivCountry;
    @BindView(R.id.et_suite) MaterialEditText etSuite;
    @BindView(R.id.ti_country) TextInputLayout tiCountry;
    @BindView(R.id.et_country) TextInputEditText etCountry;
    @BindView(R.id.et_address) MaterialEditText etAddress;
    @BindView(R.id.et_city) MaterialEditText etCity;
    @BindView(R.id.til_phone_code) TextInputLayout tiPhoneCode;
    @BindView(R.id.et_phone_code) TextInputEditText etPhoneCode;
    @BindView(R.id.et_phone) MaterialEditText etPhone;
    @BindView(R.id.et_sender_name) MaterialEditText etName;
    @BindView(R.id.content) LinearLayout content;
    /**
     * Gets focus in fillFromUser, which takes focus away from the form fields once they are
     * filled.
     */
    @BindView(R.id.et_temp) EditText etTemp;
    @BindView(R.id.ll_city) LinearLayout llCity;
    @BindView(R.id.ll_country) LinearLayout ll_country;
    @BindView(R.id.fab_done) FloatingActionButton fabDone;
    @BindView(R.id.iv_contact) ImageView ivContact;
    @BindView(R.id.et_ref_id) MaterialEditText et_ref_id;
    @BindView(R.id.et_sender_email) MaterialEditText et_sender_email;
    @BindView(R.id.ll_refId) LinearLayout ll_refId;
    @BindView(R.id.refId_line) View refId_line;
    /**
     * May be null; every callback site checks it first, so with no listener, taps and errors are
     * dropped.
     */
    OnAddressClickListener listener;
    /**
     * Injected in onFinishInflate outside edit mode; loadDefaultCountry needs it.
     */
    @Inject UserService userService;
    /**
     * Null until setCountry runs; applyPlace, submitAddress and the country match in
     * isDomesticCountry read it.
     */
    private CountryInterItem country;
    /**
     * A single column, so column 0 of the phone cursor in onContactPicked is the number.
     */
    private static final String[] phoneProjection = new String[]{
            Phone.NUMBER,
    };
    /**
     * Set only by setSenderMode; once true, onClickCountry no longer opens the country picker.
     */
    private boolean countryLocked = false;
    /**
     * True only for a logged-in user whose settings flag is set; together with a false isSender it
     * enables the reference id field and its value in submitAddress.
     */
    private boolean hasReferenceId = false;

    /**
     * Starts true, but each attribute-reading constructor replaces it with attribute index 0,
     * which defaults to false.
     */
    private boolean isSender = true;
    /**
     * The last accepted place; submitAddress writes its CourierLocation, and if it stays null the
     * listener receives null.
     */
    private Place place;
    /**
     * Loaded in onFinishInflate; updateFabState, the suite Next handler, onClickCountry and
     * submitAddress dereference it, so none of them may run before inflation finishes.
     */
    private SettingsItem settings;

    public AddressView(Context context) {
        this(context, null);
    }

    public AddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads index 0 of the R.styleable.CircleImageView set as isSender, default false, then
     * recycles the TypedArray at once.
     */
    public AddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        isSender = a.getBoolean(0, false);
        a.recycle();
    }

    /**
     * Same attribute read as the three-argument constructor, for API 21 and above.
     */
    @TargetApi(21)
    public AddressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        isSender = a.getBoolean(0, false);
        a.recycle();
    }

    /**
     * Shows empty fields in red only while unfocused, through the met hint colour;
     * onFieldTextChanged resets that colour once text appears. Text colour depends only on focus.
     */
    private void updateFieldColors(final MaterialEditText editText, boolean hasFocus){
        if(!isNotEmpty(editText.getText())){
            if(!hasFocus) {
                editText.setMetHintTextColor(getContext().getResources().getColor(R.color.back_background_red));
            } else {
                editText.setHintTextColor(getContext().getResources().getColor(R.color.sub_title));
            }
        } else {
            editText.setHintTextColor(getContext().getResources().getColor(R.color.sub_title));
        }

        if(hasFocus){
            editText.setMetTextColor(getContext().getResources().getColor(R.color.r_bar_color));
        } else {
            editText.setMetTextColor(getContext().getResources().getColor(R.color.menu_item_text));
        }
    }

    /**
     * Every text change rechecks the done button, and any non-empty text clears the red hint set
     * by updateFieldColors.
     */
    private void onFieldTextChanged(final MaterialEditText editText, Editable editable){
        updateFabState();
        if(editable.length() > 0){
            editText.setMetHintTextColor(getContext().getResources().getColor(R.color.sub_title));
        }
    }

    /**
     * Starts with the dial code of the stored country. A stored user phone longer than five
     * characters replaces that fallback with the three characters after an optional plus, e.g.
     * "+971501234567" gives "971". A positive country code from the parsed number wins; otherwise
     * the SIM country value is used unless it is empty or "1", in which case the fallback is
     * returned.
     */
    private String getPhoneCode(){
        final User user = PreferenceUtils.getUser();
        final String[] phoneCodes = {CountryCodes.getDialCode(PreferenceUtils.getCountryShortName())};
        String simCountryName = ApiUtils.getSimCountryName(getContext());
        if(!TextUtils.isEmpty(user.getPhone()) && user.getPhone().length() > 5){
            int index = user.getPhone().contains("+") ? 1 : 0;
            phoneCodes[0] = user.getPhone().substring(index, index + 3);
            final Phonenumber.PhoneNumber phoneNumber = ApiUtils.parsePhoneNumber(user.getPhone());
            if(phoneNumber != null){
                if(phoneNumber.getCountryCode() > 0) {
                    return String.valueOf(phoneNumber.getCountryCode());
                } else if (TextUtils.isEmpty(simCountryName) || simCountryName.equals("1")) {
                    return phoneCodes[0];
                } else {
                    return  simCountryName;
                }
            } else if (TextUtils.isEmpty(simCountryName) || simCountryName.equals("1")) {
                return phoneCodes[0];
            } else {
                return  simCountryName;
            }
        } else {
            if (TextUtils.isEmpty(simCountryName) || simCountryName.equals("1"))
                return phoneCodes[0];
            else
                return simCountryName;
        }
    }

    /**
     * Valid needs an address, a suite, a phone of at least seven characters, a city when the
     * country is foreign and international orders are allowed, and an email that is empty or
     * passes AccountUtils.isValidEmail. The name is not checked. E.g. phone "123456" fails on
     * length alone.
     */
    private boolean updateFabState(){
        boolean valid = isNotEmpty(etAddress.getText());

            if(!isNotEmpty(etSuite.getText())){
                valid = false;
            }

           if(!isNotEmpty(etPhone.getText()) || etPhone.getText().length() < 7){
                valid = false;
            }

        // Logged-out users get international orders disabled in onFinishInflate, so this check
        // never requires a city for them.
        if(!isDomesticCountry() && !settings.getDisableInternationalOrders() && !isNotEmpty(etCity.getText())){
            valid = false;
        }

        if(isNotEmpty(et_sender_email.getText()) && !AccountUtils.isValidEmail(et_sender_email.getText())){
            valid = false;
        }

        // The done button animates only when its visibility actually changes, so repeated calls
        // with the same result do nothing visible.
        if (valid) {
            if(fabDone.getVisibility() != VISIBLE) {
                ViewUtils.setGone(fabDone, false);
                fabDone.startAnimation(getFadeInAnimation());

            }
        } else {
            if(fabDone.getVisibility() != GONE) {
                fabDone.startAnimation(getFadeOutAnimation());
                ViewUtils.setGone(fabDone, true);
            }
        }

        // applyPlace uses this result to decide whether to submit at once.
        return valid;
    }

    /**
     * Null and zero-length text both count as empty.
     */
    private boolean isNotEmpty(Editable editable){
        return !TextUtils.isEmpty(editable);
    }

    /**
     * Runs userService.getDefaultCountry in the task's call and applies the result with setCountry
     * in onSuccess; if the request fails, country is left as it was.
     */
    public void loadDefaultCountry(){
        new MyRoboAsyncTask<CountryInterItem>(getContext()){

            @Override
            public CountryInterItem call() throws RequestException, JSONException, IOException {
                 return userService.getDefaultCountry();
            }

            @Override
            protected void onSuccess(CountryInterItem result) throws Exception {
                super.onSuccess(result);
                setCountry(result);
            }
        }.execute();
    }

    /**
     * Clears expanded before toggleLayout updates content, rechecks the button, then reports
     * onClosed.
     */
    public void hideForm() {
        ApiUtils.hideKeyboard(AddressView.this);
        expanded = false;
        toggleLayout(content);
        updateFabState();
        if(listener != null) listener.onClosed();
    }

    /**
     * Null or empty input is ignored. Non-digits are stripped, so "+971 50 123 4567" becomes
     * "971501234567". With at least seven digits and a matching country, e.g. one whose dial code
     * is "971", the code goes to the code field and the remaining "501234567" to the number.
     * Digits that match no country, or fewer than seven, keep the whole number and take the code
     * from getPhoneCode.
     */
    public void fillPhone(String phone) {
        if(!TextUtils.isEmpty(phone)){
            phone = phone.replaceAll("[^0-9]", "");
            if(phone.length() >= 7) {
                String countryCode = CountryCodes.getCountryForPhone(phone);
                if(countryCode != null){
                    String code = CountryCodes.getDialCode(countryCode);
                    if(!TextUtils.isEmpty(code)){
                        etPhoneCode.setText(code);
                        etPhone.setText(phone.substring(code.length()));
                    }
                    // Returns even when the matched country has no dial code, leaving both fields
                    // unchanged.
                    return;
                }
            }
            etPhoneCode.setText(getPhoneCode());
            etPhone.setText(phone);
        }
    }

    /**
     * Fills phone and name from the stored user; the last name is appended only when it is not
     * null, and an empty first name leaves the name field alone.
     */
    public void fillFromUser(){
        final User user = PreferenceUtils.getUser();
        fillPhone(user.getPhone());

        if(!TextUtils.isEmpty(user.getFirstName())){
            StringBuilder name = new StringBuilder(user.getFirstName());

            if(user.getLastName() != null){
                name.append(" ").append(user.getLastName());
            }

            etName.setText(name.toString());
        }

        etTemp.requestFocus();
    }

    /**
     * Accepts a picked place only if its country code matches the chosen country; otherwise it
     * shows a toast and returns false without touching the form.
     * When the form is then complete it submits at once and returns true; otherwise it focuses the
     * suite field.
     */
    public boolean applyPlace(Place place, Activity activity){
        if(place != null){
            // With no address text the country check is skipped, so the held place is not
            // replaced, but the contact fields below are still filled.
            if (!TextUtils.isEmpty(place.getAddress())) {
                // Compares case-insensitively and needs country to be set.
                if (country.getSortName().equalsIgnoreCase(place.getCountryCode())) {
                    this.place = place;
                    etAddress.setText(place.getAddress());
                } else {
                    ToastUtils.showInfoToastResSafely(activity, R.string.validate_country_message);
                    return false;
                }
            }

            // getCourierLocation must be non-null here; each contact field is copied only when
            // non-empty, so existing input survives blanks.
            if (!TextUtils.isEmpty(place.getCourierLocation().getRoomNumber()))
                etSuite.setText(place.getCourierLocation().getRoomNumber());
            if (!TextUtils.isEmpty(place.getCourierLocation().getContactName()))
                etName.setText(place.getCourierLocation().getContactName());
            if (!TextUtils.isEmpty(place.getCourierLocation().getEmailAddress()))
                et_sender_email.setText(place.getCourierLocation().getEmailAddress());
            if (!TextUtils.isEmpty(place.getCourierLocation().getPhoneNumber()))
                fillPhone(place.getCourierLocation().getPhoneNumber());
        }
        // A form that is complete after filling is submitted straight away and true is returned.
        if(updateFabState()){
            submitAddress();
            return true;
        } else {
            // Focus moves to the suite only when it is empty; otherwise false returns with focus
            // unchanged.
            if(TextUtils.isEmpty(etSuite.getText())) {
                etSuite.requestFocus();
                // simulate a tap so the suite field opens the keyboard
                new Handler().postDelayed(() -> {
                    etSuite.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    etSuite.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                }, 200);
            }
            return false;
        }

    }

    /**
     * Errors go to the listener as a string resource id; with no listener they are dropped.
     */
    public void notifyError(int message){
        if(listener != null) listener.onError(message);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must be inflated into this view before ButterKnife.bind, or the bound fields
        // would not be found.
        inflate(getContext(), R.layout.address_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans-Medium.otf", title , etCountry, etAddress, etSuite, etName, etPhoneCode, etPhone, etCity, etPostcode, et_ref_id);
        tiCountry.setTypeface(TypefaceUtils.loadTypefaceFromView("fonts/Blogger_Sans.otf", tiCountry));
        tiPhoneCode.setTypeface(TypefaceUtils.loadTypefaceFromView("fonts/Blogger_Sans.otf", tiPhoneCode));

        // Skipped in the layout editor, where the application component is not available.
        if(!isInEditMode()) {
            ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
        }
        hasReferenceId = (AccountUtils.isLoggedIn() && PreferenceUtils.getUserSettings().getDisableReferenceId())? true : false;
        // A logged-out user gets fresh settings with international orders disabled, which hides
        // the city requirement and blocks the country picker.
        if (AccountUtils.isLoggedIn()) {
            settings = PreferenceUtils.getUserSettings();
        } else {
            settings = new SettingsItem();
            settings.setDisableInternationalOrders(Boolean.TRUE);
        }
        // Only these two marketplace ids get the pickup location title.
        if (PreferenceUtils.getMarketPlaceId() == 21|| PreferenceUtils.getMarketPlaceId() == 33) {
            title.setText(R.string.pickup_location_title);
        }else{
            title.setText(R.string.where_are_we_picking_it_from);
        }

        // Uses the stored country if there is one, else fetches the default; the result goes
        // through setCountry.
        final CountryInterItem defaultCountry = PreferenceUtils.getUserCountry();
        if(defaultCountry != null){
            setCountry(defaultCountry);
        } else {
            loadDefaultCountry();
        }

        etSuite.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                onFieldTextChanged(etSuite, editable);
            }
        });
        etSuite.setOnFocusChangeListener((v, hasFocus) -> {
            updateFabState();
            updateFieldColors(etSuite, hasFocus);
        });
        // Next on the suite stays put with an error when it is empty, then goes to the name for a
        // domestic country or disabled international orders, otherwise to the city.
        etSuite.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_NEXT){
                if(!isNotEmpty(etSuite.getText())){
                    notifyError(R.string.valid_suite_field);
                    etSuite.requestFocus();
                    return true;
                }

                if(isDomesticCountry() || settings.getDisableInternationalOrders()) {
                    etName.requestFocus();
                }else{
                    etCity.requestFocus();
                }
                return true;
            }

            return false;
        });
        etName.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                onFieldTextChanged(etName, editable);
            }
        });
        // Next on the name requires text, then moves to the phone.
        etName.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_NEXT){
                if(!isNotEmpty(etName.getText())){
                    notifyError(R.string.please_contact_name);
                    etName.requestFocus();
                    return true;
                }

                etPhone.requestFocus();
                return true;
            }
            return false;
        });
        etName.setOnFocusChangeListener((v, hasFocus) -> {
            updateFabState();
            updateFieldColors(etName, hasFocus);
        });
        etPhone.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                onFieldTextChanged(etPhone, editable);
            }
        });
        // Done on the phone needs at least seven characters, matching updateFabState, then goes to
        // the reference id when that field is active, otherwise to the email.
        etPhone.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_DONE){
                if(!isNotEmpty(etPhone.getText()) || etPhone.getText().length() < 7){
                    notifyError(R.string.min_phone_length);
                    etPhone.requestFocus();
                    return true;
                }

                updateFabState();
                if(hasReferenceId && !isSender){
                    et_ref_id.requestFocus();
                } else {
                    et_sender_email.requestFocus();
                }
                return true;
            }
            return false;
        });
        etPhone.setOnFocusChangeListener((v, hasFocus) -> {
            updateFabState();
            updateFieldColors(etPhone, hasFocus);
        });
        et_sender_email.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                onFieldTextChanged(et_sender_email, editable);
            }
        });
        // Unlike updateFabState, which accepts an empty email, Done here requires whatever
        // AccountUtils.isValidEmail accepts before hiding the keyboard.
        et_sender_email.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_DONE){
                if(!AccountUtils.isValidEmail(et_sender_email.getText())){
                    notifyError(R.string.enter_valid_email);
                    et_sender_email.requestFocus();
                    return true;
                }

                ApiUtils.hideKeyboard(et_sender_email);
                updateFabState();
                return true;
            }
            return false;
        });
        et_sender_email.setOnFocusChangeListener((v, hasFocus) -> {
            updateFieldColors(et_sender_email, hasFocus);
        });

        // Registered once here, so it follows the isSender value from the constructor, not a later
        // setSenderMode call.
        if(hasReferenceId && !isSender) {
            et_ref_id.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable editable) {
                    super.afterTextChanged(editable);
                    onFieldTextChanged(et_ref_id, editable);
                }
            });

            et_ref_id.setOnEditorActionListener((v, actionId, event) -> {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    et_sender_email.requestFocus();
                    return true;
                }
                return false;
            });
            et_ref_id.setOnFocusChangeListener((v,  hasFocus) -> {
                updateFieldColors(et_ref_id, hasFocus);
            });
        }

            // The city watcher runs updateFabState both directly and through onFieldTextChanged.
            etCity.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable editable) {
                    super.afterTextChanged(editable);
                    updateFabState();
                    onFieldTextChanged(etCity, editable);
                }
            });

            // Next on the city requires text, then moves to the postcode.
            etCity.setOnEditorActionListener((v, actionId, event) -> {
                if(actionId == EditorInfo.IME_ACTION_NEXT){
                    if(!isNotEmpty(etCity.getText())){
                        notifyError(R.string.valid_city_name);
                        etCity.requestFocus();
                        return true;
                    }

                    etPostcode.requestFocus();
                    return true;
                }

                return false;
            });
            etCity.setOnFocusChangeListener((v, hasFocus) -> {
                updateFabState();
                updateFieldColors(etCity, hasFocus);
            });

            // The postcode is never required; its focus changes only update colours.
            etPostcode.setOnFocusChangeListener((v, hasFocus) -> {
                updateFieldColors(etPostcode, hasFocus);
            });
        }
    @OnClick(2131363174)
    public void openClick(final View view){
        // Starts a scale transition on this view before hideForm so the layout change animates.
        TransitionManager.beginDelayedTransition(AddressView.this, new Scale());
        hideForm();
    }
    @OnClick({ 2131362578, 2131362264 })
    void onClickAddress(View view) {
        if (listener != null)
            listener.onAddressClick();
    }

    @OnClick(R.id.iv_contact)
    void onClickContact(View view) {
        if (listener != null)
            listener.onContactClick();
    }

    @OnClick({ 2131362581, 2131363160, 2131362275 })
    void onClickCountry(View view) {
        // The picker opens only while the country is unlocked, a listener is set and international
        // orders are allowed.
        if(!countryLocked &&  listener != null && !settings.getDisableInternationalOrders()) listener.onCountryClick();
    }

    @OnClick({ R.id.et_phone_code, R.id.til_phone_code })
    void onClickPhoneCode(View view) {
        if(listener != null) listener.onPhoneCodeClick();
    }

    /**
     * Fills name and phone from a picked contact URI; the form is toggled first when not expanded.
     */
    public void onContactPicked(Intent data){

        if(!expanded) {
            hideForm();
        }


        ContentResolver contentResolver = getContext().getContentResolver();

        try {
            Uri result = data.getData();

            // get the contact id from the Uri
            Cursor cursor = contentResolver.query(result, null, null, null, null);
            // Any exception here, including from a null cursor or missing column, is caught by the
            // outer handler, which stops before the phone query.
            try {
                cursor.moveToFirst();
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                // get the contact's name
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                etName.setText(name);
            } finally {
                cursor.close();
            }

            // Each returned row goes through fillPhone, so when a contact has several numbers the
            // last row's number stays.
            final Cursor phone = contentResolver.query(result, phoneProjection, null, null, null);
            if (phone == null) return;
            try {
                while (phone.moveToNext()) {
                    fillPhone(phone.getString(0));
                }
            } finally {
                phone.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks and disables every country control and removes the drop-down drawable; the reference
     * id row is hidden for a sender and shown for a recipient.
     */
    public void setSenderMode(Boolean isSender){
        countryLocked = true;
        ll_country.setEnabled(false);
        ll_country.setClickable(false);
        tiCountry.setClickable(false);
        tiCountry.setEnabled(false);
        etCountry.setClickable(false);
        etCountry.setEnabled(false);
        etCountry.setCompoundDrawables(null,null,null,null);
        ViewUtils.setGone(ll_refId, isSender);
        if (isSender) {
            this.isSender = true;
            etPhone.setHint(R.string.sender_phone);
            etPhone.setFloatingLabelText(getResources().getString(R.string.sender_phone));
            etName.setHint(getResources().getString(R.string.sender_name));
            etName.setFloatingLabelText(getResources().getString(R.string.sender_name));
            et_sender_email.setHint(R.string.sender_email);
            et_sender_email.setFloatingLabelText(getResources().getString(R.string.sender_email));
            // Only sender mode prefills the email, with the stored user's address.
            et_sender_email.setText(PreferenceUtils.getUser().getEmail());
        } else {
            this.isSender = false;
            etPhone.setHint(R.string.recipient_phone);
            etPhone.setFloatingLabelText(getResources().getString(R.string.recipient_phone));
            etName.setHint(getResources().getString(R.string.recipient_name));
            etName.setFloatingLabelText(getResources().getString(R.string.recipient_name));
            et_sender_email.setHint(R.string.recipient_email);
            et_sender_email.setFloatingLabelText(getResources().getString(R.string.recipient_email));
        }
    }

    public CountryInterItem getCountry() {
        return country;
    }

    public Place getPlace() {
        return place;
    }

    /**
     * Changes only the labels, leaving the country lock, isSender and the reference id row as they
     * are.
     */
    public void setRecipientLabels(){
        etPhone.setHint(R.string.recipient_phone);
        etPhone.setFloatingLabelText(getResources().getString(R.string.recipient_phone));
        etName.setHint(getResources().getString(R.string.recipient_name));
        etName.setFloatingLabelText(getResources().getString(R.string.recipient_name));
        et_sender_email.setHint(R.string.recipient_email);
        et_sender_email.setFloatingLabelText(getResources().getString(R.string.recipient_email));
    }

    @OnClick(R.id.fab_done)
    void done(View view) {
        submitAddress();
    }

    /**
     * True when the selected country's sort name equals the stored country short name ignoring
     * case, e.g. "ae" against "AE"; false while country is null.
     */
    protected  boolean isDomesticCountry()
    {
        if(country!= null &&
                (("AE".equalsIgnoreCase(country.getSortName())
                        && "AE".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))
                || ("SA".equalsIgnoreCase(country.getSortName())
                && "SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))
                || ("UZ".equalsIgnoreCase(country.getSortName())
                && "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))
                || PreferenceUtils.getCountryShortName().equalsIgnoreCase(country.getSortName()))){
            return true;
        }
        return false;
    }

    /**
     * Replaces the place's CourierLocation with a new one built from the fields, so values set
     * earlier by applyPlace are replaced by what the form shows now.
     */
    public void submitAddress(){
        if(place != null){
            // country must already be set; the place takes its sort name as country code.
            place.setCountryCode(country.getSortName());
            CourierLocation courierLocation = new CourierLocation();
            courierLocation.setContactName(etName.getText().toString());
            // Code and number are joined with a space, e.g. "971" and "501234567" give "971
            // 501234567".
            courierLocation.setPhoneNumber(etPhoneCode.getText().toString() + " " + etPhone.getText().toString());
            courierLocation.setRoomNumber(etSuite.getText().toString());

            // Reduces to: city and postcode are written for a foreign country or whenever
            // international orders are allowed.
            if(!isDomesticCountry() ||
                    (isDomesticCountry() && !settings.getDisableInternationalOrders())){
                courierLocation.setCityName(etCity.getText().toString());
                courierLocation.setPostCode(etPostcode.getText().toString());
            }
            courierLocation.setEmailAddress(et_sender_email.getText().toString());
            place.setCourierLocation(courierLocation);
        }
        // Without a listener the place is still updated but the form is not toggled and nothing is
        // reported.
        if(listener != null){
            ApiUtils.hideKeyboard(etSuite);


            toggleLayout(content);
            // The reference id is sent only for a recipient form with reference ids on; otherwise
            // an empty string is passed.
            String refId = (hasReferenceId && !isSender) ? et_ref_id.getText().toString() : "";
            listener.onSubmit(place, refId);
        }
    }

    public void setPhoneCode(final String phoneCode){
        etPhoneCode.setText(phoneCode);
    }

    /**
     * Sets expanded before toggleLayout and hides the button without animation; it returns when
     * updateFabState next finds the form valid.
     */
    public void showForm() {
        ApiUtils.hideKeyboard(AddressView.this);
        expanded = true;
        toggleLayout(content);
        ViewUtils.setGone(fabDone, true);
    }

    /**
     * country must be non-null. Changing to a different country id clears the address text, but
     * the held place is kept.
     */
    public void setCountry(CountryInterItem country){
        if(this.country != null && !this.country.getCountryId().equals(country.getCountryId())){
            etAddress.setText(null);
        }

        this.country = country;
        etCountry.setText(country.getName());
        // Same domestic test as isDomesticCountry; the city row is hidden for a domestic country
        // and shown otherwise.
        if(("AE".equalsIgnoreCase(country.getSortName())
                && "AE".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))
                || ("SA".equalsIgnoreCase(country.getSortName())
                && "SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))
                || ("UZ".equalsIgnoreCase(country.getSortName())
                && "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))
                || (country != null && country.getSortName().equalsIgnoreCase(PreferenceUtils.getCountryShortName()))) {
            ViewUtils.setGone(llCity, true);
        } else {
            ViewUtils.setGone(llCity, false);
        }
        // The flag drawable name comes from the lowercase sort name, e.g. "AE" gives "ic_ae".
        ivCountry.setImageDrawable(ImageUtils.getDrawableByName("ic_" + country.getSortName().toLowerCase(Locale.ROOT)));
        final String phoneCode = CountryCodes.getDialCode(country.getSortName());
        // The dial code is replaced only while no phone number has been typed, so a filled number
        // keeps its code.
        if(!TextUtils.isEmpty(phoneCode) && etPhone.getText().toString().isEmpty()){
            etPhoneCode.setText(phoneCode);
        }
        updateFabState();
    }

    public void setListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the place, null included, without the country check applyPlace makes; a non-null
     * place fills the address and moves focus to the suite.
     */
    public void setPlace(Place place){
        this.place = place;
        if(place != null) {
            etAddress.setText(place.getAddress());
            updateFabState();
            etSuite.requestFocus();
            // simulate a tap so the suite field opens the keyboard
            new Handler().postDelayed(() -> {
                etSuite.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                etSuite.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }, 200);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Callbacks the form sends to its host. onSubmit may receive a null place and an empty
     * reference id, and onError receives a string resource id.
     */
    public interface OnAddressClickListener {
        public void onPhoneCodeClick();

        public void onAddressClick();

        public void onCountryClick();

        public void onClosed();

        public void onSubmit(Place place, String refId);

        public void onContactClick();

        public void onError(int messageRes);
    }
}
