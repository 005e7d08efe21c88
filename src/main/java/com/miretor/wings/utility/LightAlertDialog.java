/*
 * Thin AlertDialog and Builder subclasses that add no behaviour; their protected constructors
 * limit creation to this package and to subclasses.
 */
package com.miretor.wings.utility;

import android.app.AlertDialog;
import android.content.Context;

public class LightAlertDialog extends AlertDialog {

    protected LightAlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends AlertDialog.Builder {
        protected Builder(Context context) {
            super(context);
        }

    }
}
