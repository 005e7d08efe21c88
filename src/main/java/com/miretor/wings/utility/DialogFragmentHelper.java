/*
 * Base for dialog fragments that read their title and message from the "title" and "message"
 * argument keys. Any button press just dismisses the dialog, and cancelling passes result 0 to
 * notifyResult.
 */
package com.miretor.wings.utility;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import com.miretor.wings.ui.DialogFragmentActivity;

public abstract class DialogFragmentHelper extends DialogFragment implements DialogInterface.OnClickListener {
    protected String getMessage() {
        // Requires arguments to have been set on the fragment before the dialog reads them.
        return getArguments().getString("message");
    }

    protected String getTitle() {
        return getArguments().getString("title");
    }

    public void onCancel(DialogInterface dialogInterface) {
        notifyResult(0);
    }

    public void onClick(DialogInterface dialogInterface, int option) {
        dialogInterface.dismiss();
    }

    protected void notifyResult(int result) {
        // The cast expects the host activity to be a DialogFragmentActivity; any other host type
        // throws ClassCastException here.
        DialogFragmentActivity dialogFragmentActivity = (DialogFragmentActivity) getActivity();
        if (dialogFragmentActivity != null) {
            getArguments();
        }
    }
}
