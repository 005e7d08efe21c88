/*
 * Shows the user's profile and offers three actions: edit the profile, change the password, and
 * start phone verification. onViewCreated binds the views and calls getUser. getUser either
 * fetches the profile from the server or reads it from preferences, then bindUserData fills the
 * texts and shows or hides the verification widgets based on PreferenceUtils.isVerified. The edit
 * button opens UserProfileEditActivity with REQUEST_GET, and a RESULT_OK reply loads the profile
 * again. A password change goes through a dialog with per-rule checks, then changePassword, then
 * ChangePasswordTask. Verification sends the profile and then opens CodeConfirmationActivity.
 */
package com.miretor.wings.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.miretor.wings.R;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.accounts.CodeConfirmationActivity;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PasswordValidator;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.SafeAsyncTask;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.rengwuxian.materialedittext.MaterialEditText;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

public class UserProfileFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Request code for UserProfileEditActivity. onActivityResult reloads the profile only for this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_GET = 22;
    private CoordinatorLayout coordinatorLayout;
    private ImageView profileImage;
    private TextView userNameText, fullNameText, phoneText, emailText, resetPasswordButton;

    private TextView numberNotVerifiedText;

    private TextView numberNotVerifiedHint;
    private Button verifyButton;
    private FloatingActionButton editFab;
    /**
     * Replaced on each getUser call. It is also sent as the update body and passed to
     * CodeConfirmationActivity by resendVerificationCode.
     */
    private User user;
    private RelativeLayout addressLayout;

    private MaterialDialog progressDialog;
    /** The last snackbar asked for: the snackbar manager holds one that waits its turn only weakly. */
    private Snackbar snackbar;

    /**
     * Set by the new-password field's IME action. Read, and then reset, by the confirm field's
     * focus listener.
     */
    Boolean newPasswordValid = false;


    /**
     * Does nothing while user is null. It builds the name the same way as the edit screen: the
     * last name is joined with a space when it is not null.
     */
    private void bindUserData() {
        if(user != null) {
            StringBuilder fullNameBuilder = new StringBuilder(user.getFirstName());
            if(user.getLastName() != null) {
                fullNameBuilder.append(" ");
                fullNameBuilder.append(user.getLastName());
            }
            userNameText.setText(fullNameBuilder.toString());
            fullNameText.setText(fullNameBuilder.toString());
            phoneText.setText(user.getPhone());
            emailText.setText(user.getEmail());
            resetPasswordButton.setOnClickListener(this);


            // An unverified phone shows the unverified text, button and hint; a verified one hides them.
            if (!PreferenceUtils.isVerified()) {
                ViewUtils.setGone(numberNotVerifiedText, false);
                ViewUtils.setGone(verifyButton, false);
                ViewUtils.setGone(numberNotVerifiedHint, false);
            } else {
                ViewUtils.setGone(numberNotVerifiedText, true);
                ViewUtils.setGone(verifyButton, true);
                ViewUtils.setGone(numberNotVerifiedHint, true);
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure: any empty field, then the current
     * password checked locally through AccountUtils, then a mismatch between the new and confirm
     * values. Only when all pass is the request sent.
     */
    private void changePassword(String currentPass, String newPass, String conPass) {
        if (currentPass.length() == 0 || newPass.length() == 0 || conPass.length() == 0) {
            showSnackbarRes(R.string.password_empty_error);
        } else if (!AccountUtils.checkPassword(getActivity(), currentPass)) {
            showSnackbarRes(R.string.invalid_current_password);
        } else if (!newPass.equals(conPass)) {
            showSnackbarRes(R.string.password_confirm_error);
        } else {
            new ChangePasswordTask(this.getActivity(), userService, currentPass, newPass) {
                @Override
                protected void handleException(Exception e) {
                    super.handleException(e);
                    // A RequestException shows its message. Any IOException, timeouts included,
                    // shows the no-connection text.
                    if (e instanceof RequestException) {
                        RequestException ex = (RequestException) e;
                        showSnackbarText(e.getMessage());
                    } else if (e instanceof IOException) {
                        showSnackbarRes(R.string.no_internet_con);
                    } else {
                        showSnackbarRes(R.string.error);
                    }
                }

                @Override
                protected void onSuccess(Boolean aBoolean) throws Exception {
                    super.onSuccess(aBoolean);
                    // The locally stored password changes only after the server accepts the new
                    // one, so the two stay in step.
                    AccountUtils.storePassword(getActivity(), newPass);
                    showSnackbarRes(R.string.new_password_set);
                }

            }.start();
        }
    }

    private void showResetPasswordDialog() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated fresh on each call, so every dialog starts with empty fields.
        View resetPassInputView = inflater.inflate(R.layout.reset_password_layout, null);
        MaterialEditText curPassField = (MaterialEditText) resetPassInputView.findViewById(R.id.current_password);
        MaterialEditText newPassField = (MaterialEditText) resetPassInputView.findViewById(R.id.new_password);
        MaterialEditText conPassField = (MaterialEditText) resetPassInputView.findViewById(R.id.confirm_password);
        // Acts only on IME_ACTION_NEXT; returning false leaves other actions to their default
        // handling. The rules are checked in order: length, lower, upper, digit. The first failure
        // shows its message and keeps focus on the field. For example, "abc" fails the length
        // check. A password that passes all four moves focus on.
        newPassField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_NEXT)
                return false;
            if (!validatePassword(newPassField.getText().toString(), false, false, false)) {
                showSnackbarRes(R.string.valid_length_pass);
                // Only the length failure shows a toast as well as a snackbar.
                ToastUtils.showInfoToastResSafely(getActivity(), R.string.valid_length_pass);
                newPasswordValid = false;
                newPassField.requestFocus();
            }

            else if (!validatePassword(newPassField.getText().toString(), false, true, false)) {
                showSnackbarRes(R.string.valid_lower_pass);
                newPasswordValid = false;
                newPassField.requestFocus();
            }

            else if (!validatePassword(newPassField.getText().toString(), true, false, false)) {
                showSnackbarRes(R.string.valid_upper_pass);
                newPasswordValid = false;
                newPassField.requestFocus();
            }

            else if (!validatePassword(newPassField.getText().toString(), false, false, true)) {
                showSnackbarRes(R.string.valid_digit_pass);
                newPasswordValid = false;
                newPassField.requestFocus();
            }

            else {

                newPasswordValid = true;
                conPassField.requestFocus();
            }
            // Consuming the action stops the IME's own focus move from overriding the requestFocus
            // calls above.
            return true;
        });
        // Fires on both gaining and losing focus. On a gain while the flag is false, a toast shows
        // and focus goes back to the new-password field. In every other case the flag is reset, so
        // each entry into the confirm field needs a fresh, valid IME next press.
        conPassField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (conPassField.hasFocus() && !newPasswordValid) {
                    ToastUtils.showInfoToastResSafely(getActivity(), R.string.invalid_current_password);
                    newPassField.requestFocus(); }
                    else{
                    newPasswordValid = false; }

            }
        });


        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
        dialog.title(R.string.reset_password);
        dialog.customView(resetPassInputView, true);
        dialog.negativeText(R.string.cancel);
        dialog.positiveText(R.string.save);
        dialog.onNegative((dialog1, which) -> dialog1.cancel());
        // The raw texts are passed on and the dialog is dismissed straight away, so any check
        // failures appear on the fragment's snackbar after the dialog has closed.
        dialog.onPositive((dialog12, which) -> {
            changePassword(curPassField.getText().toString(), newPassField.getText().toString(), conPassField.getText().toString());
            dialog12.dismiss();
        });
        dialog.build().show();

    }


    private void showSnackbarRes(int resId) {
        snackbar = Snackbar.make(coordinatorLayout, resId, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    private void showSnackbarText(String message) {
        snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }


    /**
     * Validate password
     *
     * return true if it is valid
     */
    private Boolean validatePassword(String password, Boolean upper, boolean lower, boolean digit) {
        if (password.length() < 6) {
            return false;
        }
           else if (upper) {
                PasswordValidator.setRules(false, true, false, 6, 14);
                return PasswordValidator.isValid(password);
            }
        else if (lower) {
                PasswordValidator.setRules(true, false, false, 6, 14);
                return PasswordValidator.isValid(password);
            }
            else if (digit) {
                    PasswordValidator.setRules(false, false, true, 6, 14);
                    return PasswordValidator.isValid(password);
                }

            else {
                return Boolean.TRUE;
            }


    }

    /**
     * When logged in the profile is fetched from the server and a 401 signs out; otherwise the
     * stored user is shown with no request.
     */
    private void getUser() {
        if(isLoggedIn()) {
            new GetProfileTask(userService, getActivity()) {
                @Override
                protected void handleException(Exception e) {
                    super.handleException(e);
                    if (e instanceof RequestException) {
                        RequestException ex = (RequestException) e;
                        // Casts the host to DialogFragmentActivity, so the fragment must live in
                        // one. Other request statuses show nothing.
                        if (ex.getStatus() == 401) {
                            ((DialogFragmentActivity) getActivity()).handleUnauthorized();
                        }
                    } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                        showSnackbarRes(R.string.no_internet_con);
                    }
                }

                @Override
                protected void onSuccess(User user1) throws Exception {
                    super.onSuccess(user1);
                    // The verified flag from preferences overrides whatever the server returned.
                    user1.setVerified(PreferenceUtils.isVerified());
                    UserProfileFragment.this.user = user1;
                    bindUserData();
                }
            }.get();
        }
        else {
            user = PreferenceUtils.getUser();
            bindUserData();
        }
    }

    /**
     * Non-cancelable and indeterminate. The reference is kept so that dismissProgressDialog can
     * close it.
     */
    protected void showProgressDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.content(R.string.loading);
        builder.progress(true, 0);
        builder.progressIndeterminateStyle(false);
        builder.cancelable(false);
        progressDialog = builder.show();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_GET && resultCode == Activity.RESULT_OK) {
            getUser();
        }

        // Runs for every request code, including code 2 from the confirmation screen, and hides
        // the verification widgets once preferences say the phone is verified.
        if (PreferenceUtils.isVerified()) {
            ViewUtils.setGone(numberNotVerifiedText, true);
            ViewUtils.setGone(verifyButton, true);
            ViewUtils.setGone(numberNotVerifiedHint, true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.fab_edit) {
            Intent intent = new Intent(getActivity(), UserProfileEditActivity.class);
            startActivityForResult(intent, REQUEST_GET);
        }
        else if(id == R.id.reset_password) {
            showResetPasswordDialog();
        }
        else if (id == R.id.btnVerify){
            // Requires a shown phone of at least four characters; null and empty values fail as
            // well.
            if ((phoneText.getText() == null) || (phoneText.getText().toString().isEmpty()) || phoneText.getText().toString().length() < 4){
                ToastUtils.showInfoToastResSafely(getActivity(), R.string.pls_fill_phone_name);
                phoneText.requestFocus();
            }else {
                resendVerificationCode(verifyButton);
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root parameters are not applied against the
        // container.
        return inflater.inflate(R.layout.user_profile_fragment_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coordinatorLayout = (CoordinatorLayout) viewFinder.findView(R.id.coordinator_layout);
        profileImage = (ImageView) viewFinder.findView(R.id.profile_image);
        userNameText = (TextView) viewFinder.findView(R.id.user_name);
        fullNameText = (TextView) viewFinder.findView(R.id.profile_fullname);
        phoneText = (TextView) viewFinder.findView(R.id.profile_phone);
        emailText = (TextView) viewFinder.findView(R.id.profile_email);
        resetPasswordButton = (TextView) viewFinder.findView(R.id.reset_password);
        TextView addressBookOpen = (TextView) viewFinder.findView(R.id.addressBookOpen);
        addressLayout = (RelativeLayout) viewFinder.findView(R.id.addressLayout);
        verifyButton = (Button) viewFinder.findView(R.id. btnVerify);
        numberNotVerifiedText =  (TextView) viewFinder.findView(R.id. tvNumberNotVerified);
        numberNotVerifiedHint =  (TextView) viewFinder.findView(R.id. tvNumberNotVerifiedText);


        profileImage.setImageResource(R.drawable.default_user_icon);
        resetPasswordButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        editFab = (FloatingActionButton) viewFinder.findView(R.id.fab_edit);
        editFab.setOnClickListener(this);
        getUser();
    }

    /**
     * The keyboard is hidden and a blocking progress dialog is shown first. The current user is
     * then sent with updateCustomerProfile off the UI thread. onFinally dismisses the progress
     * dialog whatever the outcome.
     */
    public void resendVerificationCode(View view) {
        ApiUtils.hideKeyboard(emailText);
        showProgressDialog();

        new SafeAsyncTask<Boolean>() {
            @Override
            protected void handleException(Exception e) {
                // Errors here appear as toasts rather than snackbars, and the base handler is not
                // called.
                if (e instanceof RequestException) {
                    RequestException ex = (RequestException) e;
                    ToastUtils.showInfoToastSafely(getActivity(), e.getMessage());
                    return;
                } else if (e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(getActivity(), R.string.no_internet_con);
                    return;
                }
                ToastUtils.showInfoToastResSafely(getActivity(), R.string.error);
            }

            @Override
            protected void onFinally() {
                dismissProgressDialog();
            }

            @Override
            public Boolean call() throws RequestException, JSONException, IOException {
                return userService.updateCustomerProfile(user);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {

                // Only a true result opens the code confirmation screen, with the user as the
                // "user" extra and request code 2.
                if (aBoolean) {
                    startActivityForResult(new Intent(
                            getActivity(), CodeConfirmationActivity.class).putExtra("user", user),2);
                } else {
                    ToastUtils.showInfoToastResSafely(getActivity(), R.string.error);
                }
            }
        }.execute();
    }


    protected void dismissProgressDialog() {
        // The null check covers a dismissal before any progress dialog has been shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
