package com.miretor.wings.utility;

import android.app.AlertDialog;

/**
 * Both constructors pass a null context to the platform superclass.
 */
public class LightAlertDialog extends AlertDialog {

    protected LightAlertDialog() {
        super(null);
    }

    public static class Builder extends AlertDialog.Builder {
        protected Builder() {
            super(null);
        }

    }
}
