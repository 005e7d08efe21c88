/*
 * Binds the registration screen's toolbar, name, email, phone, country spinner and register button
 * into fields of a FacebookRegistrationActivity, and clears them again. The constructors look up
 * each view by resource id under a source view, which defaults to the activity window's decor
 * view. unbind() nulls the same fields and the stored target, so each binding can be unbound only
 * once.
 */
package com.miretor.wings.accounts;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class FacebookRegistrationActivity_ViewBinding implements Unbinder {
  private FacebookRegistrationActivity target;

  public FacebookRegistrationActivity_ViewBinding(FacebookRegistrationActivity target) {
    // Uses the decor view as the lookup root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws an exception naming the field if its id is absent or the view has a
   * different type, so the layout must contain all eight ids.
   */
  public FacebookRegistrationActivity_ViewBinding(FacebookRegistrationActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.screen_default_toolbar, "field 'toolbar'", Toolbar.class);
    target.et_full_name = Utils.findRequiredViewAsType(source, R.id.et_full_name, "field 'et_full_name'", EditText.class);
    target.et_last_name = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'et_last_name'", EditText.class);
    target.emailText = Utils.findRequiredViewAsType(source, R.id.et_login, "field 'emailText'", AutoCompleteTextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPhoneCode = Utils.findRequiredViewAsType(source, R.id.etPhoneCode, "field 'etPhoneCode'", EditText.class);
    target.countryList = Utils.findRequiredViewAsType(source, R.id.countryList, "field 'countryList'", Spinner.class);
    target.registerButton = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'registerButton'", Button.class);
  }

  @Override
  public void unbind() {
    FacebookRegistrationActivity target = this.target;
    // A second unbind() call finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to its views.
    target.toolbar = null;
    target.et_full_name = null;
    target.et_last_name = null;
    target.emailText = null;
    target.etPhone = null;
    target.etPhoneCode = null;
    target.countryList = null;
    target.registerButton = null;
  }
}
