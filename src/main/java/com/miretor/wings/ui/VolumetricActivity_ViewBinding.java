/*
 * Connects the views of the volumetric screen's layout to the matching fields of a
 * VolumetricActivity, and later disconnects them. Construction looks up each listed view by its
 * resource id under a root view and stores it in the activity. Unbind then clears those same
 * fields and the activity reference held here. The two steps must run in that order. Unbind may
 * run only once per binding object, because a second call finds the activity reference already
 * cleared and throws.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.synnapps.carouselview.CarouselView;

/**
 * Implements the Unbinder contract, so a caller can keep this object from construction and call
 * unbind when the activity's views should be released.
 */
public class VolumetricActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind and is null afterwards, which is how a repeated unbind
   * is detected.
   */
  private VolumetricActivity activity;

  /**
   * Convenience constructor that searches the whole window rather than a given subtree.
   */
  public VolumetricActivity_ViewBinding(VolumetricActivity activity) {
    // The decor view is the window's root, so every id in the content layout is reachable from it.
    // The content view must already be set when this runs, or the required lookups below find
    // nothing and throw.
    this(activity, activity.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. If an id is absent under source, or the found view is not of the
   * stated class, Butterknife throws at once with the quoted field description in its message, so
   * no field is silently left null.
   */
  public VolumetricActivity_ViewBinding(VolumetricActivity activity, View source) {
    this.activity = activity;

    activity.tv_title_package = Utils.findRequiredViewAsType(source, R.id.tv_title_package, "field 'tv_title_package'", TextView.class);
    activity.imageButtonLeft = Utils.findRequiredViewAsType(source, R.id.imageButtonLeft, "field 'imageButtonLeft'", ImageButton.class);
    // Bound as a plain View with no class check, so a view of any type carrying this id is
    // accepted.
    activity.mainContent = Utils.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    activity.carouselView = Utils.findRequiredViewAsType(source, R.id.carouselView, "field 'carouselView'", CarouselView.class);
    activity.imageButtonRight = Utils.findRequiredViewAsType(source, R.id.imageButtonRight, "field 'imageButtonRight'", ImageButton.class);
    activity.tv_title_measure = Utils.findRequiredViewAsType(source, R.id.tv_title_measure, "field 'tv_title_measure'", TextView.class);
    activity.rg_unit_measure = Utils.findRequiredViewAsType(source, R.id.rg_unit_measure, "field 'rg_unit_measure'", RadioGroup.class);
    activity.rb_cm_kg = Utils.findRequiredViewAsType(source, R.id.rb_cm_kg, "field 'rb_cm_kg'", RadioButton.class);
    activity.rb_inches = Utils.findRequiredViewAsType(source, R.id.rb_inches, "field 'rb_inches'", RadioButton.class);
    activity.tv_title_length = Utils.findRequiredViewAsType(source, R.id.tv_title_length, "field 'tv_title_length'", TextView.class);
    activity.et_length = Utils.findRequiredViewAsType(source, R.id.et_length, "field 'et_length'", MaterialEditText.class);
    activity.tv_measure_length = Utils.findRequiredViewAsType(source, R.id.tv_measure_length, "field 'tv_measure_length'", TextView.class);
    activity.tv_title_width = Utils.findRequiredViewAsType(source, R.id.tv_title_width, "field 'tv_title_width'", TextView.class);
    activity.et_width = Utils.findRequiredViewAsType(source, R.id.et_width, "field 'et_width'", MaterialEditText.class);
    activity.tv_measure_width = Utils.findRequiredViewAsType(source, R.id.tv_measure_width, "field 'tv_measure_width'", TextView.class);
    activity.tv_title_height = Utils.findRequiredViewAsType(source, R.id.tv_title_height, "field 'tv_title_height'", TextView.class);
    activity.et_height = Utils.findRequiredViewAsType(source, R.id.et_height, "field 'et_height'", MaterialEditText.class);
    activity.tv_measure_height = Utils.findRequiredViewAsType(source, R.id.tv_measure_height, "field 'tv_measure_height'", TextView.class);
    // Field and id names are used exactly as declared in the activity and the layout, doubled
    // underscore included. Renaming on one side alone stops this line compiling.
    activity.tv_title__vol_weight = Utils.findRequiredViewAsType(source, R.id.tv_title__vol_weight, "field 'tv_title__vol_weight'", TextView.class);
    activity.et_volum_weight = Utils.findRequiredViewAsType(source, R.id.et_volum_weight, "field 'et_volum_weight'", MaterialEditText.class);
    activity.tv_measure_volum_weight = Utils.findRequiredViewAsType(source, R.id.tv_measure_volum_weight, "field 'tv_measure_volum_weight'", TextView.class);
    activity.tv_title_weight = Utils.findRequiredViewAsType(source, R.id.tv_title_weight, "field 'tv_title_weight'", TextView.class);
    activity.et_weight = Utils.findRequiredViewAsType(source, R.id.et_weight, "field 'et_weight'", MaterialEditText.class);
    activity.tv_measure_weight = Utils.findRequiredViewAsType(source, R.id.tv_measure_weight, "field 'tv_measure_weight'", TextView.class);
    activity.ll_hideable_part = Utils.findRequiredViewAsType(source, R.id.ll_hideable_part, "field 'll_hideable_part'", LinearLayout.class);
    activity.et_item_value = Utils.findRequiredViewAsType(source, R.id.et_item_value, "field 'et_item_value'", MaterialEditText.class);
    activity.et_item_desc = Utils.findRequiredViewAsType(source, R.id.et_item_desc, "field 'et_item_desc'", MaterialEditText.class);
    activity.et_invoice = Utils.findRequiredViewAsType(source, R.id.et_invoice, "field 'et_invoice'", MaterialEditText.class);
    activity.et_item_box_count = Utils.findRequiredViewAsType(source, R.id.et_item_box_count, "field 'et_item_box_count'", MaterialEditText.class);
    activity.chbCodTerms = Utils.findRequiredViewAsType(source, R.id.chbCodTerms, "field 'chbCodTerms'", CheckBox.class);
    activity.termsLinkImage = Utils.findRequiredViewAsType(source, R.id.termsLinkImage, "field 'termsLinkImage'", ImageView.class);
    activity.chbNotProhibited = Utils.findRequiredViewAsType(source, R.id.chbNotProhibited, "field 'chbNotProhibited'", CheckBox.class);
    activity.prohibitedLinkImage = Utils.findRequiredViewAsType(source, R.id.prohibitedLinkImage, "field 'prohibitedLinkImage'", ImageView.class);
    activity.btn_done = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'btn_done'", Button.class);
    activity.scrollpage = Utils.findRequiredViewAsType(source, R.id.scrollpage, "field 'scrollpage'", NestedScrollView.class);
    activity.card_view_terms = Utils.findRequiredViewAsType(source, R.id.card_view_terms, "field 'card_view_terms'", CardView.class);
    // Last binding. A new view field needs a lookup here and a matching null assignment in unbind.
    activity.llItemValue = Utils.findRequiredViewAsType(source, R.id.llItemValue, "field 'llItemValue'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VolumetricActivity activity = this.activity;
    // Guards against a second call; the message states the cause.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above fires on any later call even if
    // nulling were interrupted.
    this.activity = null;

    // Nulls each field the constructor set, in the same order, so the activity stops referencing
    // the view tree. Activity code that touches these fields after unbind sees null.
    activity.tv_title_package = null;
    activity.imageButtonLeft = null;
    activity.mainContent = null;
    activity.carouselView = null;
    activity.imageButtonRight = null;
    activity.tv_title_measure = null;
    activity.rg_unit_measure = null;
    activity.rb_cm_kg = null;
    activity.rb_inches = null;
    activity.tv_title_length = null;
    activity.et_length = null;
    activity.tv_measure_length = null;
    activity.tv_title_width = null;
    activity.et_width = null;
    activity.tv_measure_width = null;
    activity.tv_title_height = null;
    activity.et_height = null;
    activity.tv_measure_height = null;
    activity.tv_title__vol_weight = null;
    activity.et_volum_weight = null;
    activity.tv_measure_volum_weight = null;
    activity.tv_title_weight = null;
    activity.et_weight = null;
    activity.tv_measure_weight = null;
    activity.ll_hideable_part = null;
    activity.et_item_value = null;
    activity.et_item_desc = null;
    activity.et_invoice = null;
    activity.et_item_box_count = null;
    activity.chbCodTerms = null;
    activity.termsLinkImage = null;
    activity.chbNotProhibited = null;
    activity.prohibitedLinkImage = null;
    activity.btn_done = null;
    activity.scrollpage = null;
    activity.card_view_terms = null;
    // Ends the list; it must cover exactly the fields assigned in the constructor, or a view stays
    // referenced after unbind.
    activity.llItemValue = null;
  }
}
