/*
 * Connects a CompletedOrderDetailsFragment to the views of its already inflated layout, and later
 * releases them, through ButterKnife's Unbinder contract. The constructor looks up each view by
 * resource id under the given source view and writes it straight into a field of the fragment.
 * Those fields must therefore be reachable from this package. unbind then nulls the same fields in
 * the same order and drops the target. Construction needs the layout to exist first, and unbind
 * works only once per instance.
 */
package com.miretor.wings.ui.order.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CompletedOrderDetailsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is non-null from construction until unbind, and
   * unbind treats null here as a sign that it already ran.
   */
  private CompletedOrderDetailsFragment target;

  /**
   * source is the root that every lookup searches, normally the fragment's inflated view. Each
   * lookup is required: if an id is absent under source, or its view is not of the requested
   * class, Utils throws an IllegalStateException naming the quoted field. The fragment then keeps
   * only the fields assigned before the failing line.
   */
  public CompletedOrderDetailsFragment_ViewBinding(CompletedOrderDetailsFragment target,
      View source) {
    // Stored before any lookup, so the target is already held even if a later lookup throws.
    this.target = target;

    // The quoted description is used only in the error message, so it names the Java field, not
    // the layout id.
    target.titleOrderStatusId = Utils.findRequiredViewAsType(source, R.id.titleOrderStatusId, "field 'titleOrderStatusId'", LinearLayout.class);
    target.orderStatusNameId = Utils.findRequiredViewAsType(source, R.id.orderStatusNameId, "field 'orderStatusNameId'", TextView.class);
    target.viewHistory = Utils.findRequiredViewAsType(source, R.id.viewHistory, "field 'viewHistory'", TextView.class);
    // Field names and ids differ here: buyItemCard reads buy_item_button, and shopName and
    // fetchItemName read fetchItemTitle and fetchItemText. A changed layout id must be edited in
    // the id argument, not the field name.
    target.buyItemCard = Utils.findRequiredViewAsType(source, R.id.buy_item_button, "field 'buyItemCard'", CardView.class);
    target.layoutItemBuy = Utils.findRequiredViewAsType(source, R.id.layout_item_buy, "field 'layoutItemBuy'", RelativeLayout.class);
    // CircleImageView comes from the hdodenhof circleimageview library. The layout element with
    // this id must be that class or a subclass, or the type check fails.
    target.fetchButtonImage = Utils.findRequiredViewAsType(source, R.id.fetchButtonImage, "field 'fetchButtonImage'", CircleImageView.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.fetchItemTitle, "field 'shopName'", TextView.class);
    target.fetchItemName = Utils.findRequiredViewAsType(source, R.id.fetchItemText, "field 'fetchItemName'", TextView.class);
    target.tripInfoTitle = Utils.findRequiredViewAsType(source, R.id.tripInfoTitle, "field 'tripInfoTitle'", TextView.class);
    // Sender block. The address fields use the ids senderAddres1 and senderAddres2 exactly as
    // spelled in R, while the fields are senderAddress1 and senderAddress2.
    target.imageSender = Utils.findRequiredViewAsType(source, R.id.imageSender, "field 'imageSender'", ImageView.class);
    target.senderName = Utils.findRequiredViewAsType(source, R.id.senderName, "field 'senderName'", TextView.class);
    target.fromTitle = Utils.findRequiredViewAsType(source, R.id.fromTitle, "field 'fromTitle'", TextView.class);
    target.senderCountryFlag = Utils.findRequiredViewAsType(source, R.id.senderCountryFlag, "field 'senderCountryFlag'", ImageView.class);
    target.senderAddress1 = Utils.findRequiredViewAsType(source, R.id.senderAddres1, "field 'senderAddress1'", TextView.class);
    target.senderAddress2 = Utils.findRequiredViewAsType(source, R.id.senderAddres2, "field 'senderAddress2'", TextView.class);
    // Receiver block, laid out like the sender block. The fields receiverAddress1 and
    // receiverAddress2 read the ids receiverAddres1 and receiverAddres2 as spelled.
    target.imageReciver = Utils.findRequiredViewAsType(source, R.id.imageReciver, "field 'imageReciver'", ImageView.class);
    target.receiverName = Utils.findRequiredViewAsType(source, R.id.receiverName, "field 'receiverName'", TextView.class);
    target.toTitle = Utils.findRequiredViewAsType(source, R.id.toTitle, "field 'toTitle'", TextView.class);
    target.receiverCountryFlag = Utils.findRequiredViewAsType(source, R.id.receiverCountryFlag, "field 'receiverCountryFlag'", ImageView.class);
    target.receiverAddress1 = Utils.findRequiredViewAsType(source, R.id.receiverAddres1, "field 'receiverAddress1'", TextView.class);
    target.receiverAddress2 = Utils.findRequiredViewAsType(source, R.id.receiverAddres2, "field 'receiverAddress2'", TextView.class);
    // Service section. deliveryService and priceService read the ids deliveryId and priceId rather
    // than ids matching their field names.
    target.imageServiceType = Utils.findRequiredViewAsType(source, R.id.imageServiceType, "field 'imageServiceType'", ImageView.class);
    target.nameServiceType = Utils.findRequiredViewAsType(source, R.id.nameServiceType, "field 'nameServiceType'", TextView.class);
    target.serviceTypeTitle = Utils.findRequiredViewAsType(source, R.id.serviceTypeTitle, "field 'serviceTypeTitle'", TextView.class);
    target.vehicleTypeImage = Utils.findRequiredViewAsType(source, R.id.vehicleTypeImage, "field 'vehicleTypeImage'", ImageView.class);
    target.fullPriceService = Utils.findRequiredViewAsType(source, R.id.fullPriceService, "field 'fullPriceService'", TextView.class);
    target.deliveryService = Utils.findRequiredViewAsType(source, R.id.deliveryId, "field 'deliveryService'", TextView.class);
    target.priceService = Utils.findRequiredViewAsType(source, R.id.priceId, "field 'priceService'", TextView.class);
    // Date and time section. Titles and data are separate TextView fields, so each pair is looked
    // up independently and each can fail on its own.
    target.datePlacedTitle = Utils.findRequiredViewAsType(source, R.id.datePlacedTitle, "field 'datePlacedTitle'", TextView.class);
    target.datePlacedData = Utils.findRequiredViewAsType(source, R.id.datePlacedData, "field 'datePlacedData'", TextView.class);
    target.pickupTimeTitle = Utils.findRequiredViewAsType(source, R.id.pickupTimeTitle, "field 'pickupTimeTitle'", TextView.class);
    target.pickUpTimeData = Utils.findRequiredViewAsType(source, R.id.pickUpTimeData, "field 'pickUpTimeData'", TextView.class);
    target.changePickUpTime = Utils.findRequiredViewAsType(source, R.id.changePickUpTime, "field 'changePickUpTime'", ImageView.class);
    // pickUpTimeRow reads pickUpTimeId. Rows bound as TableRow need a TableRow or subclass in the
    // layout; a plain LinearLayout fails the check even though TableRow extends LinearLayout.
    target.pickUpTimeRow = Utils.findRequiredViewAsType(source, R.id.pickUpTimeId, "field 'pickUpTimeRow'", TableRow.class);
    target.pickUpTimeLineRow = Utils.findRequiredViewAsType(source, R.id.pickUpTimeLineRow, "field 'pickUpTimeLineRow'", TableRow.class);
    target.dropOffTimeData = Utils.findRequiredViewAsType(source, R.id.dropOffTimeData, "field 'dropOffTimeData'", TextView.class);
    target.dropTimeTitle = Utils.findRequiredViewAsType(source, R.id.dropTimeTitle, "field 'dropTimeTitle'", TextView.class);
    target.changePlacedTime = Utils.findRequiredViewAsType(source, R.id.changePlacedTime, "field 'changePlacedTime'", ImageView.class);
    target.dropoffTimeLine = Utils.findRequiredViewAsType(source, R.id.dropoffTimeLine, "field 'dropoffTimeLine'", TableRow.class);
    // Attempt counts. pickUpAttemptCount reads pickAttemptData, and dropAttemptTitle reads
    // deliveryAttemptTitle.
    target.pickupAttemptTitle = Utils.findRequiredViewAsType(source, R.id.pickupAttemptTitle, "field 'pickupAttemptTitle'", TextView.class);
    target.pickUpAttemptCount = Utils.findRequiredViewAsType(source, R.id.pickAttemptData, "field 'pickUpAttemptCount'", TextView.class);
    target.pickLayout = Utils.findRequiredViewAsType(source, R.id.pickLayout, "field 'pickLayout'", TableRow.class);
    target.pickLayoutLine = Utils.findRequiredViewAsType(source, R.id.pickLayoutLine, "field 'pickLayoutLine'", TableRow.class);
    target.dropAttemptTitle = Utils.findRequiredViewAsType(source, R.id.deliveryAttemptTitle, "field 'dropAttemptTitle'", TextView.class);
    target.dropAttemptCount = Utils.findRequiredViewAsType(source, R.id.dropAttemptData, "field 'dropAttemptCount'", TextView.class);
    target.dropLayout = Utils.findRequiredViewAsType(source, R.id.dropLayout, "field 'dropLayout'", TableRow.class);
    target.dropLayoutLine = Utils.findRequiredViewAsType(source, R.id.dropLayoutLine, "field 'dropLayoutLine'", TableRow.class);
    // Parcel section. parcelPhotosLayout, layoutPhotos and llPhotos are three distinct
    // LinearLayout ids, so each one must exist separately in the layout.
    target.parcelInfoTitle = Utils.findRequiredViewAsType(source, R.id.parcelInfoTitle, "field 'parcelInfoTitle'", TextView.class);
    target.parcelTypeTitle = Utils.findRequiredViewAsType(source, R.id.parcelTypeTitle, "field 'parcelTypeTitle'", TextView.class);
    target.itemTypeData = Utils.findRequiredViewAsType(source, R.id.itemTypeData, "field 'itemTypeData'", TextView.class);
    target.descriptionTitle = Utils.findRequiredViewAsType(source, R.id.descriptionTitle, "field 'descriptionTitle'", TextView.class);
    target.descriptionData = Utils.findRequiredViewAsType(source, R.id.descriptionData, "field 'descriptionData'", TextView.class);
    target.parcelPhotoTitle = Utils.findRequiredViewAsType(source, R.id.parcelPhotoTitle, "field 'parcelPhotoTitle'", TextView.class);
    target.fragileTitle = Utils.findRequiredViewAsType(source, R.id.fragileTitle, "field 'fragileTitle'", TextView.class);
    // Recipient section. recipientIdImage and recipientSignatureImage are bound as LinearLayout,
    // from tv_recipients_id and tv_recipients_signature, not as ImageView.
    target.recipientInfoTitle = Utils.findRequiredViewAsType(source, R.id.recipientInfoTitle, "field 'recipientInfoTitle'", TextView.class);
    target.parcelPhotosLayout = Utils.findRequiredViewAsType(source, R.id.parcelPhotosLayout, "field 'parcelPhotosLayout'", LinearLayout.class);
    target.layoutPhotos = Utils.findRequiredViewAsType(source, R.id.layoutPhotos, "field 'layoutPhotos'", LinearLayout.class);
    target.llPhotos = Utils.findRequiredViewAsType(source, R.id.llPhotos, "field 'llPhotos'", LinearLayout.class);
    target.fragileRow = Utils.findRequiredViewAsType(source, R.id.fragileRow, "field 'fragileRow'", TableRow.class);
    target.fragileLine = Utils.findRequiredViewAsType(source, R.id.fragileLine, "field 'fragileLine'", TableRow.class);
    target.recipientNameTitle = Utils.findRequiredViewAsType(source, R.id.recipientNameTitle, "field 'recipientNameTitle'", TextView.class);
    target.recipientNameData = Utils.findRequiredViewAsType(source, R.id.recipientNameData, "field 'recipientNameData'", TextView.class);
    target.customerIdTitle = Utils.findRequiredViewAsType(source, R.id.customerIdTitle, "field 'customerIdTitle'", TextView.class);
    target.noCustomerId = Utils.findRequiredViewAsType(source, R.id.noCustomerId, "field 'noCustomerId'", TextView.class);
    target.recipientIdImage = Utils.findRequiredViewAsType(source, R.id.tv_recipients_id, "field 'recipientIdImage'", LinearLayout.class);
    target.recipientSignTitle = Utils.findRequiredViewAsType(source, R.id.recipientSignTitle, "field 'recipientSignTitle'", TextView.class);
    target.noSignatureId = Utils.findRequiredViewAsType(source, R.id.noSignatureId, "field 'noSignatureId'", TextView.class);
    target.recipientSignatureImage = Utils.findRequiredViewAsType(source, R.id.tv_recipients_signature, "field 'recipientSignatureImage'", LinearLayout.class);
    // deliveredTo reads tv_delivered_to, progressBar reads pb_loading, and contentScroll reads the
    // id contentScrooll as spelled in R.
    target.deliveryStatusTitle = Utils.findRequiredViewAsType(source, R.id.deliveryStatusTitle, "field 'deliveryStatusTitle'", TextView.class);
    target.deliveredTo = Utils.findRequiredViewAsType(source, R.id.tv_delivered_to, "field 'deliveredTo'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'progressBar'", ProgressBar.class);
    target.shopItemImage = Utils.findRequiredViewAsType(source, R.id.shopItemImage, "field 'shopItemImage'", ImageView.class);
    target.contentScroll = Utils.findRequiredViewAsType(source, R.id.contentScrooll, "field 'contentScroll'", ScrollView.class);
    target.fetchItemTitleText = Utils.findRequiredViewAsType(source, R.id.fetchItemTitleText, "field 'fetchItemTitleText'", TextView.class);
    // Driver card. driverCard and layoutDriver read driver_card and layout_driver. driverImage
    // uses the same CircleImageView class as fetchButtonImage.
    target.driverTitleText = Utils.findRequiredViewAsType(source, R.id.driverTitleText, "field 'driverTitleText'", TextView.class);
    target.driverCard = Utils.findRequiredViewAsType(source, R.id.driver_card, "field 'driverCard'", CardView.class);
    target.layoutDriver = Utils.findRequiredViewAsType(source, R.id.layout_driver, "field 'layoutDriver'", RelativeLayout.class);
    target.driverImage = Utils.findRequiredViewAsType(source, R.id.driverImage, "field 'driverImage'", CircleImageView.class);
    target.driverCallImage = Utils.findRequiredViewAsType(source, R.id.driverCallImage, "field 'driverCallImage'", ImageView.class);
    target.driverName = Utils.findRequiredViewAsType(source, R.id.driverName, "field 'driverName'", TextView.class);
    target.driverCompany = Utils.findRequiredViewAsType(source, R.id.driverCompany, "field 'driverCompany'", TextView.class);
    // Reference section, the last lookup group. Any field added to the fragment needs a lookup
    // here and a matching null in unbind.
    target.referenceRow = Utils.findRequiredViewAsType(source, R.id.referenceRow, "field 'referenceRow'", TableRow.class);
    target.referenceIdTitle = Utils.findRequiredViewAsType(source, R.id.referenceIdTitle, "field 'referenceIdTitle'", TextView.class);
    target.referenceIdData = Utils.findRequiredViewAsType(source, R.id.referenceIdData, "field 'referenceIdData'", TextView.class);
    target.referenceIdLine = Utils.findRequiredViewAsType(source, R.id.referenceIdLine, "field 'referenceIdLine'", TableRow.class);
  }

  /**
   * After unbind, the fragment holds no references to these views. A second call finds target null
   * and throws IllegalStateException instead of returning quietly.
   */
  @Override
  public void unbind() {
    // Copied to a local so the field writes below still have the fragment after this.target is
    // cleared.
    CompletedOrderDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field writes. From this point the binding is spent, and any further
    // unbind call throws.
    this.target = null;

    // Mirrors the constructor's assignments in the same order. A field bound there but not nulled
    // here would keep its view reachable from the fragment after unbind.
    target.titleOrderStatusId = null;
    target.orderStatusNameId = null;
    target.viewHistory = null;
    target.buyItemCard = null;
    target.layoutItemBuy = null;
    target.fetchButtonImage = null;
    target.shopName = null;
    target.fetchItemName = null;
    target.tripInfoTitle = null;
    target.imageSender = null;
    target.senderName = null;
    target.fromTitle = null;
    target.senderCountryFlag = null;
    target.senderAddress1 = null;
    target.senderAddress2 = null;
    target.imageReciver = null;
    target.receiverName = null;
    target.toTitle = null;
    target.receiverCountryFlag = null;
    target.receiverAddress1 = null;
    target.receiverAddress2 = null;
    target.imageServiceType = null;
    target.nameServiceType = null;
    target.serviceTypeTitle = null;
    target.vehicleTypeImage = null;
    target.fullPriceService = null;
    target.deliveryService = null;
    target.priceService = null;
    // The time, attempt and parcel fields are cleared in the constructor's order, which makes the
    // two lists easy to compare when editing.
    target.datePlacedTitle = null;
    target.datePlacedData = null;
    target.pickupTimeTitle = null;
    target.pickUpTimeData = null;
    target.changePickUpTime = null;
    target.pickUpTimeRow = null;
    target.pickUpTimeLineRow = null;
    target.dropOffTimeData = null;
    target.dropTimeTitle = null;
    target.changePlacedTime = null;
    target.dropoffTimeLine = null;
    target.pickupAttemptTitle = null;
    target.pickUpAttemptCount = null;
    target.pickLayout = null;
    target.pickLayoutLine = null;
    target.dropAttemptTitle = null;
    target.dropAttemptCount = null;
    target.dropLayout = null;
    target.dropLayoutLine = null;
    target.parcelInfoTitle = null;
    target.parcelTypeTitle = null;
    target.itemTypeData = null;
    target.descriptionTitle = null;
    target.descriptionData = null;
    target.parcelPhotoTitle = null;
    target.fragileTitle = null;
    target.recipientInfoTitle = null;
    target.parcelPhotosLayout = null;
    target.layoutPhotos = null;
    target.llPhotos = null;
    target.fragileRow = null;
    target.fragileLine = null;
    target.recipientNameTitle = null;
    target.recipientNameData = null;
    target.customerIdTitle = null;
    target.noCustomerId = null;
    target.recipientIdImage = null;
    target.recipientSignTitle = null;
    target.noSignatureId = null;
    target.recipientSignatureImage = null;
    target.deliveryStatusTitle = null;
    target.deliveredTo = null;
    target.progressBar = null;
    target.shopItemImage = null;
    target.contentScroll = null;
    target.fetchItemTitleText = null;
    target.driverTitleText = null;
    // Driver and reference fields are the last to be cleared, matching the tail of the
    // constructor.
    target.driverCard = null;
    target.layoutDriver = null;
    target.driverImage = null;
    target.driverCallImage = null;
    target.driverName = null;
    target.driverCompany = null;
    target.referenceRow = null;
    target.referenceIdTitle = null;
    target.referenceIdData = null;
    target.referenceIdLine = null;
  }
}
