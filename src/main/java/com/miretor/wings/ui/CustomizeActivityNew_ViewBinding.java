/*
 * Connects the views of CustomizeActivityNew's layout to the activity's fields through Butter
 * Knife, and later releases them. The constructor looks up each id under a root view, checks the
 * view's class and stores it on the activity. unbind() then sets the same fields back to null, and
 * it may run only once. Every binding is required, so a layout that lacks one of these ids, or
 * uses another widget class for it, fails when the binding is built rather than at first use.
 * Besides the fields it shares with CustomizeActivity's binding, it also binds the item value
 * input.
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

public class CustomizeActivityNew_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled. It is kept so unbind() knows which object to clear, and it
   * is set to null there to mark the binding as released.
   */
  private CustomizeActivityNew target;

  /**
   * Searches from the window's decor view, so every id below may sit anywhere in the activity's
   * window. The content must already be inflated, otherwise the first required lookup throws.
   */
  public CustomizeActivityNew_ViewBinding(CustomizeActivityNew target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lets a caller supply any root view. Each lookup throws IllegalStateException, naming the field
   * from its quoted description, when the id is absent or when the found view is not an instance
   * of the requested class.
   */
  public CustomizeActivityNew_ViewBinding(CustomizeActivityNew target, View source) {
    this.target = target;

    // The submit button id feeds the buttonOrder field, so renaming either side means changing
    // this line too.
    target.buttonOrder = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'buttonOrder'", Button.class);
    target.itemDescriptionLayout = Utils.findRequiredViewAsType(source, R.id.itemDescriptionLayout, "field 'itemDescriptionLayout'", RelativeLayout.class);
    target.tvAddNotes = Utils.findRequiredViewAsType(source, R.id.tvAddNotes, "field 'tvAddNotes'", TextView.class);
    target.descriptionTitle = Utils.findRequiredViewAsType(source, R.id.descriptionTitle, "field 'descriptionTitle'", TextView.class);
    target.parcelPhotoTitle = Utils.findRequiredViewAsType(source, R.id.parcelPhotoTitle, "field 'parcelPhotoTitle'", TextView.class);
    target.btnAddPhoto = Utils.findRequiredViewAsType(source, R.id.btnAddPhoto, "field 'btnAddPhoto'", FloatingActionButton.class);
    // llPhotos is cast to the app's own OrderPhotosView, so the layout must declare that class, or
    // a subclass of it, under this id.
    target.llPhotos = Utils.findRequiredViewAsType(source, R.id.llPhotos, "field 'llPhotos'", OrderPhotosView.class);
    target.fragileRow = Utils.findRequiredViewAsType(source, R.id.fragileRow, "field 'fragileRow'", RelativeLayout.class);
    target.image_fragile = Utils.findRequiredViewAsType(source, R.id.image_fragile, "field 'image_fragile'", ImageView.class);
    target.fragileTitle = Utils.findRequiredViewAsType(source, R.id.fragileTitle, "field 'fragileTitle'", TextView.class);
    target.paymentDoneTitle = Utils.findRequiredViewAsType(source, R.id.paymentDoneTitle, "field 'paymentDoneTitle'", TextView.class);
    // Field and id names differ here (promoIcon from promoIconImage), as they do for tvPromoCode,
    // tvTitlePromo, tvDescriptionPromo, ivPromoCodeValidity, tvPromoCodeError and
    // recipientListTitle. When tracing a view into the layout, search by the id and not by the
    // field name.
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
    // These three rows are requested as CardView, so the layout must use that class or a subclass
    // for each id.
    target.paymentDoneByRow = Utils.findRequiredViewAsType(source, R.id.paymentDoneByRow, "field 'paymentDoneByRow'", CardView.class);
    target.promotionCodeRow = Utils.findRequiredViewAsType(source, R.id.promotionCodeRow, "field 'promotionCodeRow'", CardView.class);
    target.card_referenceId = Utils.findRequiredViewAsType(source, R.id.card_referenceId, "field 'card_referenceId'", CardView.class);
    target.et_reference = Utils.findRequiredViewAsType(source, R.id.et_reference, "field 'et_reference'", MaterialEditText.class);
    // Bound only for this activity, so the layout it inflates must also contain et_item_value, or
    // construction throws.
    target.et_item_value = Utils.findRequiredViewAsType(source, R.id.et_item_value, "field 'et_item_value'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    // Taken into a local so the field can be cleared before the views are released.
    CustomizeActivityNew target = this.target;
    // A second call finds null and fails loudly instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference lets the views, and the context they hold, be collected even if the
    // activity object lives on. The activity must not touch these fields after this point.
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
    target.et_reference = null;
    // Mirrors the extra binding in the constructor. Any field added there needs a matching line
    // here.
    target.et_item_value = null;
  }
}
