/*
 * Date picker dialog that shows three buttons labelled OK, NOW and CANCEL, all reporting clicks to
 * the dialog itself.
 */
package com.miretor.wings.ui;

import android.app.DatePickerDialog;
import android.content.Context;

public class DatePickerWithNow extends DatePickerDialog {


    public DatePickerWithNow(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {

        super(context, callBack, year, monthOfYear, dayOfMonth);
        // Registering the buttons again with fixed English labels replaces the default texts. The
        // dialog's own onClick receives every press.
        this.setButton(BUTTON_POSITIVE, "OK", this);
        this.setButton(BUTTON_NEUTRAL, "NOW", this);
        this.setButton(BUTTON_NEGATIVE, "CANCEL", this);

    }

    /**
     * Same three buttons, with a theme resource applied to the dialog.
     */
    public DatePickerWithNow(Context context, int themeResId, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, themeResId, listener, year, month, dayOfMonth);
        this.setButton(BUTTON_POSITIVE, "OK", this);
        this.setButton(BUTTON_NEUTRAL, "NOW", this);
        this.setButton(BUTTON_NEGATIVE, "CANCEL", this);
    }
}
