/*
 * Connects an AddressView to its layout for ButterKnife. The constructor finds each child view by
 * id under the source view, casts it and stores it in a field of the target, then attaches
 * debounced click listeners that forward to the target's handlers. Views with listeners are also
 * kept in private fields, so unbind can null the target's fields, detach each listener and release
 * the target. A binding can be unbound only once.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miretor.wings.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

public class AddressView_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null here marks the binding as already released.
   */
  private AddressView target;

  /**
   * Each view* field keeps a view that got a click listener, so unbind can remove that listener
   * after the target's own fields are cleared.
   */
  private View viewTitle;

  private View viewFabDone;

  private View viewEtAddress;

  private View viewEtCountry;

  private View viewIvContact;

  private View viewLlCountry;

  private View viewTilPhoneCode;

  private View viewEtPhoneCode;

  private View viewTiCountry;

  private View viewLlAddress;

  /**
   * Uses the AddressView itself as the root to search, which works because the target is itself a
   * View holding the bound children.
   */
  public AddressView_ViewBinding(AddressView target) {
    this(target, target);
  }

  /**
   * Every lookup below throws if the id is missing under source or the view has the wrong type;
   * the quoted description names the field or method so the error says which binding failed.
   */
  public AddressView_ViewBinding(final AddressView target, View source) {
    this.target = target;

    View view;
    // The title view is both stored in a field and wired to openClick, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'openClick'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    viewTitle = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession after one is
    // accepted, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openClick(v);
      }
    });
    // Views with no handler are found and cast in one call.
    target.etSuite = Utils.findRequiredViewAsType(source, R.id.et_suite, "field 'etSuite'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.fab_done, "field 'fabDone' and method 'done'");
    target.fabDone = Utils.castView(view, R.id.fab_done, "field 'fabDone'", FloatingActionButton.class);
    viewFabDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.done(v);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    // ll_country, ti_country and et_country all call onClickCountry, so a tap on the row, its
    // input layout or the text field reaches the same handler; each has its own listener and its
    // own view* field.
    view = Utils.findRequiredView(source, R.id.ll_country, "field 'll_country' and method 'onClickCountry'");
    target.ll_country = Utils.castView(view, R.id.ll_country, "field 'll_country'", LinearLayout.class);
    viewLlCountry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCountry(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ti_country, "field 'tiCountry' and method 'onClickCountry'");
    target.tiCountry = Utils.castView(view, R.id.ti_country, "field 'tiCountry'", TextInputLayout.class);
    viewTiCountry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCountry(v);
      }
    });
    // The phone-code input layout and its text field share onClickPhoneCode in the same way.
    view = Utils.findRequiredView(source, R.id.til_phone_code, "field 'tiPhoneCode' and method 'onClickPhoneCode'");
    target.tiPhoneCode = Utils.castView(view, R.id.til_phone_code, "field 'tiPhoneCode'", TextInputLayout.class);
    viewTilPhoneCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPhoneCode(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_country, "field 'etCountry' and method 'onClickCountry'");
    target.etCountry = Utils.castView(view, R.id.et_country, "field 'etCountry'", TextInputEditText.class);
    viewEtCountry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCountry(v);
      }
    });
    // etAddress and the ll_address row further down both forward to onClickAddress.
    view = Utils.findRequiredView(source, R.id.et_address, "field 'etAddress' and method 'onClickAddress'");
    target.etAddress = Utils.castView(view, R.id.et_address, "field 'etAddress'", MaterialEditText.class);
    viewEtAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddress(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_phone_code, "field 'etPhoneCode' and method 'onClickPhoneCode'");
    target.etPhoneCode = Utils.castView(view, R.id.et_phone_code, "field 'etPhoneCode'", TextInputEditText.class);
    viewEtPhoneCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPhoneCode(v);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_sender_name, "field 'etName'", MaterialEditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", MaterialEditText.class);
    target.etCity = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'etCity'", MaterialEditText.class);
    target.etPostcode = Utils.findRequiredViewAsType(source, R.id.et_postcode, "field 'etPostcode'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_contact, "field 'ivContact' and method 'onClickContact'");
    target.ivContact = Utils.castView(view, R.id.iv_contact, "field 'ivContact'", ImageView.class);
    viewIvContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickContact(v);
      }
    });
    target.ivCountry = Utils.findRequiredViewAsType(source, R.id.iv_country, "field 'ivCountry'", ImageView.class);
    target.llCity = Utils.findRequiredViewAsType(source, R.id.ll_city, "field 'llCity'", LinearLayout.class);
    target.etTemp = Utils.findRequiredViewAsType(source, R.id.et_temp, "field 'etTemp'", EditText.class);
    target.et_sender_email = Utils.findRequiredViewAsType(source, R.id.et_sender_email, "field 'et_sender_email'", MaterialEditText.class);
    // refId_line is bound with findRequiredView and no cast, so its field must accept a plain
    // View.
    target.refId_line = Utils.findRequiredView(source, R.id.refId_line, "field 'refId_line'");
    target.ll_refId = Utils.findRequiredViewAsType(source, R.id.ll_refId, "field 'll_refId'", LinearLayout.class);
    target.et_ref_id = Utils.findRequiredViewAsType(source, R.id.et_ref_id, "field 'et_ref_id'", MaterialEditText.class);
    // ll_address is looked up only for its click listener; the target has no field for it, so
    // unbind just detaches the listener.
    view = Utils.findRequiredView(source, R.id.ll_address, "method 'onClickAddress'");
    viewLlAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddress(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddressView target = this.target;
    // A second unbind call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the target's references to every view the constructor stored in it.
    target.title = null;
    target.etSuite = null;
    target.fabDone = null;
    target.content = null;
    target.ll_country = null;
    target.tiCountry = null;
    target.tiPhoneCode = null;
    target.etCountry = null;
    target.etAddress = null;
    target.etPhoneCode = null;
    target.etName = null;
    target.etPhone = null;
    target.etCity = null;
    target.etPostcode = null;
    target.ivContact = null;
    target.ivCountry = null;
    target.llCity = null;
    target.etTemp = null;
    target.et_sender_email = null;
    target.refId_line = null;
    target.ll_refId = null;
    target.et_ref_id = null;

    // Listeners are removed from the same ten views that received them, and each holder field is
    // then nulled; this also drops the anonymous listeners' hold on target.
    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewFabDone.setOnClickListener(null);
    viewFabDone = null;
    viewLlCountry.setOnClickListener(null);
    viewLlCountry = null;
    viewTiCountry.setOnClickListener(null);
    viewTiCountry = null;
    viewTilPhoneCode.setOnClickListener(null);
    viewTilPhoneCode = null;
    viewEtCountry.setOnClickListener(null);
    viewEtCountry = null;
    viewEtAddress.setOnClickListener(null);
    viewEtAddress = null;
    viewEtPhoneCode.setOnClickListener(null);
    viewEtPhoneCode = null;
    viewIvContact.setOnClickListener(null);
    viewIvContact = null;
    viewLlAddress.setOnClickListener(null);
    viewLlAddress = null;
  }
}
