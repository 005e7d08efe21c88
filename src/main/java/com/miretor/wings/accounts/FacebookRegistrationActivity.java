/*
 * Completes a Facebook sign-up. It receives a partly filled User, pre-fills the names and email,
 * loads the country list in the background into a spinner, and lets the user add a phone code and
 * number. On submit it checks the fields in a fixed order, writes them into the User, stores the
 * chosen marketplace in PreferenceUtils and runs a FacebookSignUpTask through publicService. A
 * returned User gets its password set to its Facebook access token and is handed back with
 * RESULT_OK, while the phone-code picker reports back through onActivityResult.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.SelectItemList;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.MarketPlaceItem;
import com.miretor.wings.ui.PhoneCodeListActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FacebookRegistrationActivity extends DialogFragmentActivity implements View.OnClickListener, Constants {
    @BindView(R.id.screen_default_toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_last_name)
    protected EditText et_last_name;
    @BindView(R.id.et_full_name)
    protected EditText et_full_name;
    @BindView(R.id.et_login)
    protected AutoCompleteTextView emailText;
    @BindView(R.id.et_phone)
    protected EditText etPhone;
    @BindView(R.id.etPhoneCode)
    protected EditText etPhoneCode;

    @BindView(R.id.btn_register)
    protected Button registerButton;
    @BindView(R.id.countryList)
    Spinner countryList;
    private User user;
    private AccountManager accountManager;
    protected FirebaseAnalytics firebaseAnalytics2;

    private TextWatcher textWatcher = createTextWatcher();
    /**
     * Boxed Boolean set only by the spinner listener; while it is false, handleRegistration
     * refuses to submit.
     */
    private Boolean countrySelected = false;
    /**
     * The marketplace behind the current spinner choice; null until the first selection.
     */
    private MarketPlaceItem selectedCountry = null;


    /**
     * Filled by loadCountries on a background thread; stays null when loading fails.
     */
    private ArrayList<MarketPlaceItem> marketPlaceItems;

    private void sendSignUpAnalytics() {
        tracker.set("&mobile_app_version", packageInfo.versionName);
        tracker.set("&source_of_visit", PreferenceUtils.getReferrer());
        tracker.set("&login_status", AccountUtils.isLoggedIn() ? "Logged In" : "Logged Out");
        // The customer id value is "0" when PreferenceUtils holds no user.
        tracker.set("&customer_id", PreferenceUtils.getUser() != null ? PreferenceUtils.getUser().getCustomerId().toString() : "0");
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Sign up facebook")
                .setAction("Click")
                .setLabel("Sign up facebook")
                .build());
    }

    private void loadCountries() {
        try {
            // Runs off the UI thread inside MyTask; on a JSON or I/O failure the list is left as
            // it was, which is null on the first load.
            marketPlaceItems = userService.getCountry();
        } catch (JSONException ex) {
            ex.printStackTrace();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void setupCountrySpinner() {
        // The adapter items come from getList in the same order as marketPlaceItems, and the
        // selection listener depends on that order.
        ArrayAdapter<SelectItemList> adapter = new ArrayAdapter<SelectItemList>(this, android.R.layout.simple_spinner_item, getList());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryList.setAdapter(adapter);
        countryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                countrySelected = true;
                // ArrayAdapter uses the position as the item id, so the selected id indexes
                // marketPlaceItems directly.
                selectedCountry = marketPlaceItems.get((int) countryList.getSelectedItemId());
                // Marketplace id 3 sets the phone code to 966 and every other marketplace sets
                // 971, replacing any code picked earlier from the phone-code list.
                if (selectedCountry.getMarketPlaceId() == 3) {
                    etPhoneCode.setText("966");
                } else {
                    etPhoneCode.setText("971");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    private boolean hasText(EditText editText) {
        return editText.length() > 0;
    }

    private List<String> getEmailAddresses() {
        // The names of the device's Google accounts become the email field's autocomplete
        // suggestions.
        final Account[] accounts = accountManager.getAccountsByType("com.google");
        final List<String> emailAddresses = new ArrayList<String>(accounts.length);
        for (Account account : accounts) {
            emailAddresses.add(account.name);
        }
        return emailAddresses;
    }

    private void updateRegisterButton() {
        // Enabled only with a non-empty phone and a non-empty email that AccountUtils accepts; the
        // names, phone code and country are checked later in handleRegistration.
        final boolean passwordsValid = hasText(etPhone)
                && hasText(emailText)
                && AccountUtils.isValidEmail(emailText.getText().toString());
        registerButton.setEnabled(passwordsValid);
    }

    private List<SelectItemList> getList() {
        List<SelectItemList> selectItemList = new ArrayList<SelectItemList>();
        // Without loaded countries the spinner gets an empty list, so nothing can be selected;
        // a submit then loads the countries again.
        if (marketPlaceItems == null) {
            return selectItemList;
        }
        for (MarketPlaceItem marketPlaceItem : marketPlaceItems) {
            selectItemList.add(new SelectItemList(marketPlaceItem.getMarketPlaceId(), marketPlaceItem.getCountry().getCountryName()));
        }
        return selectItemList;
    }


    private TextWatcher createTextWatcher() {
        return new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        };
    }


    /**
     * With a null User the screen stays open and shows the sign-up error instead of returning a
     * result.
     */
    public void finishWithUser(User user) {
        if (user != null) {
            final Intent intent = new Intent();
            intent.putExtra("user", user);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Log.d("SA", "onRegistrationResult: failed to authenticate");
            ToastUtils.showInfoToastResSafely(this, R.string.error_facebook_sign_up);
        }

    }

    public void handleRegistration(final View view) {
        ApiUtils.hideKeyboard(etPhone);
        final String email = emailText.getText().toString();
        final String phone = etPhone.getText().toString();
        // The checks run in this order and only the first failure is shown. The phone must have at
        // least 5 characters, and a missing phone code reuses the phone-length message.
        if (TextUtils.isEmpty(et_full_name.getText())) {
            ToastUtils.showInfoToastResSafely(this, R.string.min_first_name);
        } else if (TextUtils.isEmpty(et_last_name.getText())) {
            ToastUtils.showInfoToastResSafely(this, R.string.min_last_name);
        } else if (TextUtils.isEmpty(etPhoneCode.getText())) {
            ToastUtils.showInfoToastResSafely(this, R.string.min_phone_length);
        } else if (TextUtils.isEmpty(phone) || phone.length() < 5) {
            ToastUtils.showInfoToastResSafely(this, R.string.min_phone_length);
        } else if (!countrySelected) {
            ToastUtils.showInfoToastResSafely(this, R.string.select_country_length);
            if (marketPlaceItems == null) {
                new MyTask().execute();
            }
        } else {
            // The first-name value is read from the et_full_name field.
            user.setFirstName(et_full_name.getText().toString());
            user.setLastName(et_last_name.getText().toString());
            user.setEmail(email);
            // Joins code and number behind a leading plus; for example code "971" and number
            // "501234567" give "+971501234567".
            String phoneNumber = "+" + etPhoneCode.getText() + etPhone.getText().toString();
            user.setPhone(phoneNumber);
            // The marketplace id and country short name are stored before the request, so they are
            // kept even if the sign-up fails.
            PreferenceUtils.setMarketPlaceId(selectedCountry.getMarketPlaceId());
            if (selectedCountry != null && selectedCountry.getCountry() != null){
                PreferenceUtils.setCountryShortName(selectedCountry.getCountry().getShortName());
            }
            new FacebookSignUpTask(FacebookRegistrationActivity.this, publicService, user) {
                @Override
                protected void handleException(Exception ex) {
                    // After the base handling, a server RequestException shows the server's
                    // message and still sends the sign-up event; any other failure shows the
                    // generic error.
                    super.handleException(ex);
                    if (ex instanceof RequestException) {
                        RequestException httpEx = (RequestException) ex;
                        ToastUtils.showInfoToastSafely(FacebookRegistrationActivity.this, httpEx.getMessage());
                        sendSignUpAnalytics();
                    } else {
                        ToastUtils.showInfoToastResSafely(FacebookRegistrationActivity.this, R.string.error);
                    }
                }

                @Override
                protected void onSuccess(final User user) {
                    super.onSuccess(user);
                    if (user != null) {
                        sendSignUpAnalytics();
                        Bundle params = new Bundle();
                        params.putString("sign_up_facebook", "registration");
                        params.putString("status", "success");
                        params.putString("event", "Click");
                        params.putString("screen_name", String.valueOf(FacebookRegistrationActivity.class));
                        firebaseAnalytics2.logEvent("sign_up_facebook", params);
                        // The Facebook access token is put in the password field of the User that
                        // is returned.
                        user.setPassword(user.getFacebookAccessToken());
                        finishWithUser(user);
                    } else {
                        ToastUtils.showInfoToastResSafely(FacebookRegistrationActivity.this, R.string.error_facebook_sign_up);
                    }
                }

            }.startWithProgress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int returnCode, Intent intent) {
        super.onActivityResult(requestCode, returnCode, intent);
        // Request 2 forwards its result: OK passes the intent on and cancel cancels, and both
        // close this screen. Any other result code for request 2 is ignored.
        if (requestCode == 2 && returnCode == RESULT_OK) {
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == 13 && returnCode == RESULT_OK) {
            CountryItem countryItem = (CountryItem) intent.getSerializableExtra("countryItem");
            if (countryItem != null) {
                etPhoneCode.setText(countryItem.getPhoneCode());
            }
        } else if (requestCode == 2 && returnCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_register) {
            handleRegistration(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_registration_form_view);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        countrySelected = false;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.sign_up);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        accountManager = AccountManager.get(this);
        // Without a passed User nothing else is set up: countries are not loaded, and the button
        // gets no listener and the fields no watcher.
        if ((user = (User) this.readSerializableExtra("user")) == null) {
            return;
        }
        MyTask task = new MyTask();
        task.execute();
        // Starts disabled; the text watcher enables it once the phone and email are valid.
        registerButton.setEnabled(false);
        registerButton.setOnClickListener(this);
        emailText.addTextChangedListener(textWatcher);
        etPhone.addTextChangedListener(textWatcher);
        emailText.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, getEmailAddresses()));
        // Tapping the phone-code field opens PhoneCodeListActivity under request 13.
        etPhoneCode.setOnClickListener(v -> {
            Intent intent = new Intent(FacebookRegistrationActivity.this, PhoneCodeListActivity.class);
            startActivityForResult(intent, 13);

        });
        // A known email is filled in and locked, so only the other fields can be edited.
        if (user.getEmail() != null && !TextUtils.isEmpty(user.getEmail())) {
            emailText.setText(user.getEmail());
            emailText.setEnabled(false);
        }
        if (user.getLastName() != null && !TextUtils.isEmpty(user.getLastName())) {
            et_last_name.setText(user.getLastName());
        }
        if (user.getFirstName() != null && !TextUtils.isEmpty(user.getFirstName())) {
            et_full_name.setText(user.getFirstName());
        }
        WingApplication application = (WingApplication) getApplication();
        // Kept for the success event sent in handleRegistration.
        firebaseAnalytics2 = WingApplication.getFireBaseAnalytics();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the keyboard for any menu item; home closes the screen without setting a result.
        ApiUtils.hideKeyboard(emailText);
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateRegisterButton();
    }

    /**
     * Loads countries off the UI thread and builds the spinner back on it once loading ends.
     */
    class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                loadCountries();
            } catch (Exception ex) {
                // onPostExecute still runs and builds the spinner, which is empty when nothing
                // loaded, and then shows an error.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setupCountrySpinner();
            if (marketPlaceItems == null) {
                ToastUtils.showInfoToastResSafely(FacebookRegistrationActivity.this, R.string.error);
            }
        }
    }
}
