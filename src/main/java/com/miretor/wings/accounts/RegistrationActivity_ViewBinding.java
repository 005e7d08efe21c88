/*
 * Binds the registration screen's views to fields of a RegistrationActivity and later releases
 * them, following the ButterKnife Unbinder pattern. The constructor looks up each view by resource
 * id under a source view and writes it straight into the activity's fields, so those fields must
 * be reachable from this package. unbind() nulls the same fields and detaches the activity. Build
 * the binding after the activity's layout is set, and call unbind() exactly once, since a second
 * call throws.
 */
package com.miretor.wings.accounts;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;
import com.yqritc.scalablevideoview.ScalableVideoView;

public class RegistrationActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. unbind() sets it to null, which is how a repeated unbind
     * is detected.
     */
    private RegistrationActivity target;

    public RegistrationActivity_ViewBinding(RegistrationActivity target) {
        // Uses the window's decor view as the lookup root, so the content view must already be set
        // or each required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    public RegistrationActivity_ViewBinding(RegistrationActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field, when the id is missing from the
        // layout or the view is not of the given class. A layout change that drops or retypes any
        // of these views therefore fails at bind time, not later as a null.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.screen_default_toolbar, "field 'toolbar'", Toolbar.class);
        target.et_full_name = Utils.findRequiredViewAsType(source, R.id.et_full_name, "field 'et_full_name'", AutoCompleteTextView.class);
        target.et_last_name = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'et_last_name'", AutoCompleteTextView.class);
        // The login id feeds emailText, so field names and ids do not match one-to-one; keep these
        // pairs in step when renaming either side.
        target.emailText = Utils.findRequiredViewAsType(source, R.id.et_login, "field 'emailText'", AutoCompleteTextView.class);
        target.passwordText = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'passwordText'", AutoCompleteTextView.class);
        target.confirmPasswordText = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'confirmPasswordText'", AutoCompleteTextView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etPhoneCode = Utils.findRequiredViewAsType(source, R.id.etPhoneCode, "field 'etPhoneCode'", EditText.class);
        target.tv_countryName = Utils.findRequiredViewAsType(source, R.id.tv_countryName, "field 'tv_countryName'", TextView.class);
        target.countryList = Utils.findRequiredViewAsType(source, R.id.countryList, "field 'countryList'", Spinner.class);
        target.registerButton = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'registerButton'", Button.class);
        target.btnFb = Utils.findRequiredViewAsType(source, R.id.btnFb, "field 'btnFb'", Button.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", ScalableVideoView.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
        target.backgroundLoading = Utils.findRequiredViewAsType(source, R.id.background_loading, "field 'backgroundLoading'", ImageView.class);
        target.btnPasswordInfo = Utils.findRequiredViewAsType(source, R.id.btnPasswordInfo, "field 'btnPasswordInfo'", ImageView.class);
    }

    @Override
    public void unbind() {
        RegistrationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before nulling the fields makes any later unbind() fail the check
        // above.
        this.target = null;

        // Dropping the view references stops the activity from holding on to a destroyed view
        // tree.
        target.toolbar = null;
        target.et_full_name = null;
        target.et_last_name = null;
        target.emailText = null;
        target.passwordText = null;
        target.confirmPasswordText = null;
        target.etPhone = null;
        target.etPhoneCode = null;
        target.tv_countryName = null;
        target.countryList = null;
        target.registerButton = null;
        target.btnFb = null;
        target.mVideoView = null;
        target.pbLoading = null;
        target.backgroundLoading = null;
        target.btnPasswordInfo = null;
    }
}
