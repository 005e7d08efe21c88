/*
 * Lets a user ask for a password reset by email. The submit button is enabled only when the
 * entered address passes AccountUtils.isValidEmail. Enter, the keyboard Done action or the button
 * then call handleRegistration, which runs the reset request on a background SafeAsyncTask with a
 * query chosen by the stored profile number. A true result opens a confirmation dialog whose OK
 * closes the screen, and a false result or failure shows an error toast. Separately,
 * onActivityResult records an analytics event and finishes with an OK result.
 */
package com.miretor.wings.accounts;

import java.io.IOException;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.SafeAsyncTask;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONException;

/**
 * Activity for a user to recover account
 */
public class RecoverPasswordActivity extends DialogFragmentActivity {

    @BindView(R.id.et_code)
    protected EditText codeText;

    @BindView(R.id.btn_register)
    protected Button registerButton;

    @BindView(R.id.screen_default_toolbar)
    Toolbar toolbar;

    /**
     * Assigned in onCreate and used when an OK result arrives in onActivityResult.
     */
    protected FirebaseAnalytics analytics;

    private MaterialDialog progressDialog;
    /**
     * Non-null while a reset request runs. It blocks further submissions and is what the dialog's
     * cancel stops; onFinally clears it.
     */
    private SafeAsyncTask<Boolean> activeTask;
    private TextWatcher textWatcher = createTextWatcher();
    /**
     * Address snapshot taken on the main thread for the background call.
     */
    private String email;

    private boolean hasText(EditText edit) {
        return edit.length() > 0;
    }

    private void updateRegisterButton() {
        // Both checks must pass; hasText alone only rules out an empty field.
        boolean isValid = hasText(codeText) && AccountUtils.isValidEmail(codeText.getText().toString());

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

    public void onRecoveryResult(boolean result) {
        if (result) {
            MaterialDialog.Builder builder =
                    new MaterialDialog.Builder(this);
            builder.title(R.string.forgot_message_text);
            // OK finishes the whole screen, not just the dialog.
            builder.onPositive((dialog, which) -> {
                finish();
                dialog.dismiss();
            });
            builder.positiveText(R.string.ok);
            builder.build().show();
        } else {
            Log.d("TAG", "onAuthenticationResult: failed to authenticate");
            ToastUtils.showErrorToast(RecoverPasswordActivity.this, R.string.enter_valid_email);
        }
    }

    protected void showProgressDialog() {
        MaterialDialog.Builder builder =
                new MaterialDialog.Builder(this);
        builder.content(R.string.message_recovering);
        builder.progress(true, 0);
        builder.progressIndeterminateStyle(false);
        builder.cancelable(true);
        builder.cancelListener((dialog) -> {
            if (activeTask != null) {
                activeTask.cancel(true);
            }
        });

        progressDialog = builder.show();
    }

    public void handleRegistration(View v) {
        // A second Enter, Done or click while the request runs is ignored.
        if (activeTask != null) {
            return;
        }
        email = codeText.getText().toString();
        showProgressDialog();
        ApiUtils.hideKeyboard(codeText);
        activeTask = new SafeAsyncTask<Boolean>() {

            @Override
            protected void onException(Exception e) {
                // Server-side request errors show the server's message text. Any other exception
                // shows the invalid-email message.
                if (e instanceof RequestException) {
                    RequestException error = (RequestException) e;
                    ToastUtils.showErrorToastText(RecoverPasswordActivity.this, error.getMessage());
                } else {
                    ToastUtils.showErrorToast(RecoverPasswordActivity.this, R.string.enter_valid_email);
                }
            }

            @Override
            protected void onFinally() {
                dismissProgressDialog();
                activeTask = null;
            }

            @Override
            public Boolean call() throws RequestException, JSONException, IOException {
                // The stored profile number picks which string resource becomes the query: 1 live,
                // 2 prelive, 3 staging. Any other number leaves query at its initial value.
                Integer profileNumber = PreferenceUtils.getProfileNumber();
                String query = "";
                if (profileNumber == 1)
                    query = getString(R.string.change_password_live);
                else if (profileNumber == 2)
                    query = getString(R.string.change_password_prelive);
                else if (profileNumber == 3)
                    query = getString(R.string.change_password_staging);
                return publicService.requestPasswordReset(email, query);
            }

            @Override
            public void onSuccess(Boolean authResult) {
                // Forwards the result, so the dialog and error toast are chosen in
                // onRecoveryResult.
                onRecoveryResult(authResult);
            }
        };
        activeTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 returning OK is handled. The OK result is passed on to this
        // activity's own caller, the event is logged, and the screen closes.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            Bundle params = new Bundle();
            params.putString("forgot_password", "recovery");
            params.putString("status", "success");
            params.putString("event", "Click");
            // String.valueOf on a Class gives "class " plus the full name, for example "class
            // com.miretor.wings.accounts.RecoverPasswordActivity".
            params.putString("screen_name", String.valueOf(RecoverPasswordActivity.class));
            this.analytics.logEvent("forgot_password", params);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recover_password);
        // The status bar colour can only be set from API 21. It shows only when the translucent
        // flag is cleared and the window draws the system bar backgrounds.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.theme_dialer_high));
        }

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Fetched after binding and kept for the event logged in onActivityResult.
        this.analytics = WingApplication.getFireBaseAnalytics();
        getSupportActionBar().setTitle(R.string.recover_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        codeText.setOnKeyListener((v, keyCode, event) -> {
            if (event != null) {
                // Only an Enter key-down submits, and only while the button is enabled; returning
                // true consumes the key.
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
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the button from the field's current text, since the watcher fires only on edits.
        updateRegisterButton();
    }

    protected void dismissProgressDialog() {
        // Null until the first progress dialog has been shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
