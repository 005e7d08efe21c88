/*
 * Binds CustomizeActivity's layout views to its fields with the same Butter Knife scheme as the
 * CustomizeActivityNew binding, and clears them again on unbind(). Construction resolves every id
 * and fails on the first missing or mistyped view. Unbinding may happen only once, and afterwards
 * the activity's view fields are null. It binds the same views except the item value input.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;

public class CustomizeActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It is cleared in unbind() so that a repeat call can be detected.
   */
  private CustomizeActivity target;

  /**
   * Uses the decor view as the search root, so the content must be set before this runs.
   */
  public CustomizeActivity_ViewBinding(CustomizeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any root view can be passed. Every lookup is required and throws IllegalStateException with
   * the quoted field name if the id is missing or the view has the wrong class.
   */
  public CustomizeActivity_ViewBinding(CustomizeActivity target, View source) {
    this.target = target;

    // The button id btnSubmit maps to buttonOrder, so keep both names in step when renaming.
    target.buttonOrder = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'buttonOrder'", Button.class);
    target.itemDescriptionLayout = Utils.findRequiredViewAsType(source, R.id.itemDescriptionLayout, "field 'itemDescriptionLayout'", RelativeLayout.class);
    target.tvAddNotes = Utils.findRequiredViewAsType(source, R.id.tvAddNotes, "field 'tvAddNotes'", TextView.class);
    target.descriptionTitle = Utils.findRequiredViewAsType(source, R.id.descriptionTitle, "field 'descriptionTitle'", TextView.class);
    target.parcelPhotoTitle = Utils.findRequiredViewAsType(source, R.id.parcelPhotoTitle, "field 'parcelPhotoTitle'", TextView.class);
    target.btnAddPhoto = Utils.findRequiredViewAsType(source, R.id.btnAddPhoto, "field 'btnAddPhoto'", FloatingActionButton.class);
    // Expects the custom OrderPhotosView under llPhotos, so a plain layout under that id would
    // fail the type check.
    target.llPhotos = Utils.findRequiredViewAsType(source, R.id.llPhotos, "field 'llPhotos'", OrderPhotosView.class);
    target.fragileRow = Utils.findRequiredViewAsType(source, R.id.fragileRow, "field 'fragileRow'", RelativeLayout.class);
    target.image_fragile = Utils.findRequiredViewAsType(source, R.id.image_fragile, "field 'image_fragile'", ImageView.class);
    target.fragileTitle = Utils.findRequiredViewAsType(source, R.id.fragileTitle, "field 'fragileTitle'", TextView.class);
    target.paymentDoneTitle = Utils.findRequiredViewAsType(source, R.id.paymentDoneTitle, "field 'paymentDoneTitle'", TextView.class);
    // The id is promoIconImage while the field is promoIcon. Several promo fields below likewise
    // use ids that differ from their field names (promo_code, titlePromo, descriptionPromo,
    // promo_code_validity, promo_code_error).
    target.promoIcon = Utils.findRequiredViewAsType(source, R.id.promoIconImage, "field 'promoIcon'", ImageView.class);
    target.payerList = Utils.findRequiredViewAsType(source, R.id.payerList, "field 'payerList'", Spinner.class);
    target.recipientList = Utils.findRequiredViewAsType(source, R.id.recipientList, "field 'recipientList'", Spinner.class);
    target.promoCodeLayout = Utils.findRequiredViewAsType(source, R.id.promoCodeLayout, "field 'promoCodeLayout'", LinearLayout.class);
    target.popupPromoCodLayout = Utils.findRequiredViewAsType(source, R.id.popupPromoCodLayout, "field 'popupPromoCodLayout'", RelativeLayout.class);
    target.tvPromoCode = Utils.findRequiredViewAsType(source, R.id.promo_code, "field 'tvPromoCode'", TextView.class);
    target.firstWatcherLayout = Utils.findRequiredViewAsType(source, R.id.firstWatcherLayout, "field 'firstWatcherLayout'", LinearLayout.class);
    target.tvTitlePromo = Utils.findRequiredViewAsType(source, R.id.titlePromo, "field 'tvTitlePromo'", TextView.class);
    target.tvDescriptionPromo = Utils.findRequiredViewAsType(source, R.id.descriptionPromo, "field 'tvDescriptionPromo'", TextView.class);
    target.ivPromoCodeValidity = Utils.findRequiredViewAsType(source, R.id.promo_code_validity, "field 'ivPromoCodeValidity'", ImageView.class);
    target.tvPromoCodeError = Utils.findRequiredViewAsType(source, R.id.promo_code_error, "field 'tvPromoCodeError'", TextView.class);
    target.promoCodTitleHint = Utils.findRequiredViewAsType(source, R.id.promoCodTitleHint, "field 'promoCodTitleHint'", TextView.class);
    target.detailsPromoCod = Utils.findRequiredViewAsType(source, R.id.detailsPromoCod, "field 'detailsPromoCod'", LinearLayout.class);
    target.promoTitleApply = Utils.findRequiredViewAsType(source, R.id.promoTitleApply, "field 'promoTitleApply'", TextView.class);
    target.promoSubTitleApply = Utils.findRequiredViewAsType(source, R.id.promoSubTitleApply, "field 'promoSubTitleApply'", TextView.class);
    target.recipientListTitle = Utils.findRequiredViewAsType(source, R.id.recipient_list_title, "field 'recipientListTitle'", TextView.class);
    target.promoDiscountApply = Utils.findRequiredViewAsType(source, R.id.promoDiscountApply, "field 'promoDiscountApply'", TextView.class);
    target.promoDiscountTitleApply = Utils.findRequiredViewAsType(source, R.id.promoDiscountTitleApply, "field 'promoDiscountTitleApply'", TextView.class);
    // The rows are requested as CardView, so the layout's views for these ids must be that class
    // or a subclass.
    target.paymentDoneByRow = Utils.findRequiredViewAsType(source, R.id.paymentDoneByRow, "field 'paymentDoneByRow'", CardView.class);
    target.promotionCodeRow = Utils.findRequiredViewAsType(source, R.id.promotionCodeRow, "field 'promotionCodeRow'", CardView.class);
    target.card_referenceId = Utils.findRequiredViewAsType(source, R.id.card_referenceId, "field 'card_referenceId'", CardView.class);
    // Last binding. Unlike the CustomizeActivityNew binding, there is no et_item_value here, so
    // this layout need not contain it.
    target.et_reference = Utils.findRequiredViewAsType(source, R.id.et_reference, "field 'et_reference'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    // Read into a local before clearing so the fields can still be reached below.
    CustomizeActivity target = this.target;
    // Throws on a second call, since the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled so the activity no longer holds its views. Code running after unbind
    // must not use them.
    target.buttonOrder = null;
    target.itemDescriptionLayout = null;
    target.tvAddNotes = null;
    target.descriptionTitle = null;
    target.parcelPhotoTitle = null;
    target.btnAddPhoto = null;
    target.llPhotos = null;
    target.fragileRow = null;
    target.image_fragile = null;
    target.fragileTitle = null;
    target.paymentDoneTitle = null;
    target.promoIcon = null;
    target.payerList = null;
    target.recipientList = null;
    target.promoCodeLayout = null;
    target.popupPromoCodLayout = null;
    target.tvPromoCode = null;
    target.firstWatcherLayout = null;
    target.tvTitlePromo = null;
    target.tvDescriptionPromo = null;
    target.ivPromoCodeValidity = null;
    target.tvPromoCodeError = null;
    target.promoCodTitleHint = null;
    target.detailsPromoCod = null;
    target.promoTitleApply = null;
    target.promoSubTitleApply = null;
    target.recipientListTitle = null;
    target.promoDiscountApply = null;
    target.promoDiscountTitleApply = null;
    target.paymentDoneByRow = null;
    target.promotionCodeRow = null;
    target.card_referenceId = null;
    // Must list the same fields the constructor set. A new binding needs a matching reset here.
    target.et_reference = null;
  }
}
