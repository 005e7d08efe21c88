/*
 * Runs the sign-up screen: it collects first and last name, email, phone code and number, and
 * password, checks them locally, then registers the user through userService inside a
 * SafeAsyncTask. On success it stores the returned user and settings and hands the user back to
 * the caller as a RESULT_OK extra. A second path signs up through the Facebook SDK, validates the
 * token on the server, and either returns the user directly or opens FacebookRegistrationActivity
 * and relays its result. The country list loads in the background, and a muted background video
 * restarts on every resume.
 */
package com.miretor.wings.accounts;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.SelectItemList;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.CountryManager;
import com.miretor.wings.data.client.CustomerNotFoundException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.MarketPlaceItem;
import com.miretor.wings.ui.PhoneCodeListActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.SafeAsyncTask;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yqritc.scalablevideoview.ScalableVideoView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Also acts as its own click listener for the register, password-info and Facebook buttons, and as
 * the MediaPlayer prepared listener.
 */
public class RegistrationActivity extends DialogFragmentActivity implements View.OnClickListener, Constants, MediaPlayer.OnPreparedListener {

    protected FirebaseAnalytics analytics;
    @BindView(R.id.countryList) Spinner countryList;
    @BindView(R.id.screen_default_toolbar) Toolbar toolbar;
    @BindView(R.id.et_confirm_password) protected AutoCompleteTextView confirmPasswordText;
    @BindView(R.id.et_full_name) protected AutoCompleteTextView et_full_name;
    @BindView(R.id.et_last_name) protected AutoCompleteTextView et_last_name;
    @BindView(R.id.et_login) protected AutoCompleteTextView emailText;
    @BindView(R.id.et_password) protected AutoCompleteTextView passwordText;
    @BindView(R.id.et_phone) protected EditText etPhone;
    @BindView(R.id.etPhoneCode) protected EditText etPhoneCode;
    @BindView(R.id.btn_register) protected Button registerButton;
    @BindView(R.id.btnFb) Button btnFb;
    @BindView(R.id.video_view) ScalableVideoView mVideoView;
    @BindView(R.id.pb_loading) ProgressBar pbLoading;
    @BindView(R.id.background_loading) ImageView backgroundLoading;
    @BindView(R.id.tv_countryName) protected TextView tv_countryName;
    @BindView(R.id.btnPasswordInfo) ImageView btnPasswordInfo;
    /**
     * Obtained in onCreate; getEmailAddresses reads device accounts through it.
     */
    private AccountManager accountManager;
    /**
     * Non-null exactly while a registration attempt is in flight; handleRegistration returns early
     * while it is set, and onFinally clears it.
     */
    private SafeAsyncTask<Boolean> signUpTask;
    private String password;
    /**
     * Holds the form user while the task runs, then the server's returned user, which
     * onRegistrationResult puts in the result intent.
     */
    private User user;
    private CountryManager countryManager;
    /**
     * Stays null if loadCountries fails, because both of its catch blocks only print the stack
     * trace.
     */
    private ArrayList<MarketPlaceItem> marketPlaceItems;
    /**
     * Set only from the country spinner's selection listener; the sign-up task falls back to
     * defaults while it is null.
     */
    private MarketPlaceItem selectedMarketPlaceItem;
    private String confirmPassword;
    private String email;
    private CallbackManager callbackManager;
    private AppEventsLogger eventsLogger;
    /**
     * Built during instance initialization, before the views are bound, but it only touches views
     * from afterTextChanged, which cannot fire until onCreate attaches it.
     */
    private TextWatcher textWatcher = createFormTextWatcher();

    /**
     * True for any non-empty field, including one holding only spaces.
     */
    private boolean hasText(EditText editText) {
        return editText.length() > 0;
    }

    /**
     * Requires at least 4 characters: "abcd" passes, "abc" fails.
     */
    private boolean hasMinimumLength(EditText editText) {
        return editText.length() > 3;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btn_register:
                // The analytics hit is sent before validation, so it counts taps, not successful
                // sign-ups.
                tracker.send(new HitBuilders.EventBuilder().setCategory("Sign up positive").setAction("Click").setLabel("Sign up positive").build());
                handleRegistration(view);
                break;
            case R.id.btnPasswordInfo:
                showPasswordInfoDialog();
                break;
            case R.id.btnFb:
                tracker.send(new HitBuilders.EventBuilder().setCategory("Sign up facebook positive").setAction("Click").setLabel("Sign up facebook positive").build());
                // A current token that already grants the email permission is validated as is,
                // with no new login.
                if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getPermissions().contains("email")) {
                    validateCurrentFacebookToken();
                } else {
                    // A token without the email permission is logged out first, so the new login
                    // asks for email again.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
                }

                break;
        }
    }

    /**
     * The anonymous subclass adds screen-specific handling on top of FacebookValidateTask's own
     * callbacks, then startWithProgress launches it.
     */
    private void validateFacebookToken(final AccessToken accessToken) {
        new FacebookValidateTask(this, publicService, accessToken.getToken()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // A server-side rejection logs the Facebook session out, so the next tap on the
                // Facebook button starts a fresh login instead of reusing the rejected token.
                if (e instanceof RequestException) {
                    LoginManager.getInstance().logOut();
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showInfoToastSafely(RegistrationActivity.this, requestException.getMessage());
                    trackFacebookSignUpIntent();
                } else
                    showToastOnUiThread(getString(R.string.error_facebook_sign_up));
            }

            @Override
            protected void onSuccess(final User user) {
                super.onSuccess(user);
                // A null user from validation ends the flow without any message.
                if (user != null) {
                    GraphRequest request = null;
                    // The Graph "me" request supplies the email, because the validated user may
                    // not carry one; the callback then decides where the flow goes.
                    request = GraphRequest.newMeRequest(accessToken, (object, response) -> {
                        if (object != null && object.has("email")) {
                            user.setEmail(object.optString("email"));
                        }
                        // An empty session id means the account still needs details, so the token
                        // is attached and FacebookRegistrationActivity opens with request code 2;
                        // onActivityResult relays its outcome.
                        if (TextUtils.isEmpty(user.getSessionId())) {
                            user.setFacebookAccessToken(accessToken.getToken());

                            Intent completeRegistration = new Intent(RegistrationActivity.this,
                                    FacebookRegistrationActivity.class);
                            completeRegistration.putExtra("user", user);
                            startActivityForResult(completeRegistration, 2);
                        } else {
                            trackFacebookSignUpIntent();
                            // Falls back to the email as login only when the login is empty and an
                            // email exists.
                            if (TextUtils.isEmpty(user.getLogin()) && !TextUtils.isEmpty(user.getEmail()))
                                user.setLogin(user.getEmail());
                            // The Facebook token is passed back as the password, so the caller
                            // receives the token in place of a typed password.
                            user.setPassword(accessToken.getToken());
                            Intent intent = new Intent();
                            intent.putExtra("user", user);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    });
                    Bundle parameters = new Bundle();
                    // Restricts the Graph response to the email field, the only value the callback
                    // reads.
                    parameters.putString("fields", "email");
                    request.setParameters(parameters);
                    request.executeAsync();
                }
            }
        }.startWithProgress();
    }

    /**
     * Styles btnFb by hand from resource dimensions and registers the SDK login callback. It must
     * run in onCreate, before any result reaches onActivityResult, which dereferences
     * callbackManager.
     */
    @SuppressWarnings("deprecation")
    private void initFacebookLogin() {
        btnFb.setOnClickListener(this);
        btnFb.setGravity(Gravity.CENTER);
        btnFb.setTextColor(getResources().getColor(R.color.white));
        btnFb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.com_facebook_loginview_text_size));
        btnFb.setTypeface(Typeface.DEFAULT_BOLD);
        btnFb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.f_icon, 0, 0, 0);
        btnFb.setCompoundDrawablePadding(getResources()
                .getDimensionPixelSize(R.dimen.com_facebook_loginview_compound_drawable_padding));
        btnFb.setPadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_left),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_top),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_right),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_bottom));
        callbackManager = CallbackManager.Factory.create();
        // Both success and error go through validateCurrentFacebookToken, which acts only if a
        // current access token exists; cancel leaves the screen unchanged.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                validateCurrentFacebookToken();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
                validateCurrentFacebookToken();
            }
        });
    }

    /**
     * Sets custom dimensions on the Analytics tracker and then sends the event. Values set on a
     * tracker carry over to later hits, so the customer id stays "0" on following hits when no
     * user is stored.
     */
    private void trackFacebookSignUpIntent() {
        tracker.set("&mobile_app_version", packageInfo.versionName);
        tracker.set("&source_of_visit", PreferenceUtils.getReferrer());
        String loginStatus = AccountUtils.isLoggedIn() ? "Logged In" : "Logged Out";
        tracker.set("&login_status", loginStatus);
        tracker.set("&customer_id", (PreferenceUtils.getUser() != null) ? PreferenceUtils.getUser().getCustomerId().toString() : "0");
        tracker.send(new HitBuilders.EventBuilder().setCategory("Sign up facebook").setAction("Click").setLabel("Sign up facebook").build());
    }

    /**
     * Performs a blocking network call, so it is only called from MyTask's background method.
     */
    private void loadCountries() {
        try {
            marketPlaceItems = userService.getCountry();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventsLogger = AppEventsLogger.newLogger(this);
        setContentView(R.layout.registration_form_view);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Configures the action bar title and its home navigation; onOptionsItemSelected
            // finishes the activity on android.R.id.home.
            actionBar.setTitle(R.string.sign_up);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        countryManager = CountryManager.getInstance(this);
        (new MyTask()).execute();
        toolbar.setBackgroundColor(getThemeColor(android.R.color.transparent));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Set up the login form.
        accountManager = AccountManager.get(this);
        analytics = WingApplication.getFireBaseAnalytics();

        // Starts disabled, but onResume calls updateRegisterButtonState, which enables it.
        registerButton.setEnabled(false);
        registerButton.setOnClickListener(this);
        // Set up our watcher
        etPhone.addTextChangedListener(textWatcher);
        emailText.addTextChangedListener(textWatcher);
        passwordText.addTextChangedListener(textWatcher);
        confirmPasswordText.addTextChangedListener(textWatcher);
        // The spinner is hidden and a fixed country label is shown instead, but
        // setupCountrySpinner still fills the spinner later.
        countryList.setVisibility(View.GONE);
        tv_countryName.setVisibility(View.VISIBLE);

        // Suggestions come from the device's accounts and are empty without the GET_ACCOUNTS
        // permission.
        emailText.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, getEmailAddresses()));
        // The Facebook button is hidden but still wired up by initFacebookLogin, so showing it
        // again is enough to enable that path.
        btnFb.setVisibility(View.INVISIBLE);
        initFacebookLogin();
        // This listener opens the phone-code picker with request code 13, but
        // setDefaultSaudiCountry, which runs next, removes it, so the code field is not clickable
        // after onCreate.
        etPhoneCode.setOnClickListener(v -> startActivityForResult(new Intent(RegistrationActivity.this, PhoneCodeListActivity.class), 13));
        // Alpha runs from 0 to 255, so 178 leaves the overlay about 70 percent opaque.
        viewFinder.findView(R.id.overlayView).getBackground().setAlpha(178);
        setDefaultSaudiCountry();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Hides the keyboard before any menu action, so it does not stay up after finish.
        ApiUtils.hideKeyboard(emailText);
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mVideoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports app activation to the Facebook SDK on every resume.
        AppEventsLogger.activateApp(this.getApplication());
        if (mVideoView != null) {
            // Reloads the video source on every resume, then mutes both channels before playback.
            setupBackgroundVideo();
            mVideoView.setVolume(0, 0);
            mVideoView.start();
        }
        // Re-runs the form check here because returning to the screen does not trigger the text
        // watcher.
        updateRegisterButtonState();
    }

    /**
     * Does nothing when no current token exists, for example after a failed or cancelled login.
     */
    private void validateCurrentFacebookToken() {
        if (AccessToken.getCurrentAccessToken() != null) {

            validateFacebookToken(AccessToken.getCurrentAccessToken());
        }
    }

    private void setupCountrySpinner() {
        // Rows come from getList, which keeps the order of marketPlaceItems; the listener below
        // depends on that order.
        ArrayAdapter<SelectItemList> dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, getList());
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryList.setAdapter(dataAdapter);

        countryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {

                // ArrayAdapter reports an item's position as its id, so the selected id is also an
                // index into marketPlaceItems: row 2 maps to element 2.
                selectedMarketPlaceItem = marketPlaceItems.get((int) countryList
                        .getSelectedItemId());
                // Fills the phone code from the chosen country's short name through
                // CountryManager.
                setPhoneCode(selectedMarketPlaceItem.getCountry().getShortName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds the same custom dimensions as trackFacebookSignUpIntent but sends a "Login intent"
     * event; handleRegistration calls it on every attempt, and the task calls it again on success.
     */
    private void trackLoginIntent() {
        tracker.set("&mobile_app_version", packageInfo.versionName);
        tracker.set("&source_of_visit", PreferenceUtils.getReferrer());
        String loginStatus = AccountUtils.isLoggedIn() ? "Logged In" : "Logged Out";
        tracker.set("&login_status", loginStatus);
        tracker.set("&customer_id", (PreferenceUtils.getUser() != null) ? PreferenceUtils.getUser().getCustomerId().toString() : "0");
        tracker.send(new HitBuilders.EventBuilder().setCategory("Login intent").setAction("Click").setLabel("Login intent").build());
    }

    /**
     * Fixes the visible country label and dialing code, and clears the click listener so the user
     * cannot change the code.
     */
    private void setDefaultSaudiCountry() {
        tv_countryName.setText("Saudi Arabia");
        etPhoneCode.setText("966");
        etPhoneCode.setOnClickListener(null);
    }

    /**
     * Chooses the clip by videoIndex, where values 0 to 3 pick a clip. Any other value resets the
     * index to 0 and uses the first clip, so an out-of-range index falls back instead of failing.
     */
    private void setupBackgroundVideo() {
        try {
            switch (videoIndex) {
                case 0:
                    mVideoView.setRawData(R.raw.f);
                    break;
                case 1:
                    mVideoView.setRawData(R.raw.second);
                    break;
                case 2:
                    mVideoView.setRawData(R.raw.third);
                    break;
                case 3:
                    mVideoView.setRawData(R.raw.four);
                    break;
                default:
                    videoIndex = 0;
                    mVideoView.setRawData(R.raw.f);
                    break;
            }
            mVideoView.invalidate();
            mVideoView.prepareAsync(this);
        } catch (IllegalStateException | IOException ignored) {
        }
    }

    private List<String> getEmailAddresses() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) {
            return Collections.emptyList();
        }
        // Only accounts of type "com.google" are read, and their names are used as email
        // suggestions.
        Account[] accounts = accountManager.getAccountsByType("com.google");
        final List<String> addresses = new ArrayList<>(accounts.length);
        for (Account a : accounts) {
            addresses.add(a.name);
        }
        return addresses;
    }

    /**
     * Returns an empty list, not null, when countries failed to load, so the spinner adapter gets
     * an empty list instead of null.
     */
    private List<SelectItemList> getList() {
        List<SelectItemList> list = new ArrayList<>();
        if (null == marketPlaceItems) {
            return list;
        }
        for (MarketPlaceItem marketPlaceItem : marketPlaceItems) {
            int id = marketPlaceItem.getMarketPlaceId();
            list.add(new SelectItemList(marketPlaceItem.getMarketPlaceId(),
                    marketPlaceItem.getCountry().getCountryName()));
        }

        return list;
    }

    /**
     * Logs the completed-registration event with the two name fields joined by a space, so first
     * "A" and last "B" become "A B", plus the email stored by handleRegistration and the raw phone
     * field without its code.
     */
    private void getLogger() {
        Bundle params = new Bundle();
        params.putString("fullname", et_full_name.getText().toString() + " " + et_last_name.getText().toString());
        params.putString("email", email);
        params.putString("phone", etPhone.getText().toString());
        eventsLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
    }

    private void showPasswordInfoDialog() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
        dialogBuilder.title(R.string.password_info_title);
        dialogBuilder.content(R.string.password_info);
        dialogBuilder.positiveText(R.string.ok);
        dialogBuilder.positiveColor(getResources().getColor(R.color.new_text_color));
        dialogBuilder.onPositive((dialog, which) -> {
            dialog.dismiss();

        });
        dialogBuilder.build().show();
    }

    /**
     * Uses the theme-aware getColor overload on API 23 and later; older versions fall back to the
     * deprecated single-argument form.
     */
    public int getThemeColor(int resourceId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return getResources().getColor(resourceId);
        else
            return getResources().getColor(resourceId, getTheme());
    }

    /**
     * A true result returns the current user to the caller and closes the screen; false keeps the
     * form open and shows a failure toast.
     */
    public void onRegistrationResult(boolean result) {
        if (result) {
            Intent intent = new Intent();
            intent.putExtra("user", user);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Log.d("TAG", "onRegistrationResult: failed to authenticate");
            ToastUtils.showInfoToastResSafely(this, R.string.message_register_failed);
        }
    }

    /**
     * Posts the toast through runOnUiThread, so callers on any thread can use it.
     */
    public void showToastOnUiThread(final String msg) {
        runOnUiThread(() -> ToastUtils.showInfoToastSafely(RegistrationActivity.this, msg));
    }

    /**
     * Attempts to register the account details specified by the registration form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual registration attempt is made.
     */
    public void handleRegistration(View view) {
        // The login-intent hit is sent before the in-flight check, so repeated taps during a
        // request still each send one.
        trackLoginIntent();
        // Stops a second tap from starting a parallel registration while one is running.
        if (signUpTask != null) {
            return;
        }

        // Store values at the time of the registration attempt
        // Use the email address to create the login.
        email = emailText.getText().toString();
        password = passwordText.getText().toString();
        confirmPassword = confirmPasswordText.getText().toString();
        String phone = etPhone.getText().toString();

        if (TextUtils.isEmpty(et_full_name.getText())) {
            ToastUtils.showInfoToastResSafely(this, R.string.min_first_name);
            return;
        }
        if (TextUtils.isEmpty(et_last_name.getText())) {
            ToastUtils.showInfoToastResSafely(this, R.string.min_last_name);
            return;
        }
        // A missing dialing code reuses the phone-length message.
        if (TextUtils.isEmpty(etPhoneCode.getText())) {
            ToastUtils.showInfoToastResSafely(this, R.string.min_phone_length);
            return;
        }
        // The number without its code must have at least 6 characters; "12345" is rejected.
        if (TextUtils.isEmpty(phone) || phone.length() < 6) {
            ToastUtils.showInfoToastResSafely(this, R.string.min_phone_length);
            return;
        }
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showInfoToastResSafely(this, R.string.enter_email);
            return;
        }
        if (!AccountUtils.isValidEmail(email)) {
            ToastUtils.showInfoToastResSafely(this, R.string.enter_valid_email);
            return;
        }
        // Length is checked before the match, so a short password reports its length even when the
        // confirmation differs.
        if (password.length() < 6) {
            ToastUtils.showInfoToastResSafely(this, R.string.min_pwd_length);
            return;
        }
        // A mismatched confirmation shows the min_confrim_pwd_length string.
        if (!password.equals(confirmPassword)) {
            ToastUtils.showInfoToastResSafely(this, R.string.min_confrim_pwd_length);
            return;
        }
        // Show a progress spinner, and kick off a background task to
        // perform the registration attempt.
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
        dialogBuilder.content(R.string.message_registering_in);
        dialogBuilder.progress(true, 0);
        dialogBuilder.progressIndeterminateStyle(false);
        dialogBuilder.cancelable(true);
        // If this lambda runs, it cancels the in-flight task and logs a "cancel" sign_up analytics
        // event.
        dialogBuilder.cancelListener(dialog -> {
            if (signUpTask != null) {
                signUpTask.cancel(true);
            }
            final Bundle payload = new Bundle();
            payload.putString("sign_up", "registration");
            payload.putString("status", "cancel");
            payload.putString("event", "Click");
            payload.putString("screen_name", String.valueOf(RegistrationActivity.class));
            analytics.logEvent("sign_up", payload);
        });
        final Dialog progressDialog = dialogBuilder.show();

        ApiUtils.hideKeyboard(et_full_name);

        signUpTask = new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws CustomerNotFoundException, RequestException, JSONException, IOException {

                // Starts from the stored user object and overwrites its profile fields with the
                // form values.
                user = PreferenceUtils.getUser();
                user.setFirstName(et_full_name.getText().toString());
                user.setLastName((et_last_name.getText().toString()));
                user.setLogin(email);
                user.setEmail(email);
                // The phone is sent as "+", then the code, then the number: code "966" and number
                // "512345" give "+966512345".
                user.setPhone("+" + etPhoneCode.getText() + etPhone.getText().toString());
                user.setPassword(password);
                // Marketplace default
                PreferenceUtils.setMarketPlaceId(Constants.versionCode);
                PreferenceUtils.setPublicMarketPlaceId(Constants.versionCode);
                // The country short name gets a fixed default, which the next block replaces only
                // when a marketplace item with a country has been selected.
                PreferenceUtils.setCountryShortName("SA");
                if (null != selectedMarketPlaceItem) {
                    if (null != selectedMarketPlaceItem.getCountry()) {
                        PreferenceUtils
                                .setCountryShortName(
                                        selectedMarketPlaceItem.getCountry().getShortName());
                    }
                }

                final User loginUser = userService.registerCustomer(user);
                // A null response becomes FALSE, which onRegistrationResult turns into the failure
                // toast.
                if (null == loginUser) {
                    return Boolean.FALSE;
                }
                user = loginUser;
                // The server's user carries no password; the caller stores this one with the account.
                user.setPassword(password);
                String sessionId = user.getSessionId();
                // Only a non-empty session id counts as success; then the user is persisted and
                // the GCM-id-saved flag is reset.
                if (!TextUtils.isEmpty(sessionId)) {
                    PreferenceUtils.saveUser(user);
                    PreferenceUtils.setGcmIdSaved(false);
                    try {
                        // If the settings fetch fails, the error is printed and registration still
                        // reports success.
                        PreferenceUtils.saveSettings(userService.getMarketplaceSettings(sessionId));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The completed-registration log runs afterwards in onSuccess.
                    trackLoginIntent();
                    final Bundle payload = new Bundle();
                    payload.putString("sign_up", "registration");
                    payload.putString("status", "success");
                    payload.putString("user", user.getFirstName());
                    payload.putString("event", "Click");
                    payload.putString("screen_name", String.valueOf(RegistrationActivity.class));
                    analytics.logEvent("sign_up", payload);

                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }

            @Override
            protected void onException(Exception e) {
                // Each exception type gets its own message; CustomerNotFoundException maps to the
                // account_exists string.
                if (e instanceof CustomerNotFoundException) {
                    ToastUtils.showInfoToastResSafely(RegistrationActivity.this, R.string.account_exists);
                } else if (e instanceof RequestException) {
                    final RequestException exception = (RequestException) e;
                    // A server-side RequestException clears both password fields and focuses the
                    // first, so the user must type them again.
                    passwordText.setText("");
                    confirmPasswordText.setText("");
                    passwordText.requestFocus();
                    ToastUtils.showErrorToastText(RegistrationActivity.this, exception.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(RegistrationActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoToastResSafely(RegistrationActivity.this, R.string.error);
                }
            }

            @Override
            protected void onSuccess(final Boolean result) {
                if (result) {
                    getLogger();
                    PreferenceUtils.saveUser(user);
                }
                onRegistrationResult(result);
            }

            @Override
            protected void onFinally() {
                // Runs after every outcome: clearing the guard allows another attempt, and the
                // progress dialog is always dismissed.
                signUpTask = null;
                progressDialog.dismiss();
            }
        };
        signUpTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to the SDK's callback manager is what triggers the FacebookCallback
        // registered in initFacebookLogin.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // 2: Facebook registration completion, 13: phone code picker
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // Passes FacebookRegistrationActivity's result intent straight through as this
            // screen's result.
            getLogger();
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 13 && resultCode == RESULT_OK) {
            // Reads the chosen CountryItem from the picker's extras; a missing item leaves the
            // code unchanged.
            CountryItem item = (CountryItem) data.getSerializableExtra("countryItem");
            if (item != null) {
                etPhoneCode.setText(item.getPhoneCode());
                etPhone.requestFocus();
            }
        } else if (requestCode == 2 && resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void setPhoneCode(String shorthandNameOfCountry) {
        // Looks the country up by short name and copies its dialing code into the code field.
        CountryItem item = countryManager.getCountryByShortName(shorthandNameOfCountry);
        etPhoneCode.setText(item.getPhoneCode());
    }

    /**
     * Saves the email through AccountUtils.rememberEmail only when the password has 4 or more
     * characters and phone and email are non-empty. The button is enabled on every call whatever
     * the check returns, so handleRegistration's checks are the only gate.
     */
    private void updateRegisterButtonState() {
        if (hasMinimumLength(passwordText) && hasText(etPhone) && hasText(emailText)) {
            AccountUtils.rememberEmail(emailText.getText().toString());
        }
        registerButton.setEnabled(true);
    }

    /**
     * Only afterTextChanged is overridden; TextWatcherAdapter handles the other watcher callbacks.
     */
    private TextWatcher createFormTextWatcher() {
        return new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButtonState();
            }
        };
    }

    /**
     * Selects the background clip in setupBackgroundVideo; in this class it changes only when an
     * out-of-range value is reset to 0.
     */
    int videoIndex = 0;

    /**
     * Loads countries in doInBackground and builds the spinner in onPostExecute, so getList reads
     * marketPlaceItems only after the load has finished or failed.
     */
    class MyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Shows the loading background before the blocking country request, and any
                // exception is only printed, so onPostExecute still builds the spinner, empty if
                // needed.
                ViewUtils.setGone(backgroundLoading, false);
                loadCountries();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setupCountrySpinner();
        }
    }

}
