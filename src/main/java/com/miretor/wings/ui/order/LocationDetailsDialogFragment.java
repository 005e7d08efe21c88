/*
 * Shows a full-screen dialog for editing the contact name, phone and details of a CourierLocation,
 * then reports the edited location to a listener. onCreateDialog inflates the layout into
 * dialogView. Later, onActivityCreated reads the location from the arguments and populateViews
 * binds the inputs. Both argument keys must therefore be set before showing. Save copies the three
 * inputs back into that same object and notifies the listener; close only dismisses.
 */
package com.miretor.wings.ui.order;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.miretor.wings.R;
import com.miretor.wings.data.CourierLocation;
import com.miretor.wings.utility.ApiUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class LocationDetailsDialogFragment extends DialogFragment implements View.OnClickListener {

    OnLocationDetailsChangedListener listener;
    /**
     * Argument key for the place type. "pickup" selects the pickup titles; any other value,
     * including a missing one, falls to the drop-off titles.
     */
    static String PLACE_TYPE_KEY = "PLACE_TYPE";
    private View dialogView;

    /**
     * Read from the arguments under "COURIER_LOCATION"; saveLocation edits this instance in place.
     */
    private CourierLocation location;

    private ImageButton closeButton;
    private TextInputEditText senderNameInput;
    private TextInputEditText phoneInput;
    private TextInputEditText detailsInput;
    private Button saveButton;

    public LocationDetailsDialogFragment() {
    }

    /**
     * Needs dialogView from onCreateDialog and location from onActivityCreated, and getArguments()
     * must be non-null.
     */
    private void populateViews() {

        TextView tvPlaceType = (TextView) dialogView.findViewById(R.id.tvPlaceType);
        Bundle bundle = getArguments();
        String placeType = bundle.getString(LocationDetailsDialogFragment.PLACE_TYPE_KEY);

        closeButton = (ImageButton) dialogView.findViewById(R.id.btnClose);
        senderNameInput = (TextInputEditText) dialogView.findViewById(R.id.et_sender_name);
        phoneInput = (TextInputEditText) dialogView.findViewById(R.id.et_phone);
        detailsInput = (TextInputEditText) dialogView.findViewById(R.id.etDetails);

        senderNameInput.setText(location.getContactName());
        phoneInput.setText(location.getPhoneNumber());
        detailsInput.setText(location.getRoomNumber());

        saveButton = (Button) dialogView.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The literal comes first, so a null placeType takes the else branch instead of throwing.
        if ("pickup".equals(placeType)) {
            tvPlaceType.setText(R.string.pickup_location_title);
            senderNameInput.setHint(R.string.title_sender_name);
        } else {
            tvPlaceType.setText(R.string.dropoff_location_title);
            senderNameInput.setHint(R.string.title_receivers_name);
            TextInputLayout detailsLayout = (TextInputLayout) dialogView.findViewById(R.id.body_textinputlayout);
            detailsLayout.setHint(getString(R.string.title_receivers_name));
        }
    }

    private void saveLocation() {
        location.setContactName(senderNameInput.getText().toString());
        location.setPhoneNumber(phoneInput.getText().toString());
        location.setRoomNumber(detailsInput.getText().toString());

        // With no listener set, the edits are still written into location, but nothing is
        // notified.
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateDialog has built dialogView, so populateViews can look up the inputs
        // in it.
        location = (CourierLocation)getArguments().getSerializable("COURIER_LOCATION");
        populateViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                // Saving happens before dismiss, so the listener receives the edited location
                // while the dialog still exists.
                ApiUtils.hideKeyboard(phoneInput);
                saveLocation();
                dismiss();
                break;
            case R.id.btnClose:
                ApiUtils.hideKeyboard(phoneInput);
                dismiss();
                break;
        }
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        // Inflated with no parent because the dialog has no container yet; every input is later
        // found inside this view.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.location_detail_view, null);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(dialogView);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * The listener lives only in this field, so it must be set on each instance that should report
     * changes.
     */
    public void setmListener(OnLocationDetailsChangedListener listener) {
        this.listener = listener;
    }

    public interface OnLocationDetailsChangedListener {
        void onLocationChanged(CourierLocation location);
    }
}
