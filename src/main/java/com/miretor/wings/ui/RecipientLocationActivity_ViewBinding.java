/*
 * Connects RecipientLocationActivity to its layout. The constructor finds nineteen views by id
 * under a root view and writes each one into the matching activity field. unbind() nulls those
 * same fields and drops its reference to the activity. Lookup and clearing share one list of
 * fields, so the two methods must stay in step.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;
import com.google.android.material.textfield.TextInputEditText;

public class RecipientLocationActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind() sets it to null, and a second unbind() call uses that null to
   * detect that it has already run.
   */
  private RecipientLocationActivity target;

  /**
   * Searches the window's decor view, so setContentView must already have run or the required
   * lookups throw.
   */
  public RecipientLocationActivity_ViewBinding(RecipientLocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. If an id is missing under source, or the view is not of the named
   * class, Butter Knife throws IllegalStateException naming the field, and the fields on later
   * lines stay unset.
   */
  public RecipientLocationActivity_ViewBinding(RecipientLocationActivity target, View source) {
    this.target = target;

    target.btnChange = Utils.findRequiredViewAsType(source, R.id.btnChange, "field 'btnChange'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    target.tvLocationName = Utils.findRequiredViewAsType(source, R.id.tvLocationName, "field 'tvLocationName'", TextView.class);
    target.locationDetailsLayout = Utils.findRequiredViewAsType(source, R.id.locationDetailsLayout, "field 'locationDetailsLayout'", LinearLayout.class);
    target.location_change = Utils.findRequiredViewAsType(source, R.id.location_change, "field 'location_change'", TextInputEditText.class);
    target.suiteNumber = Utils.findRequiredViewAsType(source, R.id.suiteNumber, "field 'suiteNumber'", TextInputEditText.class);
    // The recipient_* layout ids feed the inter* fields. A field name alone does not reveal its
    // id, so check the id here before editing the layout.
    target.interRoom = Utils.findRequiredViewAsType(source, R.id.recipient_room, "field 'interRoom'", TextInputEditText.class);
    target.interPostcode = Utils.findRequiredViewAsType(source, R.id.recipient_postcode, "field 'interPostcode'", TextInputEditText.class);
    target.interCity = Utils.findRequiredViewAsType(source, R.id.recipient_city, "field 'interCity'", TextInputEditText.class);
    target.interStreet = Utils.findRequiredViewAsType(source, R.id.recipient_street, "field 'interStreet'", TextInputEditText.class);
    target.inter1Layout = Utils.findRequiredViewAsType(source, R.id.inter1Layout, "field 'inter1Layout'", LinearLayout.class);
    target.inter2Layout = Utils.findRequiredViewAsType(source, R.id.inter2Layout, "field 'inter2Layout'", LinearLayout.class);
    target.roomLocalLayout = Utils.findRequiredViewAsType(source, R.id.roomLocalLayout, "field 'roomLocalLayout'", LinearLayout.class);
    target.messageLayout = Utils.findRequiredViewAsType(source, R.id.messageLayout, "field 'messageLayout'", LinearLayout.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.messageText, "field 'messageText'", TextView.class);
    target.searchData = Utils.findRequiredViewAsType(source, R.id.searchData, "field 'searchData'", AppCompatAutoCompleteTextView.class);
    target.searchFieldLayout = Utils.findRequiredViewAsType(source, R.id.searchField, "field 'searchFieldLayout'", LinearLayout.class);
    target.clearFromData = Utils.findRequiredViewAsType(source, R.id.clear_from_data, "field 'clearFromData'", ImageButton.class);
  }

  /**
   * Throws IllegalStateException if it is called a second time. The target is cleared first, so a
   * repeat call fails before any field is touched.
   */
  @Override
  public void unbind() {
    RecipientLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same nineteen fields the constructor set, in the same order. A new binding needs a
    // line here too.
    target.btnChange = null;
    target.btnCancel = null;
    target.btnConfirm = null;
    target.tvLocationName = null;
    target.locationDetailsLayout = null;
    target.location_change = null;
    target.suiteNumber = null;
    target.interRoom = null;
    target.interPostcode = null;
    target.interCity = null;
    target.interStreet = null;
    target.inter1Layout = null;
    target.inter2Layout = null;
    target.roomLocalLayout = null;
    target.messageLayout = null;
    target.messageText = null;
    target.searchData = null;
    target.searchFieldLayout = null;
    target.clearFromData = null;
  }
}
