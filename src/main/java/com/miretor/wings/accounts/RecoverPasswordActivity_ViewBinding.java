/*
 * Binds RecoverPasswordActivity's code field, submit button and toolbar to their ids and clears
 * them on unbind, for the ButterKnife.bind call in that activity. Each lookup fails when an id is
 * missing or has the wrong view type, and a second unbind throws.
 */
package com.miretor.wings.accounts;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class RecoverPasswordActivity_ViewBinding implements Unbinder {
    private RecoverPasswordActivity target;

    public RecoverPasswordActivity_ViewBinding(RecoverPasswordActivity target) {
        // With no explicit source, views are searched in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public RecoverPasswordActivity_ViewBinding(RecoverPasswordActivity target, View source) {
        this.target = target;

        target.codeText = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'codeText'", EditText.class);
        target.registerButton = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'registerButton'", Button.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.screen_default_toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        RecoverPasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.codeText = null;
        target.registerButton = null;
        target.toolbar = null;
    }
}
