/*
 * Binds the views of RecipientLocationActivityNew's layout into that activity's fields, and clears
 * them again. The constructor looks up each view by its layout id under one root view, casts it to
 * the field's type and stores it in the activity. unbind() detaches this object from the activity
 * and sets the same fields back to null. Both methods work from one shared list of thirty fields,
 * so any field added to or removed from one method must be changed in the other as well.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.hdodenhof.circleimageview.CircleImageView;

public class RecipientLocationActivityNew_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null when unbind() runs, which is how a
   * second unbind() call is detected.
   */
  private RecipientLocationActivityNew target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or every required lookup fails.
   */
  public RecipientLocationActivityNew_ViewBinding(RecipientLocationActivityNew target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id. Each lookup is required: if a view is absent, or is
   * not of the named class, Butter Knife throws IllegalStateException with the quoted field
   * description in its message. In that case the fields bound on earlier lines stay set and the
   * later ones are never reached.
   */
  public RecipientLocationActivityNew_ViewBinding(RecipientLocationActivityNew target, View source) {
    this.target = target;

    target.ll_data_entry = Utils.findRequiredViewAsType(source, R.id.ll_data_entry, "field 'll_data_entry'", ScrollView.class);
    target.et_person_name = Utils.findRequiredViewAsType(source, R.id.et_person_name, "field 'et_person_name'", MaterialEditText.class);
    target.iv_contact = Utils.findRequiredViewAsType(source, R.id.iv_contact, "field 'iv_contact'", ImageView.class);
    target.etPhoneCode = Utils.findRequiredViewAsType(source, R.id.et_phone_code, "field 'etPhoneCode'", TextInputEditText.class);
    // Ids and field names do not always match. The et_phone view goes into phone_number, and
    // further down the searchField view goes into searchFieldLayout. To rename either the id or
    // the field, change this line and its unbind() line together.
    target.phone_number = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phone_number'", MaterialEditText.class);
    target.et_country = Utils.findRequiredViewAsType(source, R.id.et_country, "field 'et_country'", AppCompatAutoCompleteTextView.class);
    target.et_city = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'et_city'", AppCompatAutoCompleteTextView.class);
    target.et_neighborhood = Utils.findRequiredViewAsType(source, R.id.et_neighborhood, "field 'et_neighborhood'", AppCompatAutoCompleteTextView.class);
    target.et_street = Utils.findRequiredViewAsType(source, R.id.et_street, "field 'et_street'", AppCompatAutoCompleteTextView.class);
    target.et_building = Utils.findRequiredViewAsType(source, R.id.et_building, "field 'et_building'", AppCompatAutoCompleteTextView.class);
    target.apartment_title = Utils.findRequiredViewAsType(source, R.id.apartment_title, "field 'apartment_title'", TextInputLayout.class);
    target.et_apartment = Utils.findRequiredViewAsType(source, R.id.et_apartment, "field 'et_apartment'", AppCompatAutoCompleteTextView.class);
    target.tv_address_type_title = Utils.findRequiredViewAsType(source, R.id.tv_address_type_title, "field 'tv_address_type_title'", TextView.class);
    // The resource id addres_type_spinner is used exactly as it is spelled, and it differs from
    // the field name address_type_spinner. Renaming the id in the layout also means changing it
    // here.
    target.address_type_spinner = Utils.findRequiredViewAsType(source, R.id.addres_type_spinner, "field 'address_type_spinner'", Spinner.class);
    target.et_landmark = Utils.findRequiredViewAsType(source, R.id.et_landmark, "field 'et_landmark'", AppCompatAutoCompleteTextView.class);
    target.btn_done = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'btn_done'", Button.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.buttonLayout, "field 'buttonLayout'", LinearLayout.class);
    target.btnChange = Utils.findRequiredViewAsType(source, R.id.btnChange, "field 'btnChange'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    target.searchData = Utils.findRequiredViewAsType(source, R.id.searchData, "field 'searchData'", AppCompatAutoCompleteTextView.class);
    target.searchFieldLayout = Utils.findRequiredViewAsType(source, R.id.searchField, "field 'searchFieldLayout'", LinearLayout.class);
    target.clearFromData = Utils.findRequiredViewAsType(source, R.id.clear_from_data, "field 'clearFromData'", ImageButton.class);
    target.cv_address_old = Utils.findRequiredViewAsType(source, R.id.cv_address_old, "field 'cv_address_old'", CardView.class);
    target.contact_image = Utils.findRequiredViewAsType(source, R.id.contact_image, "field 'contact_image'", CircleImageView.class);
    target.contact_name = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contact_name'", TextView.class);
    target.contact_number = Utils.findRequiredViewAsType(source, R.id.contact_number, "field 'contact_number'", TextView.class);
    target.address_name = Utils.findRequiredViewAsType(source, R.id.address_name, "field 'address_name'", TextView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.tv_address_map = Utils.findRequiredViewAsType(source, R.id.tv_address_map, "field 'tv_address_map'", TextView.class);
  }

  /**
   * Clears the target reference before touching any field. A second call therefore finds null and
   * throws IllegalStateException instead of nulling the fields again.
   */
  @Override
  public void unbind() {
    RecipientLocationActivityNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is nulled here, in the same order, so the activity
    // holds no view references after unbinding. A field added to the constructor needs a matching
    // line in this list.
    target.ll_data_entry = null;
    target.et_person_name = null;
    target.iv_contact = null;
    target.etPhoneCode = null;
    target.phone_number = null;
    target.et_country = null;
    target.et_city = null;
    target.et_neighborhood = null;
    target.et_street = null;
    target.et_building = null;
    target.apartment_title = null;
    target.et_apartment = null;
    target.tv_address_type_title = null;
    target.address_type_spinner = null;
    target.et_landmark = null;
    target.btn_done = null;
    target.buttonLayout = null;
    target.btnChange = null;
    target.btnCancel = null;
    target.btnConfirm = null;
    target.searchData = null;
    target.searchFieldLayout = null;
    target.clearFromData = null;
    target.cv_address_old = null;
    target.contact_image = null;
    target.contact_name = null;
    target.contact_number = null;
    target.address_name = null;
    target.btnNext = null;
    target.tv_address_map = null;
  }
}
