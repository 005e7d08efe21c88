/*
 * Signs a user in for an account of a fixed account type and returns the outcome to whoever
 * started the activity. onCreate reads the intent extras and picks between a login/password form
 * and a Facebook button. The form path runs handleLogin, whose task authenticates, saves the user
 * and registers the account, then onLoginResult picks a finish method. The Facebook path goes
 * through LoginManager, onActivityResult and the registered callback into loginWithFacebook.
 * username, password and authToken are filled in along the way and read by finishWithAccount and
 * finishWithAuthResult, so they must be set before either runs.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.activity.AccountAuthenticatorActivity;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.CustomerNotFoundException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.ViewFinder;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

public class LoginRecipientActivity extends AccountAuthenticatorActivity
        implements View.OnClickListener, Constants {

    /**
     * Only EMAIL is ever assigned here; handleLogin reads the form fields only for that value.
     */
    private AuthType authType = AuthType.EMAIL;
    private AutoCompleteTextView loginField;
    private EditText passwordField;
    private Button loginButton, cancelButton, facebookButton;
    private TextView messageView;
    private String username, facebookId;
    private String password;
    /**
     * Read from the "confirmCredentials" extra; when true, a successful login ends through
     * finishWithAuthResult instead of finishWithAccount.
     */
    private Boolean confirmCredentials = false;
    protected Tracker tracker;
    protected ViewFinder viewFinder;
    private MaterialDialog loadingDialog;
    private MyRoboAsyncTask<Boolean> loginTask;
    /**
     * True when the intent had no "username" extra; it changes the failure toast and lets onResume
     * finish early with an existing device account.
     */
    protected boolean noUsername = false;
    /**
     * From the "isFacebookAccount" extra; together with a current access token it switches the
     * screen to the Facebook-only layout.
     */
    private Boolean facebookAccount = false;
    private LinearLayout simpleLoginLayout, facebookButtonLayout;
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    private AppEventsLogger appEventsLogger;

    /**
     * Styles the Facebook button from the SDK's login-view dimensions, then wires the SDK login
     * callback and a profile tracker.
     */
    private void initFacebookButton() {
        facebookButton = viewFinder.findView(R.id.btnFb);
        facebookButton.setOnClickListener(this);
        facebookButton.setGravity(Gravity.CENTER);
        facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.com_facebook_loginview_text_size));
        facebookButton.setTypeface(Typeface.DEFAULT_BOLD);
        facebookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.f_icon, 0, 0, 0);
        facebookButton.setCompoundDrawablePadding(getResources()
                .getDimensionPixelSize(R.dimen.com_facebook_loginview_compound_drawable_padding));
        facebookButton.setPadding(
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_left),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_top),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_right),
                getResources()
                        .getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_bottom));

        // Login results only reach the callback below because onActivityResult forwards every
        // result to this manager.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginWithFacebook();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                // loginWithFacebook does nothing unless a current access token exists, so an error
                // without a token has no visible effect.
                loginWithFacebook();
            }
        });
        // Only logs the new profile id; the tracker is stopped in onDestroy.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile != null) {
                    Log.i("LoginRecipientActivity", currentProfile.getId());
                }
            }
        };
    }

    /**
     * Both fields must be non-empty; this gates the login button and the Enter/Done shortcuts.
     */
    private boolean isFormFilled() {
        return !TextUtils.isEmpty(loginField.getText())
                && !TextUtils.isEmpty(passwordField.getText());
    }

    private void updateLoginButton() {
        boolean enabled = isFormFilled();
        loginButton.setEnabled(enabled);
    }

    /**
     * Continues only when a token exists and its user id equals the facebookId passed in the
     * intent. A mismatch shows the error toast, built with the username.
     */
    private void loginWithFacebook() {
        if (AccessToken.getCurrentAccessToken() != null) {
            if (facebookId.equals(AccessToken.getCurrentAccessToken().getUserId())) {

                new FacebookLoginTask(LoginRecipientActivity.this, userService, AccessToken.getCurrentAccessToken().getToken()) {
                    @Override
                    protected void handleException(Exception e) {
                        super.handleException(e);
                        ToastUtils.showInfoToastSafely(LoginRecipientActivity.this,
                                String.format(getResources().getString(R.string.facebook_error_message), username));
                    }

                    @Override
                    protected void onSuccess(User t) {
                        super.onSuccess(t);
                        // The Facebook token string is used as the account password, and also as
                        // the user's password when the server returned none.
                        String pass = AccessToken.getCurrentAccessToken().getToken();
                        String login = t.getLogin();
                        if (TextUtils.isEmpty(t.getPassword())) {
                            t.setPassword(AccessToken.getCurrentAccessToken().getToken());
                        }
                        PreferenceUtils.saveUser(t);
                        // The session id becomes the auth token that finishWithAccount returns to
                        // the caller.
                        authToken = t.getSessionId();
                        Account account = new Account(login, "com.oun.customer");
                        addAccount(pass, account);
                        finishWithAccount(login);
                    }
                }.startWithProgress();
            } else {
                ToastUtils.showInfoToastSafely(LoginRecipientActivity.this,
                        String.format(getResources().getString(R.string.facebook_error_message), username));
            }
        }
    }

    /**
     * Used when credentials are being confirmed. It stores the typed password on the account named
     * by username and returns only a boolean result plus the token, without an account name.
     */
    protected void finishWithAuthResult(boolean result) {
        Account account = new Account(username, "com.oun.customer");
        accountManager.setPassword(account, password);
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, result);
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the account name, the fixed type and the current authToken as the authenticator
     * result, then closes the activity.
     */
    protected void finishWithAccount(final String login) {
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, login);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.oun.customer");
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * On failure the toast depends on whether a username was supplied. With none, the login itself
     * may be wrong; with one, only the password can be.
     */
    public void onLoginResult(boolean success) {
        if (success) {
            if (!confirmCredentials) {
                finishWithAccount(username);
            } else {
                finishWithAuthResult(true);
            }
        } else {
            if (noUsername)
                ToastUtils.showInfoToastResSafely(this,
                        R.string.invalid_login_or_password);
            else
                ToastUtils.showInfoToastResSafely(this,
                        R.string.invalid_password);
        }
    }

    /**
     * The view argument is not read; the key and editor-action handlers pass null.
     */
    public void handleLogin(final View view) {
        if (authType == AuthType.EMAIL) {
            username = loginField.getText().toString();
            String password = passwordField.getText().toString();
            // Rejects passwords shorter than four characters before any network work: "abc" (3)
            // shows the toast, while "abcd" (4) proceeds.
            if (password.length() < 4) {
                ToastUtils.showInfoToastResSafely(
                        this, R.string.min_pwd_length);
                return;
            }
            // The field is assigned only after validation, so a rejected attempt leaves the
            // previously accepted password in place.
            this.password = password;
        }

        // One dialog is built once and reused on later attempts; dismissing it by cancel also
        // cancels the running login task.
        if (loadingDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.login_activity_authenticating);
            builder.progress(true, 0);
            builder.progressIndeterminateStyle(false);
            builder.cancelable(true);
            builder.cancelListener(dialog -> {
                if (loginTask != null) {
                    loginTask.cancel(true);
                }
            });
            loadingDialog = builder.show();
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        loginTask = new MyRoboAsyncTask<Boolean>(this) {
            @Override
            public Boolean call() throws CustomerNotFoundException,
                    RequestException, JSONException, IOException {
                // A null token is treated as a plain failed login, which becomes
                // onLoginResult(false) without an exception.
                authToken = userService.authenticate(username, password);
                if (authToken == null) return false;
                User user = userService.getAccount(authToken);
                // Marketplace settings are fetched twice. The first fetch goes onto the saved
                // user, and its errors fail the login; the second is saved separately, and its IO
                // or JSON errors are only printed.
                user.setSettingsItem(userService.getMarketplaceSettings(authToken));
                PreferenceUtils.saveUser(user);
                try {
                    PreferenceUtils.saveSettings(userService.getMarketplaceSettings(authToken));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Account account = new Account(username, "com.oun.customer");
                // The account is registered with the typed password before the task reports
                // success.
                addAccount(password, account);
                appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
                return true;
            }

            @Override
            public void onSuccess(Boolean loginSuccess) {
                // The dialog is dismissed on both success and failure so it never stays up after
                // the task ends.
                loadingDialog.dismiss();
                onLoginResult(loginSuccess);
            }

            @Override
            protected void handleException(Exception e) {
                loadingDialog.dismiss();

                // Checked in this order: a missing customer, then HTTP 401, both show the
                // invalid-login toast. Any other request error shows the server's message, and an
                // IOException shows the no-connection toast.
                if (e instanceof CustomerNotFoundException) {
                    ToastUtils.showInfoToastResSafely(LoginRecipientActivity.this,
                            R.string.invalid_login_or_password);
                    return;
                }
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == 401) {
                        ToastUtils.showInfoToastResSafely(LoginRecipientActivity.this,
                                R.string.invalid_login_or_password);
                    } else {
                        ToastUtils.showInfoToastSafely(LoginRecipientActivity.this,
                                requestException.getMessage());
                    }
                } else if (e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(LoginRecipientActivity.this,
                            R.string.no_internet_con);
                } else {
                    Log.d("LoginRecipientActivity",
                            "Exception requesting authenticated user", e);
                    // Remaining exceptions classified as auth errors reuse onLoginResult(false)
                    // for the toast; anything else shows the connection-failed message.
                    if (AccountUtils.isAuthError(e)) {
                        onLoginResult(false);
                    } else {
                        ToastUtils.showInfoToastRes(LoginRecipientActivity.this,
                                e, R.string.connection_failed);
                    }
                }
            }
        };

        loginTask.execute();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the Facebook SDK can deliver login outcomes to the callback
        // registered in initFacebookButton.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        ApiUtils.hideKeyboard(loginField);
        // Request code 3 is the password-recovery screen started from onClick. Any of these codes
        // with RESULT_OK and data finishes with the returned or saved user.
        if ((requestCode == 3 || requestCode == 2 || requestCode == 4) && resultCode == RESULT_OK && data != null) {
            User user = (User) data.getSerializableExtra("user");
            String password;
            String login;
            if (user != null) {
                password = user.getPassword();
                login = !TextUtils.isEmpty(user.getLogin()) ? user.getLogin() : user.getEmail();
            } else {
                User savedUser = PreferenceUtils.getUser();
                password = savedUser.getPassword();
                login = !TextUtils.isEmpty(savedUser.getLogin()) ? savedUser.getLogin() : savedUser.getEmail();
                user = savedUser;
            }

            authToken = user.getSessionId();
            Account account = new Account(login, "com.oun.customer");
            // With no password, the session token is stored as the account password instead.
            addAccount(TextUtils.isEmpty(password) ? authToken : password, account);
            finishWithAccount(login);
        }
    }

    @Override
    public void onClick(View v) {
        ApiUtils.hideKeyboard(v);
        switch (v.getId()) {
            case R.id.btnFb:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Sign in facebook")
                        .setAction("Click")
                        .setLabel("Sign in facebook")
                        .build());
                // A token that already has the email permission skips the SDK login screen.
                // Otherwise the permission is requested, and the result arrives through
                // onActivityResult.
                if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getPermissions().contains("email")) {
                    loginWithFacebook();
                } else {
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
                }
                break;

            case R.id.btnLogin:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Login intent")
                        .setAction("Click")
                        .setLabel("Login intent")
                        .build());
                authType = AuthType.EMAIL;
                handleLogin(v);
                break;
            case R.id.btnCancel:
                finish();
                break;
            case R.id.tv_forgotP:
                Intent intent = new Intent(LoginRecipientActivity.this, RecoverPasswordActivity.class);
                // Result code 3 is what onActivityResult matches to finish with the recovered
                // user.
                startActivityForResult(intent, 3);
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_recipient_view);
        appEventsLogger = AppEventsLogger.newLogger(this);
        viewFinder = new ViewFinder(this);

        // Clears the stored push registration id and its saved flag each time this screen is
        // created.
        PreferenceUtils.setGcmRegId("");
        PreferenceUtils.setGcmIdSaved(false);
        WingApplication application = (WingApplication) getApplication();
        tracker = application.getDefaultTracker();
        tracker.setScreenName("Login");
        loginField = viewFinder.findView(R.id.et_login);
        passwordField = viewFinder.findView(R.id.et_password);
        TextView forgotPassword = viewFinder.findView(R.id.tv_forgotP);
        simpleLoginLayout = viewFinder.findView(R.id.simpleLogin);
        facebookButtonLayout = viewFinder.findView(R.id.facebookButLayout);
        messageView = viewFinder.findView(R.id.messageText);
        loginButton = viewFinder.findView(R.id.btnLogin);
        cancelButton = viewFinder.findView(R.id.btnCancel);
        facebookButton = viewFinder.findView(R.id.btnFb);
        facebookButton.setVisibility(View.INVISIBLE);
        // initFacebookButton looks the button up again and attaches the click listener.
        initFacebookButton();

        loginButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        facebookAccount = intent.getBooleanExtra("isFacebookAccount", false);
        if (facebookAccount) facebookId = intent.getStringExtra("facebookId");
        // Computed from the raw extra before loginField is filled, so a missing extra means
        // noUsername.
        noUsername = username == null;
        confirmCredentials = intent.getBooleanExtra("confirmCredentials", false);

        // Attached only to the password field; login-field edits re-evaluate the button only
        // through onResume or a later password edit.
        final TextWatcherAdapter watcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(final Editable gitDirEditText) {
                updateLoginButton();
            }
        };

        passwordField.addTextChangedListener(watcher);
        // A hardware Enter press submits only on key-down and only when both fields are filled;
        // otherwise the event is left to the field.
        passwordField.setOnKeyListener((v, keyCode, event) -> {
            if (event != null && (event.getAction() == KeyEvent.ACTION_DOWN)
                    && (keyCode == KeyEvent.KEYCODE_ENTER)
                    && isFormFilled()) {
                authType = AuthType.EMAIL;
                handleLogin(null);
                return true;
            }
            return false;
        });
        // The keyboard's Done action submits under the same filled-form rule.
        passwordField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && isFormFilled()) {
                authType = AuthType.EMAIL;
                handleLogin(null);
                return true;
            }
            return false;
        });

        forgotPassword.setOnClickListener(this);
        loginField.setText(username);

        // The Facebook-only layout needs both the intent flag and a live token. Without a token,
        // the form is shown even for Facebook accounts.
        if (facebookAccount && AccessToken.getCurrentAccessToken() != null) {
            ViewUtils.setGone(facebookButtonLayout, false);
            ViewUtils.setGone(simpleLoginLayout, true);
            ViewUtils.setGone(loginButton, true);
            messageView.setText(getResources().getString(R.string.recipient_facebook_message));
        } else {
            ViewUtils.setGone(facebookButtonLayout, true);
            ViewUtils.setGone(simpleLoginLayout, false);
            ViewUtils.setGone(loginButton, false);
            messageView.setText(getResources().getString(R.string.recipient_local_message));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the profile tracker created in initFacebookButton.
        profileTracker.stopTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplication());
        // When no username was supplied and the device already has an account with a stored
        // password, the activity finishes at once with that account.
        if (noUsername) {
            Account account = AccountUtils.getDeviceAccount(this);
            if (account != null && !TextUtils.isEmpty(account.name)) {
                AccountManager am = AccountManager.get(this);
                String password = am.getPassword(account);
                if (!TextUtils.isEmpty(password)) {
                    finishWithAccount(account.name);
                }
            }
        } else {
            updateLoginButton();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Adding the browsable category limits view intents to activities that declare themselves
        // browsable.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        }
        super.startActivity(intent);
    }
}
