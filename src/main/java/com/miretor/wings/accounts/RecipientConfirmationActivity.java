/*
 * Verifies a recipient's phone number with a code, then hands the User back to the caller as the
 * activity result. On creation it reads the User from the intent, registers for Message events and
 * at once requests a code. Typing into the code field toggles the submit button. Enter, the
 * keyboard Done action, the button, or an incoming Message with a six-digit code all lead to
 * handleRegistration. That method runs the check on a background SafeAsyncTask and keeps it in
 * activeTask, so only one check runs at a time; on success it marks the user verified and returns
 * it. Skip also returns the user, while the Up button cancels.
 */
package com.miretor.wings.accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.Message;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.SafeAsyncTask;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.material.textfield.TextInputEditText;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Activity for verifying recipient's phone number
 */
@Deprecated
public class RecipientConfirmationActivity extends DialogFragmentActivity {

    @BindView(R.id.et_code)
    protected TextInputEditText codeText;

    @BindView(R.id.textView)
    protected TextView textView;

    @BindView(R.id.btn_register)
    Button registerButton;

    @BindView(R.id.btnResend)
    Button btnResend;

    @BindView(R.id.btnSkip)
    Button btnSkip;

    @BindView(R.id.screen_default_toolbar)
    Toolbar toolbar;

    private MaterialDialog progressDialog;
    /**
     * Holds the running verification task. Non-null means a check is in flight, which blocks
     * further submissions and is what the progress dialog's cancel stops; onFinally clears it.
     */
    private SafeAsyncTask<Boolean> activeTask;
    /**
     * Built at construction but only attached in onCreate, after ButterKnife has bound the button
     * its callback touches.
     */
    private TextWatcher textWatcher = createTextWatcher();
    /**
     * Copy of the field's text taken on the main thread, so the background call reads a fixed
     * value rather than the view.
     */
    private String enteredCode;
    private User user;

    private boolean hasText(EditText edit) {
        return edit.length() > 0;
    }

    /**
     * Shows progress and runs the request on a background task; the Boolean result only chooses
     * which toast appears. isResend picks between the resend and first-send success messages.
     * Unlike handleRegistration, this task is not stored in activeTask.
     */
    private void sendCode(boolean isResend) {
        ApiUtils.hideKeyboard(codeText);
        showProgressDialog();
        new SafeAsyncTask<Boolean>() {
            @Override
            protected void onException(Exception e) {
                // A RequestException shows its own message. SocketTimeoutException is itself an
                // IOException, so both network cases get the no-connection text, and anything else
                // gets the generic error.
                if (e instanceof RequestException) {
                    RequestException error = (RequestException) e;
                    ToastUtils.showInfoToastSafely(RecipientConfirmationActivity.this, error.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(RecipientConfirmationActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoToastResSafely(RecipientConfirmationActivity.this, R.string.error);
                }
            }

            @Override
            protected void onFinally() {
                dismissProgressDialog();
            }

            @Override
            public Boolean call() throws IOException {
                return userService.isSessionValid(user.getSessionId());
            }

            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    ToastUtils.showInfoToastResSafely(RecipientConfirmationActivity.this, isResend ? R.string.success_resend : R.string.success_send);
                } else {
                    ToastUtils.showInfoToastResSafely(RecipientConfirmationActivity.this, R.string.error);
                }
            }
        }.execute();
    }

    private void updateRegisterButton() {
        // Any non-empty code enables submit; length and digits are not checked here.
        boolean isValid = hasText(codeText);

        registerButton.setEnabled(isValid);
    }

    private TextWatcher createTextWatcher() {
        return new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        };
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void returnUser() {
        Intent intent = new Intent();
        // The User goes back under the same "user" key it arrived with, and finish delivers the
        // result to the caller.
        intent.putExtra("user", user);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    protected void showProgressDialog() {
        MaterialDialog.Builder builder =
                new MaterialDialog.Builder(this);
        builder.content(R.string.message_activating);
        builder.progress(true, 0);
        builder.progressIndeterminateStyle(false);
        builder.cancelable(true);
        // Backing out of the dialog cancels the stored verification task, if there is one.
        builder.cancelListener((dialog) -> {
            if (activeTask != null) {
                activeTask.cancel(true);
            }
        });

        // Closing any dialog still on screen keeps the single progressDialog reference pointing at
        // the visible one, so a later dismiss reaches it.
        dismissProgressDialog();
        progressDialog = builder.show();
    }

    public void handleRegistration(View v) {
        // Ignores repeat calls from Enter, Done, the button or a Message event while a check is
        // already running.
        if (activeTask != null) {
            return;
        }
        enteredCode = codeText.getText().toString();
        showProgressDialog();
        ApiUtils.hideKeyboard(codeText);
        activeTask = new SafeAsyncTask<Boolean>() {

            @Override
            protected void onException(Exception e) {
                if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showErrorToast(RecipientConfirmationActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showErrorToast(RecipientConfirmationActivity.this, R.string.message_bad_verification_code);
                }
            }

            @Override
            protected void onFinally() {
                dismissProgressDialog();
                // Clearing the reference allows the next submission.
                activeTask = null;
            }

            @Override
            public Boolean call() throws JSONException, IOException {
                return userService.verifyCode(enteredCode, user.getSessionId());
            }

            @Override
            public void onSuccess(Boolean authResult) {
                if (authResult) {
                    ToastUtils.showInfoToast(RecipientConfirmationActivity.this, RecipientConfirmationActivity.this.getResources().getString(R.string.success_verified));
                    // The verified flag is stored both in preferences and on the returned User, so
                    // the app and the caller each see it.
                    PreferenceUtils.setVerified(true);
                    user.setVerified(true);
                    returnUser();
                } else {
                    // A wrong code enables resend, so the user can ask for a new code.
                    ViewUtils.setEnabled(btnResend, true);
                    ToastUtils.showErrorToast(RecipientConfirmationActivity.this, R.string.message_bad_verification_code);
                }
            }
        };
        activeTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipient_confirmation);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.phone_number_verification);

        // The launching intent is expected to carry the User as a Serializable extra under "user".
        // The phone text and both requests read it.
        if (getIntent() != null && getIntent().getExtras() != null) {
            user = (User) getIntent().getExtras().getSerializable("user");
        }

        // Paired with the unregister in onDestroy, so onMessageEvent receives events only while
        // this activity exists.
        EventBus.getDefault().register(this);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Resend stays disabled until a wrong code has been entered.
        ViewUtils.setEnabled(btnResend, false);

        textView.setText(getString(R.string.enter_verification, user.getPhone()));
        codeText.setOnKeyListener((v, keyCode, event) -> {
            if (event != null) {
                // Acts on key-down only, so one Enter press submits once. Returning true consumes
                // the key; returning false lets it through while the button is disabled.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (registerButton.isEnabled()) {
                            handleRegistration(registerButton);
                            return true;
                        }
                    }
                }
            }

            return false;
        });
        codeText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && registerButton.isEnabled()) {
                handleRegistration(registerButton);
                return true;
            }

            return false;
        });

        codeText.addTextChangedListener(textWatcher);

        btnSkip.setOnClickListener(v -> returnUser());

        // Requests the first code right away, using the first-send success message.
        sendCode(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message event) {
        String message = event.getMessage();
        // Pulls a six-digit code out of the message text. Splitting on digit runs makes chars[0]
        // the text before the first digit, and its length is where the code starts. For "Your code
        // 123456 now", chars[0] is "Your code " (10 chars); 10 + 6 = 16 fits within 20, and
        // substring(10, 16) is "123456", all digits, so it is filled in and submitted. For "pin 12
        // ok" the six characters include non-digits and nothing happens. Split drops trailing
        // empty strings, so a message whose first digits end it yields one element and is ignored.
        if (!TextUtils.isEmpty(message) && message.length() > 6) {
            String[] chars = message.split("\\d{1,6}");
            if (chars.length > 1 && chars[0].length() + 6 <= message.length()) {
                message = message.substring(chars[0].length(), chars[0].length() + 6);
                if (NumberUtils.isDigits(message)) {
                    codeText.setText(message);
                    runOnUiThread(() -> handleRegistration(codeText));
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up leaves with a cancelled result and no user, unlike Skip, which returns the user
            // with OK.
            setResult(Activity.RESULT_CANCELED, null);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the button with whatever text the field holds when the screen comes back.
        updateRegisterButton();
    }

    public void resendVerificationCode(View v) {
        // Same request as on creation, but with the resend success message.
        sendCode(true);
    }
}
