/*
 * Forwards every text change of editText to dialog.updateHintColor; both fields must be set before
 * the watcher receives its first change.
 */
package com.miretor.wings.ui;

import android.text.Editable;

import com.miretor.wings.utility.TextWatcherAdapter;
import com.google.android.material.textfield.TextInputEditText;

class HintColorWatcher extends TextWatcherAdapter {
    SouqFBSItemDialog dialog;
    TextInputEditText editText;

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        dialog.updateHintColor(editText, s);
    }
}
