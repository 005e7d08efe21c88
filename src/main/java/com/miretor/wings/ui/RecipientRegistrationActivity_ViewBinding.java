/*
 * Fills the eight view fields of RecipientRegistrationActivity from its layout by id, and clears
 * them in unbind(). It is created when the activity's onCreate calls ButterKnife.bind.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;
import com.google.android.material.textfield.TextInputEditText;

public class RecipientRegistrationActivity_ViewBinding implements Unbinder {
  private RecipientRegistrationActivity target;

  /**
   * Searches the window's decor view, so the activity's layout must be set before this runs.
   */
  public RecipientRegistrationActivity_ViewBinding(RecipientRegistrationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required. A missing id, or a view of another class, throws
   * IllegalStateException naming the field, and the later fields stay unset.
   */
  public RecipientRegistrationActivity_ViewBinding(RecipientRegistrationActivity target,
      View source) {
    this.target = target;

    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    // The sign-up button has the id btnSignUp but is stored in btnConfirm. The activity's onClick
    // switches on the id, not on the field name.
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnSignUp, "field 'btnConfirm'", Button.class);
    target.fullName = Utils.findRequiredViewAsType(source, R.id.fullName, "field 'fullName'", TextInputEditText.class);
    target.phoneCode = Utils.findRequiredViewAsType(source, R.id.etPhoneCode, "field 'phoneCode'", EditText.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phoneNumber'", TextInputEditText.class);
    target.recipientEmail = Utils.findRequiredViewAsType(source, R.id.recipient_email, "field 'recipientEmail'", TextInputEditText.class);
    target.recipientUsername = Utils.findRequiredViewAsType(source, R.id.recipient_username, "field 'recipientUsername'", TextInputEditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'password'", TextInputEditText.class);
  }

  /**
   * A second call throws IllegalStateException, because the target is cleared before the eight
   * fields are nulled.
   */
  @Override
  public void unbind() {
    RecipientRegistrationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancel = null;
    target.btnConfirm = null;
    target.fullName = null;
    target.phoneCode = null;
    target.phoneNumber = null;
    target.recipientEmail = null;
    target.recipientUsername = null;
    target.password = null;
  }
}
