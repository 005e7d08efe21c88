/*
 * Shows the full details of one delivery order: sender and recipient cards, service type and
 * price, dates, attempt counts, parcel measurements, photos, recipient ID and signature, delivery
 * status and the driver card. newInstance stores the order in the arguments. onViewCreated binds
 * the views, reads the order back and calls bindOrderDetails, which sets each section's visibility
 * from the order status and fills it, partly through bindSenderInfo, bindReceiverInfo and
 * bindServiceType. Pull-to-refresh runs loader 0, which fetches the order again by id, and
 * onLoadFinished replaces the order field and binds again. Clicks open order history, open
 * time-slot dialogs whose choice is posted through UpdateTimeSlotNewTask, or call the driver;
 * completed orders also fetch customer feedback, which may open a feedback dialog.
 */
package com.miretor.wings.ui.order.details;

import java.io.IOException;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.DeliveryOption;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.FeedbackViewDialog;
import com.miretor.wings.ui.GetCustomerFeedBackTask;
import com.miretor.wings.ui.ImageViewActivity;
import com.miretor.wings.ui.SendCustomerFeedbackTask;
import com.miretor.wings.ui.UpdateTimeSlotDialog;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.UpdateTimeSlotNewTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.ColorGenerator;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.MyPhotoView;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TextDrawable;
import com.miretor.wings.utility.ThrowableLoader;
import com.miretor.wings.utility.ThrowableLoaderNoAuthenticated;
import com.miretor.wings.utility.TimeUtils;
import com.miretor.wings.utility.TypefaceUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;

/**
 * Serves as its own click listener, loader callback for OrderNew results and swipe-refresh
 * listener, so every interaction and every reload comes back to the same order field and
 * bindOrderDetails.
 */
public class ComplatedOrderDetailsNewFragment extends DialogFragment implements View.OnClickListener, Constants, LoaderManager.LoaderCallbacks<OrderNew>, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.descriptionTitle)
    TextView descriptionTitle;
    @BindView(R.id.descriptionData)
    TextView descriptionData;
    @BindView(R.id.noCustomerId)
    TextView noCustomerId;
    @BindView(R.id.noSignatureId)
    TextView noSignatureId;
    @BindView(R.id.parcelPhotoTitle)
    TextView parcelPhotoTitle;
    @BindView(R.id.parcelPhotosLayout)
    LinearLayout parcelPhotosLayout;
    @BindView(R.id.llPhotos)
    LinearLayout llPhotos;
    @BindView(R.id.layoutPhotos)
    LinearLayout layoutPhotos;
    @BindView(R.id.dimensionsTypeTitle)
    TextView dimensionsTypeTitle;
    @BindView(R.id.dimensionData)
    TextView dimensionData;
    @BindView(R.id.weightTypeTitle)
    TextView weightTypeTitle;
    @BindView(R.id.fragileTitle)
    TextView fragileTitle;
    @BindView(R.id.customerIdTitle)
    TextView customerIdTitle;
    @BindView(R.id.recipientSignTitle)
    TextView recipientSignTitle;
    @BindView(R.id.tv_recipients_id)
    LinearLayout recipientIdImage;
    @BindView(R.id.tv_recipients_signature)
    LinearLayout recipientSignatureImage;
    @BindView(R.id.recipientInfoTitle)
    TextView recipientInfoTitle;
    @BindView(R.id.recipientNameTitle)
    TextView recipientNameTitle;
    @BindView(R.id.recipientNameData)
    TextView recipientNameData;
    @BindView(R.id.fragileRow)
    TableRow fragileRow;
    @BindView(R.id.fragileLine)
    TableRow fragileLine;
    @BindView(R.id.deliveryStatusTitle)
    TextView deliveryStatusTitle;
    @BindView(R.id.tr_deliver_status)
    TableRow tr_deliver_status;
    @BindView(R.id.tv_delivered_to)
    TextView deliveredTo;
    @BindView(R.id.driverTitleText)
    TextView driverTitleText;
    @BindView(R.id.layout_driver)
    RelativeLayout layoutDriver;
    @BindView(R.id.driver_card)
    CardView driverCard;
    @BindView(R.id.driverImage)
    CircleImageView driverImage;
    @BindView(R.id.driverName)
    TextView driverName;
    @BindView(R.id.driverCompany)
    TextView driverCompany;
    @BindView(R.id.driverCallImage)
    ImageView driverCallImage;
    @BindView(R.id.changePickUpTime)
    ImageView changePickUpTime;
    @BindView(R.id.pickUpTimeId)
    TableRow pickUpTimeRow;
    @BindView(R.id.pickUpTimeLineRow)
    TableRow pickUpTimeLineRow;
    @BindView(R.id.datePlacedTitle)
    TextView datePlacedTitle;
    @BindView(R.id.pickupTimeTitle)
    TextView pickupTimeTitle;
    @BindView(R.id.pickupAttemptTitle)
    TextView pickupAttemptTitle;
    @BindView(R.id.dropAttemptData)
    TextView dropAttemptCount;
    @BindView(R.id.pickUpTimeData)
    TextView pickUpTimeData;
    @BindView(R.id.deliveryAttemptTitle)
    TextView dropAttemptTitle;
    @BindView(R.id.parcelInfoTitle)
    TextView parcelInfoTitle;
    @BindView(R.id.referenceRow)
    TableRow referenceRow;
    @BindView(R.id.referenceIdTitle)
    TextView referenceIdTitle;
    @BindView(R.id.referenceIdLine)
    TableRow referenceIdLine;
    @BindView(R.id.referenceIdData)
    TextView referenceIdData;
    @BindView(R.id.parcelTypeTitle)
    TextView parcelTypeTitle;
    @BindView(R.id.viewHistory)
    TextView viewHistory;
    @BindView(R.id.itemValueData)
    TextView itemValueData;
    @BindView(R.id.tripInfoTitle)
    TextView tripInfoTitle;
    @BindView(R.id.senderAddres1)
    TextView senderAddress1;
    @BindView(R.id.senderAddres2)
    TextView senderAddress2;
    @BindView(R.id.dropTimeTitle)
    TextView dropTimeTitle;
    @BindView(R.id.dropOffTimeData)
    TextView dropOffTimeData;
    @BindView(R.id.datePlacedData)
    TextView datePlacedData;
    @BindView(R.id.receiverAddres1)
    TextView receiverAddress1;
    @BindView(R.id.receiverAddres2)
    TextView receiverAddress2;
    @BindView(R.id.drop_time_layout)
    TableRow drop_time_layout;
    @BindView(R.id.pickLayoutLine)
    TableRow pickLayoutLine;
    @BindView(R.id.dropoffTimeLine)
    TableRow dropoffTimeLine;
    @BindView(R.id.pickLayout)
    TableRow pickLayout;
    @BindView(R.id.dropLayout)
    TableRow dropLayout;
    @BindView(R.id.dropLayoutLine)
    TableRow dropLayoutLine;
    @BindView(R.id.priceId)
    TextView priceService;
    @BindView(R.id.fullPriceService)
    TextView fullPriceService;
    @BindView(R.id.deliveryId)
    TextView deliveryService;
    @BindView(R.id.changePlacedTime)
    ImageView changePlacedTime;
    @BindView(R.id.pickAttemptData)
    TextView pickUpAttemptCount;
    @BindView(R.id.nameServiceType)
    TextView nameServiceType;
    @BindView(R.id.senderCountryFlag)
    ImageView senderCountryFlag;
    @BindView(R.id.receiverCountryFlag)
    ImageView receiverCountryFlag;
    @BindView(R.id.vehicleTypeImage)
    ImageView vehicleTypeImage;
    @BindView(R.id.senderName)
    TextView senderName;
    @BindView(R.id.imageSender)
    ImageView imageSender;
    @BindView(R.id.serviceTypeTitle)
    TextView serviceTypeTitle;
    @BindView(R.id.fromTitle)
    TextView fromTitle;
    @BindView(R.id.toTitle)
    TextView toTitle;
    @BindView(R.id.receiverName)
    TextView receiverName;
    @BindView(R.id.imageReciver)
    ImageView imageReciver;
    @BindView(R.id.pb_loading)
    ProgressBar progressBar;
    @BindView(R.id.imageServiceType)
    ImageView imageServiceType;
    @BindView(R.id.weightData)
    TextView weightData;
    @BindView(R.id.orderStatusNameId)
    TextView orderStatusNameId;
    @BindView(R.id.titleOrderStatusId)
    LinearLayout titleOrderStatusId;
    @BindView(R.id.ll_sender_address)
    LinearLayout ll_sender_address;
    @BindView(R.id.contentScrooll)
    ScrollView contentScroll;
    /**
     * Looked up by hand in onViewCreated, and only when the arguments carry an order;
     * bindOrderDetails calls it on its first line, so it has to be set before any bind.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Day picked in the pickup time-slot dialog; set only by that dialog's listener.
     */
    private Calendar pickUpCalendar;
    private Calendar dropCalendar;
    /**
     * Starts as the order from the arguments and is replaced by each loader result; every bind,
     * click and task reads the current value.
     */
    private OrderNew order;
    /**
     * Sender address taken once from the argument order; used as the address book for the pickup
     * time-slot dialog, and the dialog does not open while it is null.
     */
    private AddressBook senderBook;
    private AddressBook recipientBook;
    private String driverPhone;
    /**
     * Latches to true once the order is seen out for delivery, in the sorting facility or picked
     * up; nothing shown resets it, so the pickup-time row stays hidden on later refreshes whatever
     * the status becomes.
     */
    private Boolean pickUpTimeHidden = false;
    /**
     * Sender address reassigned from the current order on every bind, unlike senderBook, and read
     * by bindSenderInfo.
     */
    private AddressBook senderAddress;
    private AddressBook recipientAddress;
    /**
     * Last pickup slot chosen in the dialog, stamped with the chosen date before it is posted.
     */
    private TimeSlot pickUpSlot = null;
    private TimeSlot dropSlot = null;


    /**
     * Does nothing when the order has no sender address, so the card keeps whatever it showed
     * before. The avatar shows the upper-cased first letter of the name, or "O" when the name is
     * empty, on a random color picked again on every bind.
     */
    private void bindSenderInfo() {
        if (senderAddress != null) {
            String nameFirstChar;
            if (!TextUtils.isEmpty(senderAddress.getName())) {
                senderName.setText(senderAddress.getName());
                nameFirstChar = senderAddress.getName().substring(0, 1).toUpperCase();
            } else {
                senderName.setText("");
                nameFirstChar = "O";
            }
            TextDrawable drawable = TextDrawable.builder().buildRoundRect(nameFirstChar, ColorGenerator.DEFAULT.getRandomColor(), 70);
            imageSender.setImageDrawable(drawable);
            String countryCode = senderAddress.getCountryCode();
            // A missing country code falls back to the country stored in preferences, so the flag
            // lookup below always gets a value from one of the two.
            if (countryCode == null) {
                countryCode = PreferenceUtils.getCountryShortName();
            }
            // The flag drawable is looked up by name, for example code "AE" becomes "ic_ae";
            // Locale.ROOT keeps the lower-casing the same whatever the device language.
            senderCountryFlag.setImageDrawable(ImageUtils.getDrawableByName("ic_" + countryCode.toLowerCase(Locale.ROOT)));
            senderCountryFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!senderAddress.getAddressData().isEmpty()) {
                senderAddress1.setText(senderAddress.getAddressData());
            } else {
                senderAddress1.setText("");
            }

            // The whole address goes on the first line, so the second line is always hidden.
            senderAddress2.setVisibility(View.GONE);
        }
    }

    public ComplatedOrderDetailsNewFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the order in the arguments under "order", the key onViewCreated reads it back from;
     * arguments are kept when the framework recreates the fragment.
     */
    public static ComplatedOrderDetailsNewFragment newInstance(OrderNew order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        ComplatedOrderDetailsNewFragment fragment = new ComplatedOrderDetailsNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the feedback dialog with a fresh, empty FeedBackItem; submitting it hands the item to
     * sendFeedback, and closing does nothing.
     */
    private void showFeedbackDialog() {
        final FeedBackItem feedBackItem = new FeedBackItem();
        final FeedbackViewDialog feedbackViewDialog = new FeedbackViewDialog();
        feedbackViewDialog.setListener(new FeedbackViewDialog.OnFeedbackClickListener() {
            @Override
            public void onSubmit(FeedBackItem feedbackItem) {
                sendFeedback(feedbackItem);
            }

            @Override
            public void onClose() {

            }
        });

        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        // Skips the dialog when the fragment is detached or the fragment manager has saved its
        // state or is destroyed, because a fragment transaction at that point throws
        // IllegalStateException.
        if (!isActivityAttached() || supportFragmentManager == null || supportFragmentManager.isStateSaved() || supportFragmentManager.isDestroyed()) {
            return;
        }

        feedbackViewDialog.show(getActivity().getSupportFragmentManager(), "feedback_dialog");
        // The item is set on the dialog after show is called.
        feedbackViewDialog.setFeedBackItem(feedBackItem);
    }

    /**
     * Sets visibility and content for every section of the details screen from the current order.
     * It runs after the first view setup and after every successful reload, so each branch sets
     * both the shown and the hidden state instead of relying on the layout defaults.
     */
    private void bindOrderDetails() {
        // The refresh spinner is stopped first so that the early return below also ends a
        // pull-to-refresh.
        swipeRefreshLayout.setRefreshing(false);
        if (order == null || !isActivityAttached() || !isAdded()) {
            ViewUtils.setGone(progressBar, true);
            return;
        }

        // Changing the pickup time is offered only before pickup, while the order is unassigned or
        // assigned to a courier. The rows shown here can still be hidden further down, for example
        // when there is no estimated pickup time, while the edit icon stays visible.
        if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER).contains(order.getStatus())) {
            pickUpTimeRow.setVisibility(View.VISIBLE);
            pickUpTimeLineRow.setVisibility(View.VISIBLE);
            changePickUpTime.setVisibility(View.VISIBLE);
        } else {
            changePickUpTime.setVisibility(View.GONE);
        }

        // Changing the drop-off time is offered only while the parcel is on its way (picked up, in
        // transit, sorting, prepared for transit, office closed) and only when there is no
        // merchant promise date.
        if (Arrays.asList(OrderStatus.PICKED_UP,
                OrderStatus.IN_TRANSIT,
                OrderStatus.IN_SORTING_FACILITY,
                OrderStatus.PREPARED_FOR_TRANSIT,
                OrderStatus.OFFICE_CLOSED).contains(order.getStatus())) {
            if (order.getHasPromiseDate()) {
                changePlacedTime.setVisibility(View.GONE);
            } else {
                changePlacedTime.setVisibility(View.VISIBLE);
            }
        } else {
            changePlacedTime.setVisibility(View.GONE);
        }

        // The driver card is hidden before assignment and after completion. Otherwise it is shown
        // only when the driver has a phone number, and the company line only when the supplier has
        // a name.
        if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER, OrderStatus.COMPLETED).contains(order.getStatus())) {
            driverCard.setVisibility(View.GONE);
            driverTitleText.setVisibility(View.GONE);
            driverCallImage.setVisibility(View.GONE);
        } else if (order.getDriver() != null && !TextUtils.isEmpty(order.getDriver().getPhone())) {
            driverCard.setVisibility(View.VISIBLE);
            driverCallImage.setVisibility(View.VISIBLE);
            driverTitleText.setVisibility(View.VISIBLE);
            driverName.setText(order.getDriver().getName());
            if (order.getSupplier() != null && !TextUtils.isEmpty(order.getSupplier().getName())) {
                ViewUtils.setGone(driverCompany, false);
                driverCompany.setText(order.getSupplier().getName());
            } else {
                ViewUtils.setGone(driverCompany, true);
            }
        } else {
            driverCard.setVisibility(View.GONE);
            driverTitleText.setVisibility(View.GONE);
            driverCallImage.setVisibility(View.GONE);
        }

        // Without the driver card above it, the trip title gets a top margin of 30 to keep the
        // spacing; the margin values are raw pixels.
        if (driverCard.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 0, 0, 5);
            tripInfoTitle.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 30, 0, 5);
            tripInfoTitle.setLayoutParams(params);
        }

        // Each bind of a completed order, including every refresh, asks for customer feedback
        // again, and the answer can open the feedback dialog.
        if (order.getStatus().equals(OrderStatus.COMPLETED)) {
            loadCustomerFeedback();
        }

        OrderUtil.bindStatusView(getActivity(), order, orderStatusNameId, titleOrderStatusId);
        // The address fields have to be refreshed before the three binders below, because those
        // binders read the fields and not the order.
        senderAddress = order.getSenderAddres();
        recipientAddress = order.getRecipientAddress();
        bindSenderInfo();
        bindReceiverInfo();
        bindServiceType();

        datePlacedData.setText(TimeUtils.formatDateTime(order.getCreatedDate().getTime()));
        // In the three statuses listed, the pickup row is hidden and pickUpTimeHidden latches. In
        // any other status the row is shown only if the latch is still false and an estimated
        // pickup time exists.
        if (!(order.getStatus() == OrderStatus.OUT_FOR_DELIVERY || order.getStatus() == OrderStatus.IN_SORTING_FACILITY || order.getStatus() == OrderStatus.PICKED_UP)) {
            if (!pickUpTimeHidden && (order.getEstimatedPickupTime() != null)) {
                pickUpTimeRow.setVisibility(View.VISIBLE);
                pickUpTimeLineRow.setVisibility(View.VISIBLE);
                pickUpTimeData.setText(TimeUtils.formatDateTime(order.getEstimatedPickupTime().getTime()));
            } else {
                pickUpTimeRow.setVisibility(View.GONE);
                pickUpTimeLineRow.setVisibility(View.GONE);
            }

        } else {
            pickUpTimeRow.setVisibility(View.GONE);
            pickUpTimeLineRow.setVisibility(View.GONE);
            pickUpTimeHidden = true;
        }
        // Reset to visible because an earlier bind may have hidden it. The drop time is then
        // chosen in priority order: merchant promise date, then estimated delivery, then deadline;
        // the row is hidden only when none of them is present.
        drop_time_layout.setVisibility(View.VISIBLE);
        if (order.getHasPromiseDate()) {
            dropTimeTitle.setText(R.string.merchant_promise_date);
            dropOffTimeData.setText(TimeUtils.formatDateTime(order.getMerchantPromiseDate().getTime()));
        } else {
            dropTimeTitle.setText(R.string.dropoff_time);
            if (order.getEstimatedDeliveryTime() != null) {
                dropOffTimeData.setText(TimeUtils.formatDateTime(order.getEstimatedDeliveryTime().getTime()));
            } else if (order.getDeadLineTime() != null) {
                dropOffTimeData.setText(TimeUtils.formatDateTime(order.getDeadLineTime().getTime()));

            } else {
                dropOffTimeData.setText("");
                drop_time_layout.setVisibility(View.GONE);
            }
        }

        // Attempt rows appear only for counts above zero. dropoffTimeLine is also set by the
        // delivery block below, which runs last, so its value stays: for example, pickup attempts
        // 2 and delivery attempts 0 leave the line hidden.
        if (order.getPickUpAttemptCount() > 0) {
            pickLayout.setVisibility(View.VISIBLE);
            pickLayoutLine.setVisibility(View.VISIBLE);
            dropoffTimeLine.setVisibility(View.VISIBLE);
            pickUpAttemptCount.setText(String.valueOf(order.getPickUpAttemptCount()));
        } else {
            dropoffTimeLine.setVisibility(View.GONE);
            pickLayout.setVisibility(View.GONE);
            pickLayoutLine.setVisibility(View.GONE);
        }

        if (order.getDeliveryAttemptCount() > 0) {
            dropLayout.setVisibility(View.VISIBLE);
            dropLayoutLine.setVisibility(View.VISIBLE);
            dropoffTimeLine.setVisibility(View.VISIBLE);

            dropAttemptCount.setText(String.valueOf(order.getDeliveryAttemptCount()));
        } else {
            dropoffTimeLine.setVisibility(View.GONE);
            dropLayout.setVisibility(View.GONE);
            dropLayoutLine.setVisibility(View.GONE);
        }

        // The reference row is shown only when the user setting getDisableReferenceId returns true
        // and the order has a reference id.
        if (PreferenceUtils.getUserSettings().getDisableReferenceId() && order.getReferenceId() != null) {
            ViewUtils.setGone(referenceRow, false);
            ViewUtils.setGone(referenceIdLine, false);
            referenceIdData.setText(order.getReferenceId());
        } else {
            ViewUtils.setGone(referenceRow, true);
            ViewUtils.setGone(referenceIdLine, true);
        }

        // The decimal is formatted into the %s slot and the currency code follows it, for example
        // 12.5 and "AED" give "12.50 AED" if formatDecimal gives two places.
        itemValueData.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatDecimal(order.getItemValue())));
        String measureType = getString(order.isMetric() ? R.string.cm : R.string.inches);

        // Width, height and length each carry the unit text and are joined by "|", for example 10,
        // 20 and 30 on a metric order give "10 cm|20 cm|30 cm" with the cm string.
        String sizeStr = order.getWidth() + " " + measureType + "|" +
                order.getHeight() + " " + measureType + "|" +
                order.getLength() + " " + measureType;
        dimensionData.setText(sizeStr);

        String weightMeasureType = getString(order.isMetric() ? R.string.kg : R.string.pounds);
        weightData.setText(order.getChargeableWeight() + " " + weightMeasureType);

        if (order.getNote() != null && !order.getNote().isEmpty()) {
            descriptionData.setText(order.getNote());
            ViewUtils.setGone(descriptionData, false);
        } else {
            ViewUtils.setGone(descriptionData, true);
        }

        // Old photo views are removed first so a refresh does not add a second copy of each photo.
        if (llPhotos.getChildCount() > 0){
            llPhotos.removeAllViews();
        }
        if (order.getPhotos() != null && !order.getPhotos().isEmpty()) {
            // One listener is shared by all thumbnails; tapping any of them opens the viewer on
            // the whole photo list.
            View.OnClickListener listener = v -> openParcelPhotos();
            for (String url : order.getPhotos()) {
                MyPhotoView photoView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.photo_view, null);
                photoView.bindModel(null, false);
                llPhotos.addView(photoView);
                photoView.setOnClickListener(listener);
                photoView.setImageUrl(url);
            }
            ViewUtils.setGone(parcelPhotosLayout, false);
        } else {
            ViewUtils.setGone(parcelPhotosLayout, true);
        }

        if (order.isFragile()) {
            ViewUtils.setGone(fragileRow, false);
            ViewUtils.setGone(fragileLine, false);
        } else {
            ViewUtils.setGone(fragileRow, true);
            ViewUtils.setGone(fragileLine, true);
        }
        recipientNameData.setText(getRecipientsName());

        // Load images
        MyPhotoView.removeAll(recipientIdImage);
        if (!TextUtils.isEmpty(order.getCustomerIDUrl())) {
            noCustomerId.setVisibility(View.GONE);
            View.OnClickListener listener = v -> {
                ArrayList<String> images = new ArrayList<>();
                images.add(order.getCustomerIDUrl());
                openImageViewer(images, getString(R.string.recipient_id));
            };

            MyPhotoView photoView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.signature_image_view, null);
            photoView.bindModel(null, false);
            photoView.setOnClickListener(listener);
            recipientIdImage.addView(photoView);
            photoView.setImageUrl(order.getCustomerIDUrl());
        } else {
            noCustomerId.setVisibility(View.VISIBLE);
        }

        // Same pattern for the recipient signature: clear, then add a single image view when there
        // is a URL, otherwise show the "no signature" text.
        MyPhotoView.removeAll(recipientSignatureImage);
        if (!TextUtils.isEmpty(order.getRecipientSignatureUrl())) {
            noSignatureId.setVisibility(View.GONE);
            View.OnClickListener listener = v -> {
                ArrayList<String> images = new ArrayList<>();
                images.add(order.getRecipientSignatureUrl());
                openImageViewer(images, getString(R.string.recipient_signature));
            };
            MyPhotoView photoView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.signature_image_view, null);
            photoView.bindModel(null, false);
            photoView.setOnClickListener(listener);
            recipientSignatureImage.addView(photoView);
            photoView.setImageUrl(order.getRecipientSignatureUrl());
        } else {
            noSignatureId.setVisibility(View.VISIBLE);
        }

        // The delivery status row is shown only when the order carries a delivery status, using
        // DeliveryOption's display text for it.
        if (order.getDeliveryStatus() == null) {
            tr_deliver_status.setVisibility(View.GONE);
        } else {
            tr_deliver_status.setVisibility(View.VISIBLE);
            deliveredTo.setText(DeliveryOption.getDisplayText(order.getDeliveryStatus(), getActivity()));
        }

        ViewUtils.setGone(progressBar, true);
    }

    /**
     * Picks the service icon by comparing the courier type code without regard to case.
     * "international" uses the saver icon, and any other code, including null
     * (equalsIgnoreCase(null) is false), gets the next-business-day icon. Only the base service
     * charge is shown; the delivery, vehicle and full-price views are hidden.
     */
    private void bindServiceType() {
        String itemTypeCode = order.getPackageItemNew().getCourierTypeCode();
        if ("urgent".equalsIgnoreCase(itemTypeCode)) {
            imageServiceType.setImageResource(R.drawable.new_urgent_icon);
        } else if ("same day".equalsIgnoreCase(itemTypeCode)) {
            imageServiceType.setImageResource(R.drawable.same_day_icon);
        } else if ("saver".equalsIgnoreCase(itemTypeCode)) {
            imageServiceType.setImageResource(R.drawable.new_saver_icon);
        } else if ("international".equalsIgnoreCase(itemTypeCode)) {
            imageServiceType.setImageResource(R.drawable.new_saver_icon);
        } else if ("fbs".equalsIgnoreCase(itemTypeCode)) {
            imageServiceType.setImageResource(R.drawable.fbs_list_icon);
        } else {
            imageServiceType.setImageResource(R.drawable.next_business_day);
        }

        nameServiceType.setText(order.getPackageItemNew().getName());
        deliveryService.setVisibility(View.GONE);
        vehicleTypeImage.setVisibility(View.GONE);
        fullPriceService.setVisibility(View.GONE);
        priceService.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatDecimal(order.getServiceChargeItemPrice())));
    }

    /**
     * Submits the feedback for the current order id through SendCustomerFeedbackTask; the override
     * only passes the result on to the parent class.
     */
    private void sendFeedback(final FeedBackItem feedBackItem) {
        new SendCustomerFeedbackTask(getActivity(), userService, feedBackItem, order.getId()) {
            @Override
            protected void onSuccess(Boolean status) throws Exception {
                super.onSuccess(status);
            }
        }.get();
    }


    /**
     * Relies on driverPhone having been read from the driver in onClick just before the call.
     */
    private void callDriver() {
        ApiUtils.callPhone(getActivity(), driverPhone);
    }

    /**
     * Passes the photo URL list under the extra key "order" together with a title; openImageViewer
     * uses the same two keys, so ImageViewActivity reads both kinds of request the same way.
     */
    private void openParcelPhotos() {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putStringArrayListExtra("order", order.getPhotos());
        intent.putExtra("title", getResources().getString(R.string.title_parcel_details));
        startActivity(intent);
    }

    private void openImageViewer(ArrayList<String> images, String title) {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putStringArrayListExtra("order", images);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Posts the chosen slot using the order number, with isPickUpSlot telling pickup from drop.
     * Both overrides only pass on to the parent class, so the order is not reloaded and the screen
     * keeps the text set by the dialog listener.
     */
    private void updateTimeSlot(final TimeSlot timeSlot, final Boolean isPickUpSlot) {
        new UpdateTimeSlotNewTask(getActivity(), publicService, timeSlot, order.getOrderNumber(), isPickUpSlot) {
            @Override
            protected void handleException(Exception exception) {
                super.handleException(exception);
            }

            @Override
            protected void onSuccess(Boolean success) {
                super.onSuccess(success);
            }
        }.execute();

    }

    /**
     * Picks the "delivered to" text in priority order: failed or cancelled statuses give "could
     * not deliver", then an order with a deliveredTo value and an actual option of DELIVERED gives
     * "recipient", then the display text of any other actual option, otherwise "".
     */
    private String getDeliveredToName() {
        if (order.getStatus() == OrderStatus.DELIVER_FAILED || order.getStatus() == OrderStatus.CANCELLED || order.getStatus() == OrderStatus.DRIVER_CANCELLED || order.getStatus() == OrderStatus.PICKUP_FAILED) {
            return getString(R.string.could_not_deliver);
        } else if (order.getDeliveredTo() != null && order.getActualDeliveryOption() == DeliveryOption.DELIVERED) {
            return getString(R.string.recipient);
        } else if (order.getActualDeliveryOption() != null) {
            return DeliveryOption.getDisplayText(order.getActualDeliveryOption(), getActivity());
        } else {
            return "";
        }
    }

    /**
     * Prefers the recipient name on the order, then the name on the recipient address, and returns
     * "" when neither exists.
     */
    private String getRecipientsName() {
        return order.getRecipientName() != null ? order.getRecipientName() : (recipientAddress != null ? recipientAddress.getName() : "");
    }

    /**
     * Fetches feedback for the current order; when the task reports true and the fragment is still
     * attached, the feedback dialog is opened.
     */
    private void loadCustomerFeedback() {
        new GetCustomerFeedBackTask(getActivity(), userService, order.getId()) {
            @Override
            protected void onSuccess(Boolean status) throws Exception {
                super.onSuccess(status);
                if (status && isActivityAttached()) {
                    showFeedbackDialog();
                }
            }
        }.get();
    }

    /**
     * Mirrors bindSenderInfo for the recipient: keeps the card unchanged when there is no address,
     * uses a letter avatar with "O" as fallback, a flag with the preference country as fallback,
     * and the address on the first line only.
     */
    private void bindReceiverInfo() {
        if (recipientAddress != null) {
            String nameFirstChar;
            if (!TextUtils.isEmpty(recipientAddress.getName())) {
                receiverName.setText(recipientAddress.getName());
                nameFirstChar = recipientAddress.getName().substring(0, 1).toUpperCase();
            } else {
                receiverName.setText("");
                nameFirstChar = "O";
            }
            TextDrawable drawable = TextDrawable.builder().buildRoundRect(nameFirstChar, ColorGenerator.DEFAULT.getRandomColor(), 70);
            imageReciver.setImageDrawable(drawable);
            String countryCode = recipientAddress.getCountryCode();
            if (countryCode == null) {
                countryCode = PreferenceUtils.getCountryShortName();
            }
            receiverCountryFlag.setImageDrawable(ImageUtils.getDrawableByName("ic_" + countryCode.toLowerCase(Locale.ROOT)));
            receiverCountryFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (!recipientAddress.getAddressData().isEmpty()) {
                receiverAddress1.setText(recipientAddress.getAddressData());
            } else {
                receiverAddress1.setText("");
            }
            receiverAddress2.setVisibility(View.GONE);
        }
    }

    /**
     * Gets the stored exception from either of the two loader types; any other loader gives null,
     * which onLoadFinished treats as success.
     */
    protected Exception extractLoaderException(Loader loader) {
        if (loader instanceof ThrowableLoaderNoAuthenticated) {
            return ((ThrowableLoaderNoAuthenticated) loader).getException();
        }

        if (loader instanceof ThrowableLoader) {
            return ((ThrowableLoader) loader).getException();
        }

        return null;
    }

    /**
     * Ignores results that arrive after the fragment is detached. A RequestException keeps the
     * current order on screen, stops both spinners and, for HTTP 401, passes control to the
     * activity's unauthorized handling. Anything else replaces the order; a null result makes
     * bindOrderDetails stop after hiding the progress bar.
     */
    @Override
    public void onLoadFinished(Loader<OrderNew> loader, OrderNew data) {
        if (!isActivityAttached())
            return;

        Exception exception = extractLoaderException(loader);
        if (exception != null && exception instanceof RequestException) {
            if (((RequestException) exception).getStatus() == 401) {
                ((DialogFragmentActivity) getActivity()).handleUnauthorized();
            }
            swipeRefreshLayout.setRefreshing(false);
            ViewUtils.setGone(progressBar, true);
            return;
        }

        order = data;
        bindOrderDetails();
    }

    @Override
    public Loader<OrderNew> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<OrderNew>(getActivity(), order) {
            @Override
            public OrderNew loadData() throws RequestException, JSONException, IOException {
                return userService.getOrderNew(order.getId());
            }
        };
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Uses loader id 0 on the activity's loader manager: it is created on the first refresh and
     * restarted on later ones, so a new request is made each time, and forceLoad starts the fetch
     * right away in both cases.
     */
    @Override
    public void onRefresh() {
        if (getActivity().getSupportLoaderManager().getLoader(0) == null) {
            getActivity().getSupportLoaderManager().initLoader(0, null, this).forceLoad();
        } else {
            getActivity().getSupportLoaderManager().restartLoader(0, null, this).forceLoad();
        }
    }

    /**
     * Hides any soft keyboard that is still open once the screen appears.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * For request codes 16, 37 and 38 the details are reopened in a new OrderDetailsActivityNew
     * for the same order id, and the current activity is finished, so the screen is built again
     * from fresh data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16 || requestCode == 37 || requestCode == 38) {
            Intent orderDetailsIntent = new Intent(getActivity(), OrderDetailsActivityNew.class);
            orderDetailsIntent.putExtra("order_id", order.getId());
            startActivity(orderDetailsIntent);
            getActivity().finish();
        }
    }

    /**
     * One handler for all four clickable views, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderStatusNameId:
                Intent intent = new Intent(getActivity(), OrderHistoryActivityNew.class);
                intent.putExtra("order", order);
                startActivity(intent);
                break;
            case R.id.changePickUpTime:
                // The pickup dialog needs the supplier id and the sender address book; if either
                // is missing the tap does nothing.
                if (order.getSupplier() == null || senderBook == null) return;
                UpdateTimeSlotDialog pickupDialog = new UpdateTimeSlotDialog();
                pickupDialog.setPackageId(order.getSupplier().getId());
                pickupDialog.setNewModel(true);
                pickupDialog.setAddressBook(senderBook);
                pickupDialog.setCourierType(CourierType.fromValue(order.getCourierType()));
                pickupDialog.setTimeslotType("pickup");
                // On a choice, the slot is stamped with the chosen date and shown as day, slot
                // name and the first five characters of the start and end times, for example
                // "09:00:00" becomes "09:00" and today's date is shown as the "today" string,
                // before the change is posted.
                pickupDialog.setListener((time, calendar) -> {
                    pickUpCalendar = calendar;
                    pickUpSlot = time;
                    pickUpSlot.setEstimatedPickupTime(calendar.getTime());
                    String day = TimeUtils.formatDate(pickUpCalendar.getTimeInMillis());
                    if (DateUtils.isToday(pickUpCalendar.getTimeInMillis()))
                        day = getString(R.string.today);
                    pickUpTimeData.setText(day + " " + pickUpSlot.getName() + "(" + pickUpSlot.getStart_time().substring(0, 5) + "-" + pickUpSlot.getEnd_time().substring(0, 5) + ")");
                    updateTimeSlot(time, true);
                });
                pickupDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "pickup_timeslot_dialog");
                break;
            case R.id.changePlacedTime:
                // Drop-off variant of the pickup flow, using the recipient address book and "drop"
                // slots and stamping the estimated delivery time instead.
                if (order.getSupplier() == null || recipientBook == null) return;
                UpdateTimeSlotDialog dropDialog = new UpdateTimeSlotDialog();
                dropDialog.setPackageId(order.getSupplier().getId());
                dropDialog.setNewModel(true);
                dropDialog.setAddressBook(recipientBook);
                dropDialog.setCourierType(CourierType.fromValue(order.getCourierType()));
                dropDialog.setTimeslotType("drop");
                dropDialog.setListener((time, calendar) -> {
                    dropCalendar = calendar;
                    String day = TimeUtils.formatDate(calendar.getTimeInMillis());
                    if (DateUtils.isToday(dropCalendar.getTimeInMillis()))
                        day = getString(R.string.today);
                    dropSlot = time;
                    dropSlot.setEstimatedDeliveryTime(calendar.getTime());
                    dropOffTimeData.setText(day + " " + dropSlot.getName() + "(" + dropSlot.getStart_time().substring(0, 5) + "-" + dropSlot.getEnd_time().substring(0, 5) + ")");
                    updateTimeSlot(time, false);
                });
                dropDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "drop_timeslot_dialog");
                break;
            // The phone number is read from the driver at tap time; an empty number ends the tap
            // without calling.
            case R.id.driverCallImage:
                driverPhone = order.getDriver().getPhone();
                if (TextUtils.isEmpty(driverPhone))
                    return;
                callDriver();
        }
    }

    /**
     * Sets the whole window's layout direction before inflating: right-to-left when the app locale
     * is "ar", left-to-right otherwise.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if ("ar".equals(PreferenceUtils.getLocale())) {
            getActivity().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getActivity().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        return inflater.inflate(R.layout.order_details_fragment_view, container, false);
    }

    /**
     * Views must be bound by ButterKnife before the typeface call and before any listener is set.
     * Swipe refresh and the first bind are set up only when the arguments hold an order, so
     * without one the screen keeps its layout defaults and cannot be refreshed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", new TextView[]{orderStatusNameId, viewHistory,
                deliveredTo, noSignatureId, noCustomerId, recipientNameData,
                descriptionData, itemValueData, dropAttemptCount, pickUpAttemptCount, dropOffTimeData, pickUpTimeData, datePlacedData, priceService, deliveryService, fullPriceService, nameServiceType, receiverAddress1, receiverAddress2,
                receiverName, senderAddress1, senderAddress2, senderName, tripInfoTitle, fromTitle,
                toTitle, serviceTypeTitle, datePlacedTitle, pickupTimeTitle, dropTimeTitle,
                pickupAttemptTitle, dropAttemptTitle, parcelInfoTitle, parcelTypeTitle, descriptionTitle,
                parcelPhotoTitle, fragileTitle, recipientInfoTitle, recipientNameTitle, customerIdTitle,
                recipientSignTitle, deliveryStatusTitle, driverTitleText, driverName, driverCompany,
                dimensionsTypeTitle, dimensionData, weightTypeTitle, referenceIdTitle, referenceIdData
        });

        // The order comes back from the arguments under the same "order" key newInstance used.
        order = (OrderNew) getArguments().getSerializable("order");
        orderStatusNameId.setOnClickListener(this);
        changePickUpTime.setOnClickListener(this);
        changePlacedTime.setOnClickListener(this);
        driverCallImage.setOnClickListener(this);
        if (order != null) {
            senderBook = order.getSenderAddres();
            recipientBook = order.getRecipientAddress();
            order.getNewPackageItem();
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.theme_dialer_high);
            bindOrderDetails();

        }

    }
}
