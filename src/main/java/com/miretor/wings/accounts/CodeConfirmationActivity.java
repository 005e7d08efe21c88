/*
 * Verifies a user's phone number with a code. On open it sends a background request and shows a
 * toast with the outcome. The user then types the code, or the code is filled in from an incoming
 * Message event, and it is submitted through userService.verifyCode. A successful check marks the
 * user verified both in PreferenceUtils and on the User object, then returns that User with
 * RESULT_OK; the skip button returns the same User unchanged, and the home action cancels. The
 * User arrives as the "user" extra and its session id goes with every request, while
 * verificationTask serves as the guard against overlapping submissions.
 */
package com.miretor.wings.accounts;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class CodeConfirmationActivity extends DialogFragmentActivity {

    @BindView(R.id.et_code)
    TextInputEditText codeText;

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
     * Copied from the field when a submission starts, so the background call sends the code as it
     * was at that moment even if the field changes afterwards.
     */
    private String enteredCode;
    private User user;
    /**
     * Non-null exactly while a verification request is running; set in handleRegistration and
     * cleared in its onFinally, so it blocks a second submission and gives the progress callback
     * something to cancel.
     */
    private SafeAsyncTask<Boolean> verificationTask;
    /**
     * Created during field initialisation; it only touches views when text changes, and the
     * watcher is attached only after onCreate has bound them.
     */
    private TextWatcher textWatcher = createTextWatcher();


    private boolean hasText(EditText editText) {
        // Any character counts, so a single space is enough to enable the submit button.
        return editText.length() > 0;
    }


    /**
     * Called on open with false and from resendVerificationCode with true; the flag only chooses
     * which success toast is shown.
     */
    private void sendVerificationCode(final boolean isResendVerificationCode) {
        ApiUtils.hideKeyboard(codeText);
        showProgress();
        // This task is not stored in verificationTask, so neither the guard in handleRegistration
        // nor the progress callback sees it.
        new SafeAsyncTask<Boolean>() {
            @Override
            protected void handleException(Exception ex) {
                if (ex instanceof RequestException) {
                    RequestException httpEx = (RequestException) ex;
                    ToastUtils.showInfoToastResSafely(CodeConfirmationActivity.this, R.string.error);
                } else if (ex instanceof SocketTimeoutException ||
                        ex instanceof IOException) {
                    // Timeouts and other I/O failures get the no-connection message; any other
                    // non-request exception gets the generic error.
                    ToastUtils.showInfoToastResSafely(CodeConfirmationActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoToastResSafely(CodeConfirmationActivity.this, R.string.error);
                }
            }

            @Override
            protected void onFinally() {
                dismissProgress();
            }

            @Override
            public Boolean call() throws IOException {
                // Asks the server whether the user's session id is still valid; the Boolean
                // decides the toast in onSuccess.
                return userService.isSessionValid(user.getSessionId());
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if(aBoolean){
                    ToastUtils.showInfoToastResSafely(CodeConfirmationActivity.this,
                            isResendVerificationCode?R.string.success_resend:R.string.success_send);
                }else {
                    ToastUtils.showInfoToastResSafely(CodeConfirmationActivity.this, R.string.error);
                }

            }
        }.execute();
    }

    private void updateRegisterButton() {
        // Submission needs only a non-empty code; neither length nor digits are checked here.
        final boolean passwordsValid = hasText(codeText);
        registerButton.setEnabled(passwordsValid);
    }


    private TextWatcher createTextWatcher() {
        return new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        };
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void finishWithUser() {
        final Intent intent = new Intent();
        intent.putExtra("user", user);
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void showProgress() {
        // Closes any dialog still showing, then builds a new one and keeps it in progressDialog,
        // which is the one dismissProgress closes.
        dismissProgress();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(R.string.message_activating);

        builder.progress(true, 0);
        builder.progressIndeterminateStyle(false);

        builder.cancelable(true);

        // The callback cancels the running verification request, if there is one.
        builder.cancelListener(dialog -> {
            if (verificationTask != null) {
                verificationTask.cancel(true);
            }
        });

        progressDialog = builder.show();

    }

    public void handleRegistration(final View view) {

        // Drops repeat submissions, such as the Enter key and the editor Done action both firing
        // for the same code, or an SMS auto-submit while a typed code is being checked.
        if (verificationTask != null) {
            return;
        }
        enteredCode = codeText.getText().toString();
        showProgress();
        ApiUtils.hideKeyboard(codeText);
        verificationTask = new SafeAsyncTask<Boolean>() {
            @Override
            protected void handleException(Exception ex) {
                if (ex instanceof SocketTimeoutException ||
                        ex instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(CodeConfirmationActivity.this, R.string.no_internet_con);
                } else {
                    // Any other failure, including a rejection from the server, is reported as a
                    // bad code.
                    ToastUtils.showInfoToastResSafely(CodeConfirmationActivity.this, R.string.message_bad_verification_code);
                }
            }

            @Override
            protected void onFinally() {
                dismissProgress();
                // Clearing here, whichever way the task ends, opens submission again for a new
                // attempt.
                verificationTask = null;
            }

            @Override
            public Boolean call() throws JSONException, IOException {
                return userService.verifyCode(enteredCode, user.getSessionId());
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    ToastUtils.showInfoToastSafely(CodeConfirmationActivity.this,
                            getResources().getString(R.string.success_verified));
                    // Persists the verified state and updates the User before it is returned, so
                    // the caller receives it with verified set to true.
                    PreferenceUtils.setVerified(true);
                    user.setVerified(true);
                    finishWithUser();
                } else {
                    // A false result keeps the screen open so the user can correct the code and
                    // submit again.
                    ViewUtils.setEnabled(btnResend, true);
                    ToastUtils.showInfoToastResSafely(CodeConfirmationActivity.this, R.string.message_bad_verification_code);
                }
            }
        };
        verificationTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_confirmation);

        // Lets the layout draw under the status bar; the toolbar is later padded by the status bar
        // height so its content stays below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (toolbar != null) {
                ((ViewGroup) toolbar).setPadding(0, getStatusBarHeight(), 0, 0);
            }
        }
        getSupportActionBar().setTitle(R.string.phone_number_verification);
        if (getIntent() != null && getIntent().getExtras() != null) {
            user = (User) getIntent().getExtras().getSerializable("user");
        }

        EventBus.getDefault().register(this);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ViewUtils.setEnabled(btnResend,
                false);
        // Shows the stored phone when it has at least four characters and the generic phrase
        // otherwise; for example "+971" passes and "971" does not.
        String phone = user.getPhone() != null && user.getPhone().toString().length() >= 4 ? user.getPhone() : "your mobile number";
        textView.setText(getString(R.string.enter_verification, phone));
        // Both the hardware Enter key and the IME Done action submit, but only while the submit
        // button is enabled, that is, while the field is not empty; returning true consumes the
        // event.
        codeText.setOnKeyListener((v, keyCode, event) -> {
            if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_ENTER
                    && registerButton.isEnabled()) {
                handleRegistration(registerButton);
                return true;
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

        // Skipping returns RESULT_OK with the User as it was received, without setting verified.
        btnSkip.setOnClickListener(v -> {
            finishWithUser();
        });

        // Requests the first code as soon as the screen is built.
        sendVerificationCode(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(com.miretor.wings.data.Message message) {
        // Takes the six characters starting at the first digit and submits them if they form a number
        String localMessage = message.getMessage();
        // Worked example: for "Your code is 123456." the first split part is "Your code is " (13
        // chars). 13 + 6 = 19 fits the 20-char text, so substring(13, 19) gives "123456", which is
        // numeric and gets submitted. With only four digits, as in "Code 1234 ok!", the six
        // characters taken are "1234 o", which fail the number test, and nothing happens.
        if (!TextUtils.isEmpty(localMessage) && localMessage.length() > 6) {
            String string = localMessage;
            String filterString = localMessage.split("\\d{1,6}")[0];
            if (localMessage.split("\\d{1,6}").length > 1
                    && filterString.length() + 6 <= localMessage.length()) {
                string = localMessage.substring(filterString.length(), filterString.length() + 6);
                if (NumberUtils.isDigits(string)) {
                    // The field must be filled first because handleRegistration reads the code
                    // back from codeText.
                    codeText.setText(string);
                    runOnUiThread(() -> {
                        handleRegistration(codeText);
                    });
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Unlike skip, the home action returns RESULT_CANCELED and no User.
            setResult(RESULT_CANCELED, null);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the button back in line with whatever text the field holds when the screen
        // returns.
        updateRegisterButton();
    }

    public void resendVerificationCode(View view) {
        // Passes true so the success toast uses the resend wording.
        sendVerificationCode(true);
    }
}
