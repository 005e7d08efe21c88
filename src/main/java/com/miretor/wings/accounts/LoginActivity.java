/*
 * Signs a user in on Android, either with a username and password or through Facebook, and records
 * the result as an AccountManager account before finishing. An email login runs handleLogin's
 * async task, which authenticates, loads and saves the user, adds the account and then reaches
 * onLoginResult. A Facebook login tries FacebookLoginTask first; when that fails it validates the
 * token, fetches the profile email with a Graph request and hands off to
 * FacebookRegistrationActivity. Registration, password recovery and Facebook registration screens
 * report back through onActivityResult, which builds the account from the returned or stored user.
 * The activity also plays a muted background video and sends analytics events at each step.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.activity.AccountAuthenticatorActivity;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.CustomerNotFoundException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UrlProvider;
import com.miretor.wings.ui.ViewFinder;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yqritc.scalablevideoview.ScalableVideoView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

/**
 * Acts as the account authenticator's UI; the base class supplies accountManager, authToken,
 * addAccount, userService, publicService and setAccountAuthenticatorResult, which the methods
 * below combine into the result handed back to the AccountManager caller.
 */
public class LoginActivity extends AccountAuthenticatorActivity implements View.OnClickListener, Constants, MediaPlayer.OnPreparedListener {

    /**
     * Analytics tracker taken from the application in onCreate; the custom dimensions set on it by
     * the tracking methods stay on it for later hits.
     */
    protected Tracker tracker2;
    protected ViewFinder viewFinder2;
    /**
     * True when the launching intent carried no "username" extra; this picks the failure toast in
     * onLoginResult and lets onResume finish at once with an already-stored account.
     */
    protected boolean noUsername = false;
    protected FirebaseAnalytics firebaseAnalytics3;
    private ScalableVideoView videoView;
    private Button facebookButton;
    private TextView registerView;
    private AutoCompleteTextView emailField;
    private EditText passwordField;
    /**
     * handleLogin reads the text fields only when this is EMAIL, and every assignment in this
     * activity sets EMAIL before calling it.
     */
    private AuthType authType = AuthType.EMAIL;
    /**
     * Counts taps on the logo; the click handler wraps it back to 0 on the eleventh tap.
     */
    private int tapCount;
    private View logoView;
    /**
     * Kept so the progress dialog's cancel listener can cancel the login that is running.
     */
    private MyRoboAsyncTask<Boolean> loginTask;
    /**
     * Created on the first login attempt and reused afterwards, so repeated attempts show the same
     * dialog instead of stacking new ones.
     */
    private MaterialDialog progressDialog;
    /**
     * Starts as the intent's "username" extra and is overwritten by handleLogin;
     * finishWithAuthenticator and onLoginResult use whatever value it holds last.
     */
    private String username;
    private String password;
    /**
     * Read from the "confirmCredentials" intent extra; when true a successful login ends through
     * finishWithAuthenticator instead of finishWithAccount.
     */
    private Boolean confirmCredentials = false;
    private Button loginButton;


    /**
     * Fallback for a Facebook token the backend could not log in with: checks the token against
     * the public service and, when it yields a user, continues into requestFacebookEmail to start
     * Facebook registration.
     */
    private void validateFacebookUser(final AccessToken accessToken) {
        new FacebookValidateTask(LoginActivity.this, publicService, accessToken.getToken()) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                // A server-side rejection also logs the Facebook session out, so the next tap on
                // the Facebook button asks for a fresh login instead of reusing the rejected
                // token.
                if (e instanceof RequestException) {
                    LoginManager.getInstance().logOut();
                    RequestException ex = (RequestException) e;
                    ToastUtils.showInfoToastSafely(LoginActivity.this,
                                 ex.getMessage());
                } else {
                    ToastUtils.showInfoToastSafely(LoginActivity.this,
                                 getResString(R.string.error_facebook_sign_up));
                }
            }


            @Override
            protected void onSuccess(final User user) {
                super.onSuccess(user);
                // A null user ends the flow here without any message to the user.
                if (user != null) {
                    requestFacebookEmail(accessToken, user);
                }
            }


        }.startWithProgress();
    }


    /**
     * Styles the Facebook button by hand to match the SDK's login view dimensions, then wires the
     * LoginManager callback and profile tracker; it must run in onCreate before onActivityResult
     * forwards results to callbackManager.
     */
    private void initFacebookLogin() {

        facebookButton = (Button) viewFinder2.findView(R.id.btnFb);
        facebookButton.setOnClickListener(this);

        facebookButton.setGravity(Gravity.CENTER);
        facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                   getResources().getDimension(R.dimen.com_facebook_loginview_text_size));
        facebookButton.setTypeface(Typeface.DEFAULT_BOLD);
        facebookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.f_icon, 0, 0, 0);
        facebookButton.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_compound_drawable_padding));
        facebookButton.setPadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_left),
                                  getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_top),
                                  getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_right),
                                  getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_bottom));
        // The button starts invisible and fully transparent and is faded in by the animations that
        // follow.
        facebookButton.setVisibility(View.INVISIBLE);
        facebookButton.setAlpha(0);
        facebookButton.animate()
                .translationY(facebookButton.getHeight())
                .alpha(1);
        facebookButton.startAnimation(AnimationUtils.makeInChildBottomAnimation(this));

        // onActivityResult forwards every result to this manager, which is how the Facebook login
        // activity's outcome reaches the callback registered below.
        callbackManager = CallbackManager.Factory.create();


        // The success and error callbacks both lead to loginWithFacebook, which itself does
        // nothing unless a current access token exists; a cancel leaves the screen as it is.
        LoginManager.getInstance()
                .registerCallback(callbackManager,
                                  new FacebookCallback<LoginResult>() {
                                      @Override
                                      public void onSuccess(LoginResult loginResult) {
                                          loginWithFacebook();
                                      }


                                      @Override
                                      public void onCancel() {

                                      }


                                      @Override
                                      public void onError(FacebookException error) {
                                          loginWithFacebook();
                                      }

                                  });

        // Only logs the id of a newly current profile; onDestroy stops it.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile != null) {
                    Log.i("Wing",
                          currentProfile.getId());
                }
            }
        };


    }


    /**
     * Asks the Graph API for the signed-in profile with only the email field, then passes the
     * enriched user to FacebookRegistrationActivity; the callback runs when the asynchronous
     * request completes.
     */
    private void requestFacebookEmail(AccessToken accessToken, User user) {

        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                                                         (object, response) -> {
                                                             // The email is copied only when the response object
                                                             // has it, so a profile without a shared email keeps
                                                             // whatever email the user already had.
                                                             if (user != null && object != null && object.has("email")) {
                                                                 user.setEmail(object.optString("email"));
                                                             }

                                                             // The token and Facebook user id are attached even
                                                             // when no email arrived, so registration can still
                                                             // link the Facebook account.
                                                             if (user != null) {
                                                                 user.setFacebookAccessToken(accessToken.getToken());
                                                                 user.setFacebookId(accessToken.getUserId());
                                                                 Intent intent = new Intent(this,
                                                                                            FacebookRegistrationActivity.class);
                                                                 intent.putExtra("user",
                                                                                 user);
                                                                 Bundle bundle = new Bundle();
                                                                 bundle.putString("sign_up_facebook",
                                                                                  "registration");
                                                                 bundle.putString("event",
                                                                                  "Click");
                                                                 bundle.putString("next_step",
                                                                                  String.valueOf(FacebookRegistrationActivity.class));
                                                                 firebaseAnalytics3.logEvent("Login",
                                                                                      bundle);
                                                                 // Request code 2 is also used for ordinary
                                                                 // registration, so onActivityResult handles both the
                                                                 // same way.
                                                                 startActivityForResult(intent,
                                                                                        2);

                                                             }

                                                         });
        // Limiting the fields to email keeps the response to the one value the callback reads.
        Bundle parameters = new Bundle();
        parameters.putString("fields",
                             "email");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * Sets the app version, referrer, login status and customer id as custom dimensions on the
     * tracker, then sends a "Sign up facebook" click event carrying them.
     */
    private void trackSignUpFacebook() {
        tracker2.set("&mobile_app_version",
                    packageInfo.versionName);
        tracker2.set("&source_of_visit",
                    PreferenceUtils.getReferrer());
        tracker2.set("&login_status",
                    AccountUtils.isLoggedIn() ? "Logged In" : "Logged Out");
        // Falls back to "0" when no user has been saved yet, e.g. on a first launch before any
        // login.
        tracker2.set("&customer_id",
                    PreferenceUtils.getUser() != null ? PreferenceUtils.getUser().getCustomerId().toString() : "0");

        final Tracker tracker = tracker2;
        HitBuilders.EventBuilder builder = (HitBuilders.EventBuilder) new HitBuilders.EventBuilder().setCategory(
                "Sign up facebook");
        builder.setAction("Click");
        builder.setLabel("Sign up facebook");
        tracker.send(builder.build());
    }


    /**
     * Maps the stored profile number to a base host: 2 gives the QA host, 3 the staging host, and
     * 1 or any other number the production host.
     */
    private String getBaseSafeArrivalUrl() {
        switch (PreferenceUtils.getProfileNumber()) {
            case 1:
            default:
                return "https://prodapi.courier.example";

            case 2:
                return "https://qaapi.platform.example";
            case 3:
                return "https://stagingapi.platform.example";
        }
    }


    /**
     * Same mapping as above (2 is QA, 3 is staging, anything else production); getBaseUrl
     * delegates here, and the logo-tap handler installs it as the UrlProvider.
     */
    private String getBaseShipoxUrl() {
        switch (PreferenceUtils.getProfileNumber()) {
            case 1:
            default:
                return "https://prodapi.platform.example";

            case 2:
                return "https://qaapi.platform.example";
            case 3:
                return "https://stagingapi.platform.example";
        }
    }


    /**
     * The URL provider set in the logo-tap handler calls this lazily, so it picks up the profile
     * number that is stored when each URL is built.
     */
    private String getBaseUrl() {
        return getBaseShipoxUrl();
    }

    /**
     * True only when both fields have at least one character; TextUtils.isEmpty checks length
     * alone, so a field holding just a space still counts as filled.
     */
    private boolean hasCredentials() {
        return !(TextUtils.isEmpty(emailField.getText()) || TextUtils.isEmpty(passwordField.getText()));
    }


    /**
     * Sends a "Login intent" click event after refreshing the same four custom dimensions as
     * trackSignUpFacebook; it fires on the login button tap and again inside a successful login.
     */
    private void trackLoginIntent() {
        tracker2.set("&mobile_app_version",
                    packageInfo.versionName);
        tracker2.set("&source_of_visit",
                    PreferenceUtils.getReferrer());
        tracker2.set("&login_status",
                    AccountUtils.isLoggedIn() ? "Logged In" : "Logged Out");
        tracker2.set("&customer_id",
                    PreferenceUtils.getUser() != null ? PreferenceUtils.getUser().getCustomerId().toString() : "0");

        final Tracker tracker = tracker2;
        HitBuilders.EventBuilder builder = (HitBuilders.EventBuilder) new HitBuilders.EventBuilder().setCategory(
                "Login intent");
        builder.setAction("Click");
        builder.setLabel("Login intent");
        tracker.send(builder.build());
    }


    /**
     * Hides the keyboard, logs the sign-up intent to the Facebook and Firebase loggers, and opens
     * RegistrationActivity with request code 2, whose result onActivityResult turns into a
     * signed-in account.
     */
    private void startRegistration() {
        appEventsLogger.logEvent("registration");
        ApiUtils.hideKeyboard(emailField);
        Bundle bundle = new Bundle();
        bundle.putString("sign_up_intent",
                         "registration");
        bundle.putString("event",
                         "Click");
        bundle.putString("next_step",
                         String.valueOf(RegistrationActivity.class));
        firebaseAnalytics3.logEvent("Login",
                             bundle);
        Intent intent = new Intent(this,
                                   RegistrationActivity.class);
        startActivityForResult(intent,
                               2);


        //GA event
        tracker2.set("&mobile_app_version",
                    packageInfo.versionName);
        // Only version and referrer are refreshed here; login status and customer id keep whatever
        // values earlier events left on the tracker.
        tracker2.set("&source_of_visit",
                    PreferenceUtils.getReferrer());

        final Tracker tracker = tracker2;
        HitBuilders.EventBuilder builder = (HitBuilders.EventBuilder) new HitBuilders.EventBuilder().setCategory(
                "Sign up intent");

        builder.setAction("Click");
        builder.setLabel("Sign up intent");
        tracker.send(builder.build());

    }


    /**
     * Chooses which bundled clip loadVideoSource plays; values 0 to 3 each name a clip and
     * anything else is reset to 0.
     */
    int rawIndex = 0;


    /**
     * Loads the selected raw clip and prepares it asynchronously with this activity as the
     * listener, so playback actually starts in onPrepared. A failure to load is caught and
     * ignored, leaving the background without video while login still works.
     */
    private void loadVideoSource() {
        try {
            switch (rawIndex) {
                case 0:
                    videoView.setRawData(R.raw.f);
                    break;
                case 1:
                    videoView.setRawData(R.raw.second);
                    break;
                case 2:
                    videoView.setRawData(R.raw.third);
                    break;
                case 3:
                    videoView.setRawData(R.raw.four);
                    break;
                // Resets an out-of-range index, so the next call starts again from the first clip.
                default:
                    rawIndex = 0;
                    videoView.setRawData(R.raw.f);
                    break;
            }

            videoView.invalidate();
            videoView.prepareAsync(this);
        } catch (IllegalStateException | IOException e) {
        }
    }


    /**
     * Runs after each text change in either field and on resume, so the button is enabled exactly
     * while hasCredentials holds.
     */
    private void updateLoginButton() {
        boolean enabled = hasCredentials();
        loginButton.setEnabled(enabled);
    }


    /**
     * Logs in with the current Facebook token through the user service; on success it saves the
     * user, adds the account and finishes, and on failure it falls back to validateFacebookUser.
     * Without a current token nothing happens.
     */
    private void loginWithFacebook() {
        if (AccessToken.getCurrentAccessToken() != null) {
            new FacebookLoginTask(LoginActivity.this, userService, AccessToken.getCurrentAccessToken().getToken()) {
                @Override
                protected void handleException(final Exception e) {
                    super.handleException(e);
                    ApiUtils.hideKeyboard(emailField);
                    Answers.getInstance().logLogin(new LoginEvent()
                                                           .putMethod("facebook")
                                                           .putSuccess(false));
                    // The failed login is reported to Answers before validation starts, so a user
                    // who then registers successfully still shows one failed login.
                    validateFacebookUser(AccessToken.getCurrentAccessToken());
                }


                @Override
                protected void onSuccess(User user) {
                    super.onSuccess(user);
                    String authToken = AccessToken.getCurrentAccessToken().getToken();
                    String username = user.getLogin();
                    // Users without a stored password get the Facebook token in its place, so the
                    // saved user always has a non-empty password value.
                    if (TextUtils.isEmpty(user.getPassword())) {
                        user.setPassword(AccessToken.getCurrentAccessToken().getToken());
                    }
                    PreferenceUtils.saveUser(user);
                    // The session id becomes the activity's authToken, which finishWithAccount
                    // returns as the AccountManager auth token.
                    LoginActivity.this.authToken = user.getSessionId();
                    trackSignUpFacebook();
                    Answers.getInstance().logLogin(new LoginEvent()
                                                           .putMethod("facebook")
                                                           .putSuccess(true));
                    final Account account = new Account(username,
                                                        "com.oun.customer");
                    // The local authToken here is the Facebook token, not the session id, and it
                    // is what addAccount receives for the new account.
                    addAccount(authToken,
                               account);
                    final Bundle bundle1 = new Bundle();
                    bundle1.putString("login_facebook",
                                      username);
                    bundle1.putString("event",
                                      "Click");
                    firebaseAnalytics3.logEvent("Login",
                                         bundle1);
                    // The account name is the user's login, so both the added account and the
                    // returned result use the same name.
                    finishWithAccount(username);

                }


            }.startWithProgress();
        }
    }


    /**
     * Used when the caller asked to confirm credentials: it stores the entered password on the
     * account and returns the boolean result, the auth token and the current time in milliseconds
     * as the "sessionTimeout" string.
     */
    protected void finishWithAuthenticator(final boolean booleanResult) {
        Account account;
        account = new Account(username,
                              "com.oun.customer");
        // The account is rebuilt from the name and type, so it refers to the account that
        // addAccount created during this login.
        accountManager.setPassword(account,
                                   password);
        final Intent intent = new Intent();
        intent.putExtra("booleanResult",
                        booleanResult);
        intent.putExtra(AccountManager.KEY_AUTHTOKEN,
                        authToken);
        intent.putExtra("sessionTimeout",
                        String.valueOf(System.currentTimeMillis()));
        // Passing the extras to the authenticator result is what hands the outcome back to the
        // AccountManager caller; setResult additionally covers callers that started this activity
        // for a result.
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK,
                  intent);
        finish();
    }


    /**
     * Returns the account name, type and the current authToken to both the AccountManager caller
     * and any activity caller, then closes the screen.
     */
    protected void finishWithAccount(final String username) {
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME,
                        username);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE,
                        "com.oun.customer");
        intent.putExtra(AccountManager.KEY_AUTHTOKEN,
                        authToken);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK,
                  intent);
        finish();
    }


    /**
     * On API 23 and later the theme-aware getColor is used; older versions fall back to the
     * one-argument form.
     */
    public int getColorCompat(int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 23) {
            return getResources().getColor(id,
                                           getTheme());
        } else {
            return getResources().getColor(id);
        }
    }


    /**
     * Validates the password length, shows a cancellable progress dialog and runs the email login
     * task, whose result or error ends in a toast or in onLoginResult. The view argument is not
     * read, so the key and editor listeners pass null.
     */
    public void handleLogin(final View view) {
        if (authType == AuthType.EMAIL) {
            username = emailField.getText()
                    .toString();

            final String passwordRaw = passwordField.getText()
                    .toString();
            // Passwords shorter than four characters are rejected before any network call: "abc"
            // shows the minimum-length toast, while "abcd" goes on to the server.
            if (passwordRaw.length() < 4) {
                ToastUtils.showInfoToastResSafely(this,
                             R.string.min_pwd_length);
                return;
            }
            password = passwordRaw;
        }


        // The dialog is created once; later attempts only re-show it if it has been dismissed.
        if (progressDialog == null) {
            MaterialDialog.Builder b = new MaterialDialog.Builder(this);
            b.content(R.string.login_activity_authenticating);
            b.progress(true,
                        0);
            b.progressIndeterminateStyle(false);
            b.positiveColor(getResources().getColor(R.color.new_text_color));
            b.negativeColor(getResources().getColor(R.color.new_text_color));
            b.cancelable(true);
            // Cancelling the dialog with back or an outside tap cancels the running task through
            // the loginTask field.
            b.cancelListener((d) -> {
                if (loginTask != null) {
                    loginTask.cancel(true);
                }
            });
            progressDialog = b.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // The task's call body performs the whole login; handleException maps its errors to toasts
        // and onSuccess passes the boolean on to onLoginResult.
        loginTask = new MyRoboAsyncTask<Boolean>(LoginActivity.this) {
            @Override
            protected void handleException(final Exception e) {
                progressDialog.dismiss();
                // Checked first so an unknown customer only gets the invalid-login toast and
                // returns before the Crashlytics and Answers reporting below.
                if (e instanceof CustomerNotFoundException) {
                    ToastUtils.showInfoToastResSafely(LoginActivity.this,
                                 R.string.invalid_login_or_password);
                    return;
                }
                Crashlytics.logException(e);
                Answers.getInstance().logLogin(new LoginEvent()
                                                       .putMethod("email")
                                                       .putSuccess(false));
                // A 401 status is shown as invalid credentials; any other status shows the
                // server's own message.
                if (e instanceof RequestException) {
                    final RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == 401) {
                        ToastUtils.showInfoToastResSafely(LoginActivity.this,
                                     R.string.invalid_login_or_password);
                    } else {
                        ToastUtils.showInfoToastSafely(LoginActivity.this,
                                     requestException.getMessage());
                    }
                } else if (e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(LoginActivity.this,
                                 R.string.no_internet_con);
                } else {
                    Log.d("Wing",
                          "Exception requesting authenticated user",
                          e);
                    // Errors that AccountUtils classifies as auth errors reuse
                    // onLoginResult(false), so they get the same toast as a failed credential
                    // check.
                    if (AccountUtils.isAuthError(e)) {
                        onLoginResult(false);
                    } else {
                        ToastUtils.showInfoToastResSafely(LoginActivity.this,
                                     R.string.marketplace_wrong_user);
                    }
                }
            }


            @Override
            public Boolean call() throws CustomerNotFoundException, RequestException, JSONException, IOException {
                // Steps run in order: authenticate, fetch the account with the token, save it,
                // then add the account; a null token or a null user returns false, which
                // onLoginResult reports as a failed login.
                authToken = userService.authenticate(username,
                                              password);
                if (authToken == null) {
                    return false;
                }
                User user = userService.getAccount(authToken);
                if (user == null) {
                    return false;
                }
                PreferenceUtils.saveUser(user);
                // Marketplace settings are optional here: an IO or JSON failure is printed and the
                // login still succeeds.
                try {
                    PreferenceUtils.saveSettings(userService.getMarketplaceSettings(authToken));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final Account account = new Account(username,
                                                    "com.oun.customer");
                // The email path stores the typed password as the account secret, unlike the
                // Facebook path, which stores the Facebook token.
                addAccount(password,
                           account);
                appEventsLogger.logEvent("fb_mobile_activate_app");
                trackLoginIntent();
                final Bundle bundle1 = new Bundle();
                bundle1.putString(FirebaseAnalytics.Event.LOGIN,
                                  username);
                bundle1.putString("event",
                                  "Click");
                firebaseAnalytics3.logEvent("Login",
                                     bundle1);
                Answers.getInstance().logLogin(new LoginEvent()
                                                       .putMethod("email")
                                                       .putSuccess(true));
                return true;
            }


            @Override
            public void onSuccess(final Boolean result) {
                // The dialog is dismissed before onLoginResult so it is gone when the activity
                // finishes or the toast appears.
                progressDialog.dismiss();
                onLoginResult(result);
            }
        };

        // Each call creates a new task and replaces the field, so a cancel affects only the latest
        // attempt.
        loginTask.execute();
    }


    /**
     * Ends the activity on success, choosing the authenticator result when credentials were being
     * confirmed. On failure only a toast appears and the screen stays open for another try.
     */
    public void onLoginResult(final boolean result) {
        if (result) {
            if (!confirmCredentials) {
                finishWithAccount(username);
            } else {
                finishWithAuthenticator(true);
            }
        } else {
            // A launch without a username shows the combined invalid login-or-password message; a
            // launch with a known username blames only the password.
            if (noUsername) {
                ToastUtils.showInfoToastResSafely(this,
                             R.string.invalid_login_or_password);
            } else {
                ToastUtils.showInfoToastResSafely(this,
                             R.string.invalid_password);
            }
        }
    }


    /**
     * Forwards every result to the Facebook callback manager first, then turns a successful
     * registration, recovery or Facebook-registration result into a signed-in account and
     * finishes.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode,
                               resultCode,
                               data);
        // Without this forward the LoginManager callback registered in initFacebookLogin would
        // never see the Facebook login result.
        callbackManager.onActivityResult(requestCode,
                                         resultCode,
                                         data);
        ApiUtils.hideKeyboard(emailField);

        // a finished recovery, registration or Facebook registration signs the user in
        if ((requestCode == 3 || requestCode == 2 || requestCode == 4) && resultCode == RESULT_OK && data != null) {
            String authToken;
            String username;

            // Uses the user returned in the "user" extra when present; otherwise falls back to the
            // user saved in preferences by the finished screen.
            User user = (User) data.getSerializableExtra("user");

            if (user != null) {
                authToken = user.getPassword();
                if (!TextUtils.isEmpty(user.getLogin())) {
                    username = user.getLogin();
                } else {
                    username = user.getEmail();
                }
            } else {
                // The login is preferred as the account name and the email is used when the login
                // is empty, the same rule as the branch above.
                user = PreferenceUtils.getUser();
                authToken = user.getPassword();
                if (!TextUtils.isEmpty(user.getLogin())) {
                    username = user.getLogin();
                } else {
                    username = user.getEmail();
                }
            }
            // The session id always becomes the returned auth token, while the account secret
            // stays the user's password unless that is empty.
            this.authToken = user.getSessionId();
            // An empty password falls back to the session id, so addAccount always receives a
            // value when the user has a session.
            if (TextUtils.isEmpty(authToken)) {
                authToken = this.authToken;
            }
            // With neither login nor email there is no name for the account, so nothing is added
            // and the login screen stays open.
            if (!TextUtils.isEmpty(username)) {
                addAccount(authToken,
                           new Account(username,
                                       "com.oun.customer"));
                finishWithAccount(username);
            }
        }
    }


    /**
     * Hides the keyboard first, then dispatches on the tapped view: forgot-password opens recovery
     * with code 3, the login button starts the email login, the Facebook button starts the
     * Facebook flow and the register link opens registration.
     */
    @Override
    public void onClick(View v) {
        ApiUtils.hideKeyboard(v);
        switch (v.getId()) {
            case R.id.tv_forgotP:
                Bundle b = new Bundle();
                b.putString("forgot_password",
                            "recovery");
                b.putString("event",
                            "Click");
                b.putString("next_step",
                            String.valueOf(RecoverPasswordActivity.class));
                firebaseAnalytics3.logEvent("Login",
                                     b);
                startActivityForResult(new Intent(this,
                                                  RecoverPasswordActivity.class),
                                       3);
                break;
            case R.id.btLogin:
                trackLoginIntent();
                authType = AuthType.EMAIL;
                handleLogin(v);
                break;
            case R.id.btnFb:
                trackSignUpFacebook();
                Bundle bundle = new Bundle();
                bundle.putString("sign_up_facebook",
                                 "registration");
                bundle.putString("event",
                                 "Click");
                firebaseAnalytics3.logEvent("Login",
                                     bundle);

                // An existing token is reused only if it already grants the email permission;
                // otherwise any token is logged out and a new login asks for email, whose result
                // comes back through callbackManager.
                if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken()
                        .getPermissions()
                        .contains("email")) {
                    loginWithFacebook();
                } else {
                    // Logging the old token out first makes the SDK run a full new login instead
                    // of keeping a token that lacks email.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                    LoginManager.getInstance()
                            .logInWithReadPermissions(this,
                                                      Arrays.asList("email"));
                }
                break;
            case R.id.tvRegister:
                startRegistration();
                break;


        }
    }


    /**
     * Builds the screen, wires the analytics, fields, listeners and the hidden profile switch, and
     * reads the "username" and "confirmCredentials" extras that steer how a login ends.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // Created before any click can reach startRegistration or the login task, both of which
        // log through it.
        appEventsLogger = AppEventsLogger.newLogger(this);

        viewFinder2 = new ViewFinder(this);
        Toolbar toolbar = (Toolbar) viewFinder2.findView(R.id.screen_default_toolbar);
        toolbar.setVisibility(View.GONE);
        toolbar.setBackgroundColor(getColorCompat(android.R.color.transparent));
        // Clears the stored push registration id and its saved flag each time the login screen is
        // created.
        PreferenceUtils.setGcmRegId("");
        PreferenceUtils.setGcmIdSaved(false);
        WingApplication application = (WingApplication) getApplication();
        tracker2 = application.getDefaultTracker();
        tracker2.setScreenName("Login");

        firebaseAnalytics3 = WingApplication.getFireBaseAnalytics();
        // Drawable alpha runs from 0 to 255, so 178 leaves the overlay about 70 percent opaque
        // over the video.
        viewFinder2.findView(R.id.overlayViewLogin)
                .getBackground()
                .setAlpha(178);
        videoView = (ScalableVideoView) viewFinder2.findView(R.id.video_view_login);

        logoView = viewFinder2.findView(R.id.imageView);
        emailField = (AutoCompleteTextView) viewFinder2.findView(R.id.et_login);
        passwordField = (EditText) viewFinder2.findView(R.id.et_password);
        TextView forgotPswTextView = (TextView) viewFinder2.findView(R.id.tv_forgotP);
        loginButton = (Button) viewFinder2.findView(R.id.btLogin);
        // Must run before onActivityResult can fire, because that method uses the callbackManager
        // this call creates.
        initFacebookLogin();

        // Starts disabled; the text watcher and onResume enable it once both fields have content.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(this);
        loginButton.setVisibility(View.VISIBLE);
        loginButton.setAlpha(0);
        loginButton.animate()
                .translationY(loginButton.getHeight())
                .alpha(1);
        loginButton.startAnimation(AnimationUtils.makeInChildBottomAnimation(this));

        registerView = (TextView) viewFinder2.findView(R.id.tvRegister);
        registerView.setOnClickListener(this);
        String html = getString(R.string.sign_up);
        String underlinedHtml = "<u>" + html + "</u>";
        registerView.setText(Html.fromHtml(underlinedHtml));
        registerView.setPaintFlags(registerView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Only "username" and "confirmCredentials" are kept from the intent; the token type is
        // read but not stored.
        final Intent intent = getIntent();
        username = intent.getStringExtra("username");
        intent.getStringExtra("authtokenType");

        // The username from the intent is not put into the email field; it only decides noUsername
        // and is replaced when handleLogin runs.
        noUsername = username == null;
        confirmCredentials = intent.getBooleanExtra("confirmCredentials",
                                                    false);

        // One watcher serves both fields, so a change in either one re-checks whether login can be
        // enabled.
        final TextWatcherAdapter watcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(final Editable editable) {
                updateLoginButton();
            }
        };
        emailField.addTextChangedListener(watcher);
        passwordField.addTextChangedListener(watcher);

        // Acts only on the key-down of Enter, so one press starts one login rather than one for
        // each of down and up, and only when both fields are filled.
        passwordField.setOnKeyListener((v,
                                        keyCode,
                                        event) -> {
            if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER && hasCredentials()) {
                authType = AuthType.EMAIL;
                handleLogin(null);
                return true;
            }
            return false;
        });

        // Covers keyboards that send the Done action instead of an Enter key event, with the same
        // credential check.
        passwordField.setOnEditorActionListener((v,
                                                 actionId,
                                                 event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && hasCredentials()) {
                authType = AuthType.EMAIL;
                handleLogin(null);
                return true;
            }
            return false;
        });

        // getEmailAddresses supplies the autocomplete suggestions shown in a single-line dropdown
        // under the login field.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                                                          android.R.layout.simple_dropdown_item_1line,
                                                          getEmailAddresses());

        emailField.setAdapter(adapter);

        forgotPswTextView.setOnClickListener(this);

        ApiUtils.hideKeyboard(emailField);


        // more than ten taps on the logo cycle the API profile: live, QA, staging
        tapCount = 0;
        // Each tap counts up; the eleventh tap resets the counter to 0 and moves to the next API
        // profile, so switching again takes another eleven taps.
        logoView.setOnClickListener(v -> {
            int count = tapCount + 1;
            if (count > 10) {
                count = 0;
                int profile = PreferenceUtils.getProfileNumber();
                // Profiles cycle 1 to 2 to 3 and back to 1; any other stored number is left as it
                // is, so no profile is saved and no toast appears.
                switch (profile) {
                    case 1:
                    case 2:
                        profile++;
                        break;
                    case 3:
                        profile = 1;
                        break;
                }
                // Each recognised profile is saved and announced with a toast naming live, QA or
                // staging mode.
                switch (profile) {
                    case 1:
                        PreferenceUtils.setProfileNumber(1);
                        ToastUtils.showInfoToastSafely(LoginActivity.this,
                                     "LAUNCHING LIVE MODE");
                        break;
                    case 2:
                        PreferenceUtils.setProfileNumber(2);
                        ToastUtils.showInfoToastSafely(LoginActivity.this,
                                     "LAUNCHING QA MODE");
                        break;
                    case 3:
                        PreferenceUtils.setProfileNumber(3);
                        ToastUtils.showInfoToastSafely(LoginActivity.this,
                                     "LAUNCHING STAGING MODE");
                        break;
                }
                tapCount = count;
                // Installs a provider that calls getBaseUrl each time, so later requests use the
                // host for the profile just stored.
                UrlProvider.setUrlProviderInstance(() -> getBaseUrl());
            } else {
                tapCount = count;
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the profile tracker started in initFacebookLogin so it stops receiving profile
        // changes once the activity is destroyed.
        profileTracker.stopTracking();
    }


    /**
     * callbackManager and profileTracker are set in initFacebookLogin during onCreate, and
     * appEventsLogger is set in onCreate itself.
     */
    private CallbackManager callbackManager;
    private AppEventsLogger appEventsLogger;
    private ProfileTracker profileTracker;


    /**
     * The toolbar home action calls goBack and then closes this screen without returning an
     * account.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Pauses the background video when the screen leaves the foreground; onResume reloads and
     * restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }


    /**
     * Called once the clip prepared by loadVideoSource is ready, and starts playback then.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        videoView.start();
    }


    /**
     * Reloads and mutes the background video, then either finishes at once with an existing
     * account or refreshes the login button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplication());
        if (videoView != null) {
            loadVideoSource();
            // Both channels are set to zero, so the video always plays silently.
            videoView.setVolume(0,
                                0);
            videoView.start();
        }
        // Only a launch without a username auto-finishes: an account whose name and stored
        // password are both non-empty is returned immediately; otherwise the user stays on the
        // login screen.
        if (noUsername) {
            final Account account = AccountUtils.getAccount(this);
            if ((account == null) || TextUtils.isEmpty(account.name)) {
                return;
            } else {
                final String pwd = AccountManager.get(this).getPassword(account);
                if (TextUtils.isEmpty(pwd)) {
                    return;
                }
                finishWithAccount(account.name);
            }
        } else {
            updateLoginButton();
        }
    }


    /**
     * Adds the browsable category to every ACTION_VIEW intent before launching it; other intents,
     * including null, go to the base method unchanged.
     */
    @Override
    public void startActivity(final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
            }
        }
        super.startActivity(intent);
    }
}
