/*
 * Connects RecipientConfirmationActivity's views to its fields and releases them again, for the
 * ButterKnife.bind call in that activity. The one-argument constructor looks the views up in the
 * window's decor view. Each lookup fails if its id is missing or has the wrong view type. unbind
 * nulls every bound field and throws if called a second time.
 */
package com.miretor.wings.accounts;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;
import com.google.android.material.textfield.TextInputEditText;

public class RecipientConfirmationActivity_ViewBinding implements Unbinder {
    private RecipientConfirmationActivity target;

    public RecipientConfirmationActivity_ViewBinding(RecipientConfirmationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RecipientConfirmationActivity_ViewBinding(RecipientConfirmationActivity target, View source) {
        this.target = target;

        target.codeText = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'codeText'", TextInputEditText.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
        target.registerButton = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'registerButton'", Button.class);
        target.btnResend = Utils.findRequiredViewAsType(source, R.id.btnResend, "field 'btnResend'", Button.class);
        target.btnSkip = Utils.findRequiredViewAsType(source, R.id.btnSkip, "field 'btnSkip'", Button.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.screen_default_toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        RecipientConfirmationActivity target = this.target;
        // The target reference is cleared before the fields, so any later unbind call fails at
        // this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.codeText = null;
        target.textView = null;
        target.registerButton = null;
        target.btnResend = null;
        target.btnSkip = null;
        target.toolbar = null;
    }
}
