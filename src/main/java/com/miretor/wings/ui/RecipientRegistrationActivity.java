/*
 * Shows a recipient sign-up form and checks its input. It sends the input as a User through
 * ActivatedRecipientTask and, once the server returns a session id, stores that user and hands it
 * back to the caller as the activity result. onCreate binds the views, reads an optional user
 * extra and prefills the name and login. The sign-up button runs attemptRegistration, whose task
 * callbacks either finish the screen or reset the submitting flag. The user field is shared across
 * these steps: it starts as the passed-in user, is filled from the form, and is then replaced by
 * the user the server returns.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.R;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.ActivatedRecipientTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.material.textfield.TextInputEditText;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class RecipientRegistrationActivity extends DialogFragmentActivity implements View.OnClickListener {

    /**
     * The generated RecipientRegistrationActivity_ViewBinding fills these fields when onCreate
     * calls ButterKnife.bind. Each id must exist in recipient_registration_view, or binding
     * throws.
     */
    @BindView(R.id.fullName)
    TextInputEditText fullName;

    @BindView(R.id.recipient_email)
    TextInputEditText recipientEmail;

    @BindView(R.id.etPhoneCode)
    EditText phoneCode;

    @BindView(R.id.et_phone)
    TextInputEditText phoneNumber;

    @BindView(R.id.recipient_username)
    TextInputEditText recipientUsername;

    @BindView(R.id.et_password)
    TextInputEditText password;

    @BindView(R.id.btnSignUp)
    Button btnConfirm;

    @BindView(R.id.btnCancel)
    Button btnCancel;

    /**
     * Starts as the user from the intent extra, or null if there is none. attemptRegistration
     * fills it with the form values, and onSuccess replaces it with the server's user.
     */
    private User user;
    /**
     * True while a registration request is outstanding. onClick refuses a new attempt while it is
     * set, and the task callbacks set it back to false on failure or when no session id comes
     * back.
     */
    boolean submitting;
    /**
     * Created in onCreate. getLogger depends on it, so getLogger must not run before onCreate.
     */
    private AppEventsLogger eventLogger;
    /**
     * Builds the initial name from the passed-in user. It gives an empty string when there is no
     * user or both name parts are empty. The two parts are joined with a space, so "Ann" and "Lee"
     * give "Ann Lee".
     */
    private String getFullName(){
        String full_name = "";
        if (user != null && !TextUtils.isEmpty(user.getFirstName())) {
            full_name += user.getFirstName();
        }
        if (user != null && !TextUtils.isEmpty(user.getLastName())) {
            full_name += (full_name.isEmpty() ? "" : " ") + user.getLastName();
        }
        return full_name;
    }

    /**
     * Reads the name and email from the form at the moment it is called, not from the saved user.
     * onSuccess calls it only after PreferenceUtils has saved the user.
     */
    private void getLogger(){
        Bundle params = new Bundle();
        params.putString("fullname", fullName.getText().toString());
        params.putString("email", recipientEmail.getText().toString());
        eventLogger.logEvent("fb_mobile_complete_registration", params);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure: name, email present,
     * email format, username, then a password of at least 6 characters, so a 5-character password
     * fails. Each failure shows a toast and focuses the field. Every check except the name also
     * opens the keyboard.
     */
    private void attemptRegistration(){
        if (fullName.length() <= 0) {
            ToastUtils.showInfoToastResSafely(this, R.string.name_is_required);
            fullName.requestFocus();
            return;
        }
        if (recipientEmail.length() <= 0) {
            ToastUtils.showInfoToastResSafely(this, R.string.email_required);
            recipientEmail.requestFocus();
            ApiUtils.showKeyboard(recipientEmail, 1);
            return;
        }
        if (!AccountUtils.isValidEmail(recipientEmail.getText())) {
            ToastUtils.showInfoToastResSafely(this, R.string.enter_valid_email);
            recipientEmail.requestFocus();
            ApiUtils.showKeyboard(recipientEmail, 1);
            return;
        }
        if(recipientUsername.length() <= 0){
            ToastUtils.showInfoToastResSafely(this, R.string.username_required);
            recipientUsername.requestFocus();
            ApiUtils.showKeyboard(recipientUsername, 1);
            return;
        }
        if (password.length() < 6) {
            ToastUtils.showInfoToastResSafely(this, R.string.min_pwd_length);
            password.requestFocus();
            ApiUtils.showKeyboard(password, 1);
            return;
        }

        // With no passed-in user a new User is created. Otherwise the existing one is overwritten,
        // and any data it holds that is not set below is kept.
        if(user == null) {
            user = new User();
        }
        // The first word is the first name and the rest the last name, as getFullName joined them.
        String[] names = fullName.getText().toString().trim().split("\\s+", 2);
        // Example: "  Ann Marie Lee " trims to "Ann Marie Lee" and splits with limit 2 into "Ann"
        // and "Marie Lee". "Ann" on its own gives an empty last name. A name of only spaces passes
        // the length check and produces an empty first name.
        user.setFirstName(names[0]);
        user.setLastName(names.length > 1 ? names[1] : "");
        user.setActive(true);
        user.setLogin(recipientUsername.getText().toString());
        user.setEmail(recipientEmail.getText().toString());
        user.setPassword(password.getText().toString());

        // Set before the task starts, so a second tap on sign-up is refused until one of the
        // callbacks clears it.
        submitting = true;
        // The overridden callbacks below decide the outcome, and each one runs the task's own
        // handler first.
        new ActivatedRecipientTask(this, userService, user) {
            // Any failure re-enables sign-up. A RequestException shows the server's message. IO
            // failures, which include SocketTimeoutException, show the no-connection text. Any
            // other exception also clears the password and refocuses it.
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                RecipientRegistrationActivity.this.submitting = false;
                if (e instanceof RequestException) {
                    RequestException exception = (RequestException) e;
                    ToastUtils.showInfoToastSafely(RecipientRegistrationActivity.this, exception.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(RecipientRegistrationActivity.this, R.string.no_internet_con);
                } else {
                    password.setText("");
                    password.requestFocus();
                    ApiUtils.showKeyboard(password, 1);
                    ToastUtils.showInfoToastSafely(RecipientRegistrationActivity.this, e.getMessage());
                }
            }

            // The returned user replaces the field even when it is null. Only a non-empty session
            // id counts as success: the user is then saved, the event is logged, and the user is
            // returned with RESULT_OK under the "user" extra. Otherwise submitting is cleared so
            // the form can be sent again.
            @Override
            protected void onSuccess(User user) {
                super.onSuccess(user);
                RecipientRegistrationActivity.this.user = user;
                String sessionId = "";
                if(RecipientRegistrationActivity.this.user != null) {
                    sessionId = RecipientRegistrationActivity.this.user.getSessionId();
                }
                if(!TextUtils.isEmpty(sessionId)){
                    RecipientRegistrationActivity.this.user.setSessionId(sessionId);
                    // The server's user carries no password; the caller stores this one with the account.
                    RecipientRegistrationActivity.this.user.setPassword(password.getText().toString());
                    PreferenceUtils.saveUser(RecipientRegistrationActivity.this.user);
                    PreferenceUtils.setGcmIdSaved(false);
                    RecipientRegistrationActivity.this.getLogger();
                    Intent intent = new Intent();
                    intent.putExtra("user", RecipientRegistrationActivity.this.user);
                    RecipientRegistrationActivity.this.setResult(RESULT_OK, intent);
                    RecipientRegistrationActivity.this.finish();
                } else {
                    RecipientRegistrationActivity.this.submitting = false;
                }
            }
        }.get();
    }

    /**
     * A RESULT_OK for request code 2 closes this screen with RESULT_OK as well, but without data,
     * so on this path the caller receives no user extra. Every other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Dispatches on the view id. Cancel finishes without setting a result. While a request is
     * outstanding, tapping sign-up only shows a toast and moves focus to the password.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnSignUp:
                if(!submitting){
                    submitting = false;
                    attemptRegistration();
                }else{
                    ToastUtils.showInfoToastResSafely(this, R.string.invalid_current_password);
                    password.requestFocus();
                }
                break;
        }
    }

    /**
     * The window feature is requested before setContentView, as Android requires. ButterKnife.bind
     * runs after the layout is set so the required views exist. The listeners and prefill use the
     * bound fields, so they must come after bind.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.recipient_registration_view);
        ButterKnife.bind(this);

        eventLogger = AppEventsLogger.newLogger(this);

        // The "user" extra is optional. Without it, user stays null and the name field starts
        // empty.
        if(getIntent() != null && getIntent().getExtras() != null){
            user = (User) getIntent().getExtras().getSerializable("user");
        }

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // getFullName reads user, so this line must come after the extra is read.
        fullName.setText(getFullName());
        if (user != null) {
            recipientUsername.setText(user.getLogin());
        }
        submitting = false;

        TypefaceUtils.applyTypefaceToViews("fonts/Roboto-Regular.ttf", fullName, phoneCode, phoneNumber,
                recipientEmail, recipientUsername);
        TypefaceUtils.applyTypefaceToViews("fonts/Roboto-Bold.ttf", btnCancel, btnConfirm);
    }
}
