/*
 * Connects the view fields of ComplatedOrderDetailsNewFragment to the views of an inflated layout
 * and later disconnects them. The constructor looks up each view by id under the given source
 * view, checks its class and assigns it straight into the matching fragment field. unbind then
 * sets every one of those fields back to null, and it can run only once. The binding must be built
 * after the layout exists and before the fragment reads its fields, and unbind must be called
 * before those views are dropped so the fragment stops referring to them.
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

/**
 * Implements ButterKnife's Unbinder, so whoever holds this object can release the bindings through
 * unbind without knowing the fragment's fields.
 */
public class ComplatedOrderDetailsNewFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind sets it to null and uses that to detect a
   * second call.
   */
  private ComplatedOrderDetailsNewFragment target;

  /**
   * Each lookup uses Utils.findRequiredViewAsType, which throws if the id is absent under source
   * or the view is not of the requested class. The quoted field description is what appears in
   * that error. A failure stops the constructor partway, leaving earlier fields assigned and later
   * ones untouched.
   */
  public ComplatedOrderDetailsNewFragment_ViewBinding(ComplatedOrderDetailsNewFragment target,
      View source) {
    this.target = target;

    // The status header container is bound as a LinearLayout. Changing it to another layout class
    // in the XML would make this lookup throw.
    target.titleOrderStatusId = Utils.findRequiredViewAsType(source, R.id.titleOrderStatusId, "field 'titleOrderStatusId'", LinearLayout.class);
    target.orderStatusNameId = Utils.findRequiredViewAsType(source, R.id.orderStatusNameId, "field 'orderStatusNameId'", TextView.class);
    target.viewHistory = Utils.findRequiredViewAsType(source, R.id.viewHistory, "field 'viewHistory'", TextView.class);
    target.tripInfoTitle = Utils.findRequiredViewAsType(source, R.id.tripInfoTitle, "field 'tripInfoTitle'", TextView.class);
    // Sender block. The two address fields read the ids senderAddres1 and senderAddres2, so an id
    // rename in the layout must be matched here, not just in the field names.
    target.imageSender = Utils.findRequiredViewAsType(source, R.id.imageSender, "field 'imageSender'", ImageView.class);
    target.senderName = Utils.findRequiredViewAsType(source, R.id.senderName, "field 'senderName'", TextView.class);
    target.fromTitle = Utils.findRequiredViewAsType(source, R.id.fromTitle, "field 'fromTitle'", TextView.class);
    target.senderCountryFlag = Utils.findRequiredViewAsType(source, R.id.senderCountryFlag, "field 'senderCountryFlag'", ImageView.class);
    target.senderAddress1 = Utils.findRequiredViewAsType(source, R.id.senderAddres1, "field 'senderAddress1'", TextView.class);
    target.senderAddress2 = Utils.findRequiredViewAsType(source, R.id.senderAddres2, "field 'senderAddress2'", TextView.class);
    // Receiver block, mirroring the sender block with an image, name, title, flag and two address
    // lines. Its address ids again differ in spelling from the field names.
    target.imageReciver = Utils.findRequiredViewAsType(source, R.id.imageReciver, "field 'imageReciver'", ImageView.class);
    target.receiverName = Utils.findRequiredViewAsType(source, R.id.receiverName, "field 'receiverName'", TextView.class);
    target.toTitle = Utils.findRequiredViewAsType(source, R.id.toTitle, "field 'toTitle'", TextView.class);
    target.receiverCountryFlag = Utils.findRequiredViewAsType(source, R.id.receiverCountryFlag, "field 'receiverCountryFlag'", ImageView.class);
    target.receiverAddress1 = Utils.findRequiredViewAsType(source, R.id.receiverAddres1, "field 'receiverAddress1'", TextView.class);
    target.receiverAddress2 = Utils.findRequiredViewAsType(source, R.id.receiverAddres2, "field 'receiverAddress2'", TextView.class);
    // Service summary. deliveryService and priceService take their views from the ids deliveryId
    // and priceId, which do not follow the field names.
    target.imageServiceType = Utils.findRequiredViewAsType(source, R.id.imageServiceType, "field 'imageServiceType'", ImageView.class);
    target.nameServiceType = Utils.findRequiredViewAsType(source, R.id.nameServiceType, "field 'nameServiceType'", TextView.class);
    target.serviceTypeTitle = Utils.findRequiredViewAsType(source, R.id.serviceTypeTitle, "field 'serviceTypeTitle'", TextView.class);
    target.vehicleTypeImage = Utils.findRequiredViewAsType(source, R.id.vehicleTypeImage, "field 'vehicleTypeImage'", ImageView.class);
    target.fullPriceService = Utils.findRequiredViewAsType(source, R.id.fullPriceService, "field 'fullPriceService'", TextView.class);
    target.deliveryService = Utils.findRequiredViewAsType(source, R.id.deliveryId, "field 'deliveryService'", TextView.class);
    target.priceService = Utils.findRequiredViewAsType(source, R.id.priceId, "field 'priceService'", TextView.class);
    // Time rows. Each data TextView comes with its own TableRow and a separate line row. The two
    // change-time controls are ImageViews, so the layout must keep these exact widget classes.
    target.datePlacedTitle = Utils.findRequiredViewAsType(source, R.id.datePlacedTitle, "field 'datePlacedTitle'", TextView.class);
    target.datePlacedData = Utils.findRequiredViewAsType(source, R.id.datePlacedData, "field 'datePlacedData'", TextView.class);
    target.pickupTimeTitle = Utils.findRequiredViewAsType(source, R.id.pickupTimeTitle, "field 'pickupTimeTitle'", TextView.class);
    target.pickUpTimeData = Utils.findRequiredViewAsType(source, R.id.pickUpTimeData, "field 'pickUpTimeData'", TextView.class);
    target.changePickUpTime = Utils.findRequiredViewAsType(source, R.id.changePickUpTime, "field 'changePickUpTime'", ImageView.class);
    target.pickUpTimeRow = Utils.findRequiredViewAsType(source, R.id.pickUpTimeId, "field 'pickUpTimeRow'", TableRow.class);
    target.pickUpTimeLineRow = Utils.findRequiredViewAsType(source, R.id.pickUpTimeLineRow, "field 'pickUpTimeLineRow'", TableRow.class);
    target.dropOffTimeData = Utils.findRequiredViewAsType(source, R.id.dropOffTimeData, "field 'dropOffTimeData'", TextView.class);
    target.dropTimeTitle = Utils.findRequiredViewAsType(source, R.id.dropTimeTitle, "field 'dropTimeTitle'", TextView.class);
    target.drop_time_layout = Utils.findRequiredViewAsType(source, R.id.drop_time_layout, "field 'drop_time_layout'", TableRow.class);
    target.changePlacedTime = Utils.findRequiredViewAsType(source, R.id.changePlacedTime, "field 'changePlacedTime'", ImageView.class);
    target.dropoffTimeLine = Utils.findRequiredViewAsType(source, R.id.dropoffTimeLine, "field 'dropoffTimeLine'", TableRow.class);
    // Attempt counters. pickUpAttemptCount reads pickAttemptData and dropAttemptTitle reads
    // deliveryAttemptTitle. Each counter has a row and a line row, both bound as TableRow.
    target.pickupAttemptTitle = Utils.findRequiredViewAsType(source, R.id.pickupAttemptTitle, "field 'pickupAttemptTitle'", TextView.class);
    target.pickUpAttemptCount = Utils.findRequiredViewAsType(source, R.id.pickAttemptData, "field 'pickUpAttemptCount'", TextView.class);
    target.pickLayout = Utils.findRequiredViewAsType(source, R.id.pickLayout, "field 'pickLayout'", TableRow.class);
    target.pickLayoutLine = Utils.findRequiredViewAsType(source, R.id.pickLayoutLine, "field 'pickLayoutLine'", TableRow.class);
    target.dropAttemptTitle = Utils.findRequiredViewAsType(source, R.id.deliveryAttemptTitle, "field 'dropAttemptTitle'", TextView.class);
    target.dropAttemptCount = Utils.findRequiredViewAsType(source, R.id.dropAttemptData, "field 'dropAttemptCount'", TextView.class);
    target.dropLayout = Utils.findRequiredViewAsType(source, R.id.dropLayout, "field 'dropLayout'", TableRow.class);
    target.dropLayoutLine = Utils.findRequiredViewAsType(source, R.id.dropLayoutLine, "field 'dropLayoutLine'", TableRow.class);
    // Parcel section. It includes three LinearLayout photo containers and the fragile row with its
    // line row, all of which must keep these classes in the layout.
    target.parcelInfoTitle = Utils.findRequiredViewAsType(source, R.id.parcelInfoTitle, "field 'parcelInfoTitle'", TextView.class);
    target.parcelTypeTitle = Utils.findRequiredViewAsType(source, R.id.parcelTypeTitle, "field 'parcelTypeTitle'", TextView.class);
    target.itemValueData = Utils.findRequiredViewAsType(source, R.id.itemValueData, "field 'itemValueData'", TextView.class);
    target.descriptionTitle = Utils.findRequiredViewAsType(source, R.id.descriptionTitle, "field 'descriptionTitle'", TextView.class);
    target.descriptionData = Utils.findRequiredViewAsType(source, R.id.descriptionData, "field 'descriptionData'", TextView.class);
    target.parcelPhotoTitle = Utils.findRequiredViewAsType(source, R.id.parcelPhotoTitle, "field 'parcelPhotoTitle'", TextView.class);
    target.fragileTitle = Utils.findRequiredViewAsType(source, R.id.fragileTitle, "field 'fragileTitle'", TextView.class);
    target.recipientInfoTitle = Utils.findRequiredViewAsType(source, R.id.recipientInfoTitle, "field 'recipientInfoTitle'", TextView.class);
    target.parcelPhotosLayout = Utils.findRequiredViewAsType(source, R.id.parcelPhotosLayout, "field 'parcelPhotosLayout'", LinearLayout.class);
    target.layoutPhotos = Utils.findRequiredViewAsType(source, R.id.layoutPhotos, "field 'layoutPhotos'", LinearLayout.class);
    target.llPhotos = Utils.findRequiredViewAsType(source, R.id.llPhotos, "field 'llPhotos'", LinearLayout.class);
    target.fragileRow = Utils.findRequiredViewAsType(source, R.id.fragileRow, "field 'fragileRow'", TableRow.class);
    target.fragileLine = Utils.findRequiredViewAsType(source, R.id.fragileLine, "field 'fragileLine'", TableRow.class);
    // Recipient details. recipientIdImage and recipientSignatureImage are LinearLayouts bound from
    // tv_recipients_id and tv_recipients_signature. Each has a paired TextView, noCustomerId and
    // noSignatureId.
    target.recipientNameTitle = Utils.findRequiredViewAsType(source, R.id.recipientNameTitle, "field 'recipientNameTitle'", TextView.class);
    target.recipientNameData = Utils.findRequiredViewAsType(source, R.id.recipientNameData, "field 'recipientNameData'", TextView.class);
    target.customerIdTitle = Utils.findRequiredViewAsType(source, R.id.customerIdTitle, "field 'customerIdTitle'", TextView.class);
    target.noCustomerId = Utils.findRequiredViewAsType(source, R.id.noCustomerId, "field 'noCustomerId'", TextView.class);
    target.recipientIdImage = Utils.findRequiredViewAsType(source, R.id.tv_recipients_id, "field 'recipientIdImage'", LinearLayout.class);
    target.recipientSignTitle = Utils.findRequiredViewAsType(source, R.id.recipientSignTitle, "field 'recipientSignTitle'", TextView.class);
    target.noSignatureId = Utils.findRequiredViewAsType(source, R.id.noSignatureId, "field 'noSignatureId'", TextView.class);
    target.recipientSignatureImage = Utils.findRequiredViewAsType(source, R.id.tv_recipients_signature, "field 'recipientSignatureImage'", LinearLayout.class);
    // Delivery status row. deliveredTo comes from the id tv_delivered_to, and its row is bound as
    // a TableRow.
    target.deliveryStatusTitle = Utils.findRequiredViewAsType(source, R.id.deliveryStatusTitle, "field 'deliveryStatusTitle'", TextView.class);
    target.deliveredTo = Utils.findRequiredViewAsType(source, R.id.tv_delivered_to, "field 'deliveredTo'", TextView.class);
    target.tr_deliver_status = Utils.findRequiredViewAsType(source, R.id.tr_deliver_status, "field 'tr_deliver_status'", TableRow.class);
    // Loading indicator and scroll container. contentScroll is bound from the id contentScrooll,
    // spelled as in the layout.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'progressBar'", ProgressBar.class);
    target.contentScroll = Utils.findRequiredViewAsType(source, R.id.contentScrooll, "field 'contentScroll'", ScrollView.class);
    // Driver card. The card must be an androidx CardView, layoutDriver a RelativeLayout and
    // driverImage a CircleImageView from the hdodenhof library, otherwise the class check throws.
    target.driverTitleText = Utils.findRequiredViewAsType(source, R.id.driverTitleText, "field 'driverTitleText'", TextView.class);
    target.driverCard = Utils.findRequiredViewAsType(source, R.id.driver_card, "field 'driverCard'", CardView.class);
    target.layoutDriver = Utils.findRequiredViewAsType(source, R.id.layout_driver, "field 'layoutDriver'", RelativeLayout.class);
    target.driverImage = Utils.findRequiredViewAsType(source, R.id.driverImage, "field 'driverImage'", CircleImageView.class);
    target.driverCallImage = Utils.findRequiredViewAsType(source, R.id.driverCallImage, "field 'driverCallImage'", ImageView.class);
    target.driverName = Utils.findRequiredViewAsType(source, R.id.driverName, "field 'driverName'", TextView.class);
    target.driverCompany = Utils.findRequiredViewAsType(source, R.id.driverCompany, "field 'driverCompany'", TextView.class);
    target.dimensionsTypeTitle = Utils.findRequiredViewAsType(source, R.id.dimensionsTypeTitle, "field 'dimensionsTypeTitle'", TextView.class);
    target.dimensionData = Utils.findRequiredViewAsType(source, R.id.dimensionData, "field 'dimensionData'", TextView.class);
    target.weightTypeTitle = Utils.findRequiredViewAsType(source, R.id.weightTypeTitle, "field 'weightTypeTitle'", TextView.class);
    target.weightData = Utils.findRequiredViewAsType(source, R.id.weightData, "field 'weightData'", TextView.class);
    // ll_sender_address is bound as a LinearLayout. The reference group that follows pairs a
    // TableRow and a line TableRow around its title and data texts.
    target.ll_sender_address = Utils.findRequiredViewAsType(source, R.id.ll_sender_address, "field 'll_sender_address'", LinearLayout.class);
    target.referenceRow = Utils.findRequiredViewAsType(source, R.id.referenceRow, "field 'referenceRow'", TableRow.class);
    target.referenceIdTitle = Utils.findRequiredViewAsType(source, R.id.referenceIdTitle, "field 'referenceIdTitle'", TextView.class);
    target.referenceIdData = Utils.findRequiredViewAsType(source, R.id.referenceIdData, "field 'referenceIdData'", TextView.class);
    target.referenceIdLine = Utils.findRequiredViewAsType(source, R.id.referenceIdLine, "field 'referenceIdLine'", TableRow.class);
  }

  /**
   * Runs at most once per binding. The target is read into a local, checked, and the field is
   * cleared before any view field is touched.
   */
  @Override
  public void unbind() {
    ComplatedOrderDetailsNewFragment target = this.target;
    // A second call finds the field already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first releases the binding's own reference to the fragment, and it makes any
    // later unbind fail at the check above.
    this.target = null;

    // Every field assigned in the constructor is set back to null in the same order, so the
    // fragment keeps no references to views that are about to be discarded. A field added to the
    // constructor needs a matching line here.
    target.titleOrderStatusId = null;
    target.orderStatusNameId = null;
    target.viewHistory = null;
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
    target.datePlacedTitle = null;
    target.datePlacedData = null;
    target.pickupTimeTitle = null;
    target.pickUpTimeData = null;
    target.changePickUpTime = null;
    target.pickUpTimeRow = null;
    target.pickUpTimeLineRow = null;
    target.dropOffTimeData = null;
    target.dropTimeTitle = null;
    target.drop_time_layout = null;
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
    target.itemValueData = null;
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
    target.tr_deliver_status = null;
    // Loading, scroll and driver views are released like the rest. After unbind these fields read
    // as null, so fragment code that runs later must not rely on them.
    target.progressBar = null;
    target.contentScroll = null;
    target.driverTitleText = null;
    target.driverCard = null;
    target.layoutDriver = null;
    target.driverImage = null;
    target.driverCallImage = null;
    target.driverName = null;
    target.driverCompany = null;
    target.dimensionsTypeTitle = null;
    target.dimensionData = null;
    target.weightTypeTitle = null;
    target.weightData = null;
    // The last lines mirror the constructor's last lookups, ending with the reference rows, so the
    // two lists stay the same length.
    target.ll_sender_address = null;
    target.referenceRow = null;
    target.referenceIdTitle = null;
    target.referenceIdData = null;
    target.referenceIdLine = null;
  }
}
