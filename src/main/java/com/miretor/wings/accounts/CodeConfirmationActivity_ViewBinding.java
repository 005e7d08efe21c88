/*
 * Connects CodeConfirmationActivity's @BindView fields to views. Each field is looked up by id
 * under a root view and cast to its declared type, and unbind sets them all back to null. The
 * single-argument constructor uses the window's decor view as that root.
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

public class CodeConfirmationActivity_ViewBinding implements Unbinder {
    private CodeConfirmationActivity target;

    public CodeConfirmationActivity_ViewBinding(CodeConfirmationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CodeConfirmationActivity_ViewBinding(CodeConfirmationActivity target, View source) {
        this.target = target;

        // A required lookup fails at bind time when the id is missing or the view has a different
        // type, and the quoted field name appears in the error message.
        target.codeText = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'codeText'", TextInputEditText.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
        target.registerButton = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'registerButton'", Button.class);
        target.btnResend = Utils.findRequiredViewAsType(source, R.id.btnResend, "field 'btnResend'", Button.class);
        target.btnSkip = Utils.findRequiredViewAsType(source, R.id.btnSkip, "field 'btnSkip'", Button.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.screen_default_toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        CodeConfirmationActivity target = this.target;
        // Unbinding works only once; a second call finds target null and throws.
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
