/*
 * Lets a stored user edit their name, phone and email, and sends the changes to the server.
 * onCreate binds the views and puts a default dial code in the spinner. If a user is stored, it
 * swaps in the dial code of the stored country and fills the fields through populateFields.
 * Touching the spinner opens a country picker, and its result replaces the spinner's only entry.
 * The floating button asks for confirmation before saveProfile copies the fields into the shared
 * user object and runs a UserUpdateTask. On success the user is saved to preferences and the
 * activity finishes with RESULT_OK.
 */
package com.miretor.wings.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.miretor.wings.R;
import com.miretor.wings.data.CountryCodes;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.PhoneCodeListActivity;
import com.miretor.wings.utility.PreferenceUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.rengwuxian.materialedittext.MaterialEditText;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class UserProfileEditActivity extends DialogFragmentActivity implements View.OnClickListener, TextWatcher {

    private CoordinatorLayout coordinatorLayout;
    private ImageView profileImage;
    private MaterialEditText fullNameField, phoneField, emailField;
    private FloatingActionButton editFab;

    private Spinner countryCodeSpinner;

    /**
     * Loaded from preferences in onCreate and null when none is stored, in which case
     * populateFields leaves the fields empty. saveProfile edits this same object in place before
     * the request is sent.
     */
    private User user;
    /** The last snackbar asked for: the snackbar manager holds one that waits its turn only weakly. */
    private Snackbar snackbar;
    /**
     * Reads the spinner's selected item to strip the phone prefix, so the spinner must already
     * hold an entry; onCreate calls setCountryCode before this. A last name of "" adds a trailing
     * space, e.g. "Ann ", and saveProfile trims that away again.
     */
    private void populateFields() {
        if(user != null) {
            StringBuilder fullNameBuilder = new StringBuilder(user.getFirstName());
            if(user.getLastName() != null) {
                fullNameBuilder.append(" ");
                fullNameBuilder.append(user.getLastName());
            }
            fullNameField.setText(fullNameBuilder.toString());

            // The stored phone starts with the dialling prefix shown in the spinner
            if (user.getPhone() != null && !user.getPhone().isEmpty() ){
                // Drops the spinner's prefix, e.g. "+971501234567" shows as "501234567". Without
                // that prefix the first four characters are dropped, and a stored phone of one to
                // three characters throws here.
                String prefix = countryCodeSpinner.getSelectedItem().toString();
                phoneField.setText(user.getPhone().startsWith(prefix)
                        ? user.getPhone().substring(prefix.length())
                        : user.getPhone().substring(4, user.getPhone().length()));
            }
            else {phoneField.setText("");}

            emailField.setText(user.getEmail());

            // The listeners are attached only after the fields are filled, so filling them raises
            // no text-change callbacks. Each call adds another listener, and populateFields runs
            // once, from onCreate.
            fullNameField.addTextChangedListener(this);
            emailField.addTextChangedListener(this);
        }
    }



    /**
     * Cancel only closes the dialog, so nothing is sent to the server unless Save is pressed.
     */
    private void showSaveDialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        dialog.content(R.string.save_changes);
        dialog.negativeText(R.string.cancel);
        dialog.positiveText(R.string.save);
        dialog.onNegative((dialog1, which) -> dialog1.cancel());
        dialog.onPositive((dialog12, which) -> saveProfile());
        dialog.build().show();
    }

    /**
     * Anchored on coordinatorLayout, so it can only run after onCreate has bound that view. The
     * field keeps only the newest snackbar.
     */
    private void showSnackbarRes(int resId) {
        snackbar = Snackbar.make(coordinatorLayout, resId, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    private void showSnackbarText(String message) {
        snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }



    /**
     * Runs from the Save button of the confirmation dialog. The user is changed in memory before
     * the request, so the edits stay on the object even if the request fails; only a successful
     * update writes them to preferences.
     */
    private void saveProfile() {
        // The first word is the first name and the rest is the last name: "Ann Marie Lee" saves
        // "Ann" and "Marie Lee". An empty field keeps the stored name.
        String[] names = fullNameField.getText().toString().trim().split("\\s+", 2);

        int nameLength = 0;
        if (names.length > 0) nameLength = names.length;

        if (nameLength > 0 && !TextUtils.isEmpty(names[0])) {
            user.setFirstName(names[0]);
        }
        // A one-word name clears the previous last name.
        if (nameLength > 1 && !TextUtils.isEmpty(names[1])) {
            user.setLastName(names[1]);
        } else if (nameLength > 0 && !TextUtils.isEmpty(names[0])) {
            user.setLastName("");
        }

        // The phone is stored as the spinner text followed by the typed digits, e.g. "+971" +
        // "501234567"; populateFields strips the spinner prefix back off.
        user.setPhone(countryCodeSpinner.getSelectedItem().toString() + phoneField.getText().toString());
        // The email is stored exactly as typed, including an empty string.
        user.setEmail(emailField.getText().toString());
        // userService comes from the base activity. The anonymous subclass turns each outcome into
        // a snackbar or a finished activity.
        new UserUpdateTask(userService, this, user) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                // A RequestException shows the server's own message. Any IOException, a
                // SocketTimeoutException included, shows the no-connection text. Anything else
                // shows the generic error.
                if (e instanceof RequestException) {
                    RequestException ex = (RequestException) e;
                    showSnackbarText(ex.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    showSnackbarRes(R.string.no_internet_con);
                } else {
                    showSnackbarRes(R.string.error);
                }
            }

            @Override
            protected void onSuccess(Boolean aBoolean) throws Exception {
                super.onSuccess(aBoolean);
                // A false result leaves the activity open and shows only the error snackbar.
                if (aBoolean) {
                    // By this point UserUpdateTask has also copied the server's verified flag into
                    // this object, so the saved user carries that flag.
                    PreferenceUtils.saveUser(UserProfileEditActivity.this.user);
                    showSnackbarRes(R.string.success);
                    editFab.setVisibility(View.GONE);
                    // RESULT_OK tells UserProfileFragment, which started this activity with
                    // REQUEST_GET, to load the profile again.
                    Intent intent = getIntent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showSnackbarRes(R.string.error);
                }
            }
        }.startUpdate();
    }

    private void openCountryCodePicker() {
        Intent intent = new Intent(this, PhoneCodeListActivity.class);
        // Request code 13 is matched in onActivityResult to accept the picked country.
        startActivityForResult(intent, 13);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13 && resultCode == RESULT_OK) {
            // Expects a Serializable "countryItem" extra when the result is OK. A missing item
            // leaves the spinner unchanged.
            CountryItem countryItem = (CountryItem) data.getSerializableExtra("countryItem");
            if(countryItem != null) {

                // A "+" is always added here, e.g. phone code 971 becomes "+971". setCountryCode
                // adds it only when it is missing.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                        this,
                        android.R.layout.simple_spinner_item,
                        new String[]{"+" + countryItem.getPhoneCode()}) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
                        return v;
                    }
                };
                countryCodeSpinner.setAdapter(dataAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.fab_edit) {
            showSaveDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_edit_fragment_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.edit_profile));
        getSupportActionBar().setHomeButtonEnabled(true);

        // viewFinder comes from the base activity.
        coordinatorLayout = (CoordinatorLayout) viewFinder.findView(R.id.main_content);
        profileImage = (ImageView) viewFinder.findView(R.id.profile_image);
        fullNameField = (MaterialEditText) viewFinder.findView(R.id.profile_fullname);
        emailField = (MaterialEditText) viewFinder.findView(R.id.profile_email);
        countryCodeSpinner = (Spinner) viewFinder.findView(R.id.country_code_spinner);
        phoneField = (MaterialEditText) viewFinder.findView(R.id.phone_number);

        profileImage.setImageResource(R.drawable.default_user_icon);
        editFab = (FloatingActionButton) viewFinder.findView(R.id.fab_edit);
        editFab.setOnClickListener(this);
        editFab.setVisibility(View.VISIBLE);
        // A default goes in before the stored user is checked, so the spinner is never empty when
        // populateFields or saveProfile reads its selected item.
        setCountryCode(CountryCodes.getDialCode("AE"));
        // The touch listener returns true for every event, so the spinner's own dropdown never
        // opens. Only the finger-up event opens the picker, once per tap.
        countryCodeSpinner.setClickable(false);
        countryCodeSpinner.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_UP ) {
                openCountryCodePicker();
            }
            return true;
        });

        user = PreferenceUtils.getUser();
        if(user != null) {
            // The stored country's short name is turned into a dial code, which replaces the
            // default set above.
            String countryCode = PreferenceUtils.getUserCountry().getSortName();
            setCountryCode(CountryCodes.getDialCode(countryCode));
            populateFields();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts as back and leaves without saving.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds "+" only when it is missing: "971" and "+971" both become "+971". An empty code throws
     * at charAt(0). The adapter holds exactly one item, which is therefore always the selected
     * one.
     */
    public void setCountryCode(String code) {
        String hintStr = (code.charAt(0) != '+') ? ("+" + code) : code;
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                new String[]{hintStr}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
                return v;
            }
        };
        countryCodeSpinner.setAdapter(dataAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
