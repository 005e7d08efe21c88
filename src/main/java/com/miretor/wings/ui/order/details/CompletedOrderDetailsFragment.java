/*
 * Shows one delivery order's details inside a dialog fragment: sender and receiver addresses,
 * service type and price, pick-up and drop-off times, attempt counts, parcel photos, recipient ID
 * and signature images, a driver card and an optional purchased-item card. onViewCreated binds the
 * views, reads the serialized order placed in the arguments by newInstance, and calls
 * populateOrderDetails. A swipe refresh runs loader 0, and onLoadFinished replaces the order field
 * and repopulates. Addresses are first drawn from stored place data, then refined by a background
 * reverse geocode that calls the same show methods again with its result. Item confirmation,
 * payment and time-slot changes go through server tasks, and payment results return through
 * onActivityResult, which reopens the order details screen and finishes the host activity.
 */
package com.miretor.wings.ui.order.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.R;
import com.miretor.wings.data.DeliveryOption;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.FetchItem;
import com.miretor.wings.data.FetchItemStatus;
import com.miretor.wings.data.FetchItemStatusUpdateTask;
import com.miretor.wings.data.MatchTypeEnum;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PackageItem;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.FeedbackViewDialog;
import com.miretor.wings.ui.FetchItemViewDialog;
import com.miretor.wings.ui.GetCustomerFeedBackTask;
import com.miretor.wings.ui.ImageViewActivity;
import com.miretor.wings.ui.SendCustomerFeedbackTask;
import com.miretor.wings.ui.UpdateTimeSlotDialog;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.GetImageUrlTask;
import com.miretor.wings.ui.order.GetImageUrlsTask;
import com.miretor.wings.ui.order.OrderCreatePaymentTask;
import com.miretor.wings.ui.order.PayPalActivity;
import com.miretor.wings.ui.order.UpdateTimeSlotTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.ColorGenerator;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.MyPhotoView;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TextDrawable;
import com.miretor.wings.utility.ThrowableLoader;
import com.miretor.wings.utility.ThrowableLoaderNoAuthenticated;
import com.miretor.wings.utility.TimeUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Acts as its own click handler for the tappable views, as the loader callbacks for a single Order
 * load and as the pull-to-refresh listener, so all user and loader events come back to methods of
 * this class.
 */
public class CompletedOrderDetailsFragment extends DialogFragment implements View.OnClickListener,
        Constants,
        LoaderManager.LoaderCallbacks<Order>,
        SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.buy_item_button)
    CardView buyItemCard;
    @BindView(R.id.driver_card)
    CardView driverCard;
    @BindView(R.id.tv_recipients_id)
    LinearLayout recipientIdImage;
    @BindView(R.id.tv_recipients_signature)
    LinearLayout recipientSignatureImage;

    @BindView(R.id.layout_driver)
    RelativeLayout layoutDriver;

    @BindView(R.id.imageSender)
    ImageView imageSender;
    @BindView(R.id.imageReciver)
    ImageView imageReciver;

    @BindView(R.id.receiverCountryFlag)
    ImageView receiverCountryFlag;

    @BindView(R.id.driverImage)
    CircleImageView driverImage;

    @BindView(R.id.fetchButtonImage)
    CircleImageView fetchButtonImage;

    @BindView(R.id.layout_item_buy)
    RelativeLayout layoutItemBuy;

    @BindView(R.id.shopItemImage)
    ImageView shopItemImage;

    @BindView(R.id.titleOrderStatusId)
    LinearLayout titleOrderStatusId;

    @BindView(R.id.orderStatusNameId)
    TextView orderStatusNameId;

    @BindView(R.id.senderCountryFlag)
    ImageView senderCountryFlag;

    @BindView(R.id.receiverName)
    TextView receiverName;

    @BindView(R.id.senderName)
    TextView senderName;

    @BindView(R.id.senderAddres1)
    TextView senderAddress1;

    @BindView(R.id.senderAddres2)
    TextView senderAddress2;

    @BindView(R.id.receiverAddres1)
    TextView receiverAddress1;

    @BindView(R.id.receiverAddres2)
    TextView receiverAddress2;

    @BindView(R.id.fetchItemText)
    TextView fetchItemName;

    @BindView(R.id.fetchItemTitle)
    TextView shopName;

    @BindView(R.id.fetchItemTitleText)
    TextView fetchItemTitleText;

    @BindView(R.id.driverTitleText)
    TextView driverTitleText;

    @BindView(R.id.viewHistory)
    TextView viewHistory;

    @BindView(R.id.referenceRow)
    TableRow referenceRow;

    @BindView(R.id.referenceIdLine)
    TableRow referenceIdLine;

    @BindView(R.id.recipientNameData)
    TextView recipientNameData;

    @BindView(R.id.dropoffTimeLine)
    TableRow dropoffTimeLine;

    @BindView(R.id.layoutPhotos)
    LinearLayout layoutPhotos;

    @BindView(R.id.llPhotos)
    LinearLayout llPhotos;

    @BindView(R.id.pickUpTimeLineRow)
    TableRow pickUpTimeLineRow;

    @BindView(R.id.pickLayout)
    TableRow pickLayout;

    @BindView(R.id.fragileRow)
    TableRow fragileRow;

    @BindView(R.id.fragileLine)
    TableRow fragileLine;

    @BindView(R.id.pickLayoutLine)
    TableRow pickLayoutLine;

    @BindView(R.id.dropLayout)
    TableRow dropLayout;

    @BindView(R.id.dropLayoutLine)
    TableRow dropLayoutLine;

    @BindView(R.id.pickUpTimeId)
    TableRow pickUpTimeRow;

    @BindView(R.id.itemTypeData)
    TextView itemTypeData;

    @BindView(R.id.nameServiceType)
    TextView nameServiceType;

    @BindView(R.id.imageServiceType)
    ImageView imageServiceType;

    @BindView(R.id.deliveryId)
    TextView deliveryService;

    @BindView(R.id.vehicleTypeImage)
    ImageView vehicleTypeImage;

    @BindView(R.id.fullPriceService)
    TextView fullPriceService;

    @BindView(R.id.priceId)
    TextView priceService;

    @BindView(R.id.contentScrooll)
    ScrollView contentScroll;

    @BindView(R.id.changePickUpTime)
    ImageView changePickUpTime;

    @BindView(R.id.changePlacedTime)
    ImageView changePlacedTime;

    @BindView(R.id.descriptionData)
    TextView descriptionData;

    @BindView(R.id.fromTitle)
    TextView fromTitle;

    @BindView(R.id.toTitle)
    TextView toTitle;

    @BindView(R.id.serviceTypeTitle)
    TextView serviceTypeTitle;

    @BindView(R.id.tripInfoTitle)
    TextView tripInfoTitle;
    @BindView(R.id.pickupTimeTitle)
    TextView pickupTimeTitle;

    @BindView(R.id.datePlacedTitle)
    TextView datePlacedTitle;

    @BindView(R.id.datePlacedData)
    TextView datePlacedData;

    @BindView(R.id.pickUpTimeData)
    TextView pickUpTimeData;

    @BindView(R.id.pickupAttemptTitle)
    TextView pickupAttemptTitle;

    @BindView(R.id.dropTimeTitle)
    TextView dropTimeTitle;

    @BindView(R.id.dropOffTimeData)
    TextView dropOffTimeData;

    @BindView(R.id.deliveryAttemptTitle)
    TextView dropAttemptTitle;

    @BindView(R.id.pickAttemptData)
    TextView pickUpAttemptCount;

    @BindView(R.id.dropAttemptData)
    TextView dropAttemptCount;

    @BindView(R.id.parcelPhotoTitle)
    TextView parcelPhotoTitle;

    @BindView(R.id.parcelPhotosLayout)
    LinearLayout parcelPhotosLayout;

    @BindView(R.id.parcelInfoTitle)
    TextView parcelInfoTitle;

    @BindView(R.id.parcelTypeTitle)
    TextView parcelTypeTitle;

    @BindView(R.id.descriptionTitle)
    TextView descriptionTitle;

    @BindView(R.id.fragileTitle)
    TextView fragileTitle;

    @BindView(R.id.recipientInfoTitle)
    TextView recipientInfoTitle;

    @BindView(R.id.recipientNameTitle)
    TextView recipientNameTitle;

    @BindView(R.id.recipientSignTitle)
    TextView recipientSignTitle;

    @BindView(R.id.deliveryStatusTitle)
    TextView deliveryStatusTitle;

    @BindView(R.id.driverName)
    TextView driverName;

    @BindView(R.id.driverCompany)
    TextView driverCompany;

    @BindView(R.id.driverCallImage)
    ImageView driverCallImage;

    /**
     * Filled from the order's driver in onClick just before callDriver reads it, so it holds the
     * number of the last call attempt.
     */
    private String driverPhone;

    @BindView(R.id.pb_loading)
    ProgressBar progressBar;

    /**
     * Looked up by id in onViewCreated rather than bound, and only when the argument order is
     * non-null; populateOrderDetails touches it first, so that method may only run after the
     * assignment.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts as the argument order and is replaced by each loader result; most methods dereference
     * it without a null check, so they assume populateOrderDetails has already accepted a non-null
     * value.
     */
    private Order order;

    @BindView(R.id.noSignatureId)
    TextView noSignatureId;

    @BindView(R.id.noCustomerId)
    TextView noCustomerId;


    @BindView(R.id.tv_delivered_to)
    TextView deliveredTo;

    /**
     * Last dates picked in the pick-up and drop-off time-slot dialogs; they are written in onClick
     * and used only to build the displayed text there.
     */
    private Calendar pickUpCalendar;
    private Calendar dropOffCalendar;
    /**
     * Last time slots picked in the dialogs; each selection overwrites the previous one and is
     * also sent to the server by updateTimeSlot.
     */
    private TimeSlot pickUpTimeSlot = null;
    private TimeSlot dropOffTimeSlot = null;
    /**
     * Copied once from the argument order in onViewCreated and never refreshed by the loader; they
     * feed the time-slot dialogs, and the pick-up one also supplies the contact name in
     * showSenderAddress.
     */
    private Place dialogPickUpPlace;
    private Place dialogDropOffPlace;
    /**
     * Package of the argument order, captured in onViewCreated; its id is handed to the time-slot
     * dialogs, which are skipped while it is null.
     */
    private PackageItem packageItem;

    @BindView(R.id.customerIdTitle)
    TextView customerIdTitle;

    @BindView(R.id.referenceIdTitle)
    TextView referenceIdTitle;

    @BindView(R.id.referenceIdData)
    TextView referenceIdData;

    /**
     * Becomes true the first time populateOrderDetails sees a status that hides the pick-up time,
     * and is never reset, so later refreshes skip the "now" and estimated-time branches for the
     * life of this fragment.
     */
    private Boolean pickUpTimeDisabled = false;
    /**
     * Reassigned from the current order on every populateOrderDetails call, so after a refresh the
     * address text and geocoding use the loaded order rather than the argument order.
     */
    private Place senderPlace;
    private Place receiverPlace;
    /**
     * Created in populateOrderDetails before the address methods run; the background lookup in
     * geocodeAndShowAddress reads this field.
     */
    Geocoder geocoder;
    /**
     * Latest URL list from loadParcelPhotos; the shared photo click listener reads this field at
     * tap time, so a later load changes what an older view opens.
     */
    private ArrayList<String> photoUrls;

    /**
     * Sends CONFIRMED with payNow set, so a successful status update goes straight on to
     * startPayment.
     */
    private void confirmFetchItem() {
        updateFetchItemStatus(FetchItemStatus.CONFIRMED.getText(), true);
    }

    /**
     * Asks the server whether feedback may be added for this order and shows the feedback dialog
     * only when the answer is true; populateOrderDetails calls this for completed orders only.
     */
    private void fetchCustomerFeedback() {
        new GetCustomerFeedBackTask(getActivity(), userService, order.getId()) {
            @Override
            protected void onSuccess(Boolean allowAdding) throws Exception {
                super.onSuccess(allowAdding);


                if (allowAdding) {

                    showFeedbackDialog();
                }
            }
        }.get();
    }

    /**
     * Works in two modes. With null it draws fallback data from receiverPlace (contact name,
     * initial avatar, a fixed flag, stored address and room number) and starts a reverse geocode.
     * The geocode success calls back with an Address, which rewrites only the flag and both
     * address lines, leaving name and avatar as drawn. The non-null path never starts another
     * lookup, so the cycle ends after one pass.
     */
    private void showReceiverAddress(Address address) {
        if (address != null) {
            // The geocoder may return no first address line; using an empty string keeps the
            // concatenation below from starting with the text "null".
            String addressLine = address.getAddressLine(0) != null ? address.getAddressLine(0) : "";
            String locality = address.getLocality();
            String arealine = address.getAdminArea();
            String countryCode = address.getCountryCode();
            String countryDisplay = null;
            // Turns the ISO country code into a name in the device language, e.g. "DE" gives
            // "Germany" on an English device; a missing code falls back to the stored preference
            // value.
            if (countryCode != null) {
                countryDisplay = new Locale("", countryCode).getDisplayCountry();
            }
            if (countryDisplay == null) {
                countryDisplay = PreferenceUtils.getCountryShortName();
            }
            // Flag drawables are named after the country code, not the display name
            String flagCode = countryCode != null ? countryCode : countryDisplay;
            // Flag drawables are looked up by name, e.g. country code "FR" gives "ic_fr";
            // Locale.ROOT keeps the lowercasing the same on every device language, so a Turkish
            // locale cannot turn "I" into a dotless i.
            receiverCountryFlag.setImageDrawable(ImageUtils.getDrawableByName("ic_" + flagCode.toLowerCase(Locale.ROOT)));
            receiverCountryFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Builds a comma-separated line, skipping empty parts, e.g. "1 High St", "Leeds",
            // "England", "United Kingdom" gives "1 High St, Leeds, England, United Kingdom".
            String addressText = addressLine;
            if (locality != null && !locality.isEmpty()) {
                addressText += ", " + locality;
            }
            if (arealine != null && !arealine.isEmpty()) {
                addressText += ", " + arealine;
            }
            if (!TextUtils.isEmpty(countryDisplay)) {
                addressText += ", " + countryDisplay;
            }
            // Html.fromHtml interprets any tags or entities in the text, so markup in the geocoder
            // output is rendered rather than shown literally.
            receiverAddress1.setText(Html.fromHtml(addressText));

            // The second line repeats just the street part, or is cleared when the geocoder gave
            // none.
            if (!addressLine.isEmpty()) {
                receiverAddress2.setText(Html.fromHtml(addressLine));
            } else {
                receiverAddress2.setText("");
            }
        } else {
            // Avatar letter defaults to "O"; with a contact name it is the uppercased first
            // character, e.g. "maria" gives "M". The isEmpty check guarantees substring(0, 1) has
            // a character to take.
            String leterName = "O";
            if (!TextUtils.isEmpty(receiverPlace.getCourierLocation().getContactName())) {
                receiverName.setText(receiverPlace.getCourierLocation().getContactName());
                leterName = receiverPlace.getCourierLocation().getContactName().substring(0, 1).toUpperCase();
            } else {
                receiverName.setText("");
            }

            TextDrawable drawable = TextDrawable.builder().buildRoundRect(
                    leterName,
                    ColorGenerator.DEFAULT.getRandomColor(), 70);
            imageReciver.setImageDrawable(drawable);
            // The fallback always shows the ic_ae flag until a geocode result supplies a real
            // country code.
            receiverCountryFlag.setImageResource(R.drawable.ic_ae);
            receiverCountryFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!TextUtils.isEmpty(receiverPlace.getAddress())) {
                receiverAddress1.setText(Html.fromHtml(receiverPlace.getAddress()));
                // The room number is shown only when the stored address text is non-empty;
                // otherwise both lines are cleared.
                receiverAddress2.setText(receiverPlace.getCourierLocation().getRoomNumber());
            } else {
                receiverAddress1.setText("");
                receiverAddress2.setText("");
            }
        }
        // Only the fallback path starts a lookup; passing false makes geocodeAndShowAddress call
        // back into this receiver method.
        if (address == null) {
            geocodeAndShowAddress(receiverPlace, false);
        }
    }

    /**
     * Mirrors showReceiverAddress with flag true for the callback. The fallback contact name comes
     * from dialogPickUpPlace, captured from the argument order, while the address text comes from
     * senderPlace, taken from the current order.
     */
    private void showSenderAddress(Address address) {
        if (address != null) {
            String countryCode = address.getCountryCode();

            // Only the flag uses the preference fallback, e.g. no geocoder code and a stored short
            // name "ae" gives drawable "ic_ae".
            if (countryCode == null) {
                countryCode = PreferenceUtils.getCountryShortName();
            }

            senderCountryFlag.setImageDrawable(ImageUtils.getDrawableByName("ic_" + countryCode.toLowerCase(Locale.ROOT)));
            senderCountryFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String addressLine = address.getAddressLine(0) != null ? address.getAddressLine(0) : "";
            String locality = address.getLocality();
            String areaLine = address.getAdminArea();
            String countryCode2 = address.getCountryCode();
            // Re-reads the geocoder's own code, so when it had none the line gets no country
            // suffix even though the flag used the preference fallback.
            String countryDisplay = countryCode2 != null ? new Locale("", countryCode2).getDisplayCountry() : null;

            String addressText = addressLine;
            if (locality != null && !locality.isEmpty()) {
                addressText += ", " + locality;
            }
            if (areaLine != null && !areaLine.isEmpty()) {
                addressText += ", " + areaLine;
            }
            if (countryDisplay != null && !countryDisplay.isEmpty()) {
                addressText += ", " + countryDisplay;
            }
            // The composed text is shown only while senderPlace is set; otherwise the first sender
            // line is cleared.
            if (senderPlace != null && addressText != null) {
                senderAddress1.setText(Html.fromHtml(addressText));
            } else {
                senderAddress1.setText("");
            }
            if (addressLine != null && !addressLine.isEmpty()) {
                senderAddress2.setText(Html.fromHtml(addressLine));
            } else {
                senderAddress2.setText("");
            }
        } else {
            // Fallback mode, same avatar-letter rule as the receiver: "O" by default, else the
            // uppercased first character of the contact name.
            String letterName = "O";
            if (!TextUtils.isEmpty(dialogPickUpPlace.getCourierLocation().getContactName())) {
                senderName.setText(dialogPickUpPlace.getCourierLocation().getContactName());
                letterName = dialogPickUpPlace.getCourierLocation().getContactName().substring(0, 1).toUpperCase();
            } else {
                senderName.setText("");
            }
            TextDrawable drawable = TextDrawable.builder().buildRoundRect(
                    letterName,
                    ColorGenerator.DEFAULT.getRandomColor(), 70);
            imageSender.setImageDrawable(drawable);
            if (!TextUtils.isEmpty(senderPlace.getAddress())) {
                senderAddress1.setText(Html.fromHtml(senderPlace.getAddress()));
            } else {
                senderAddress1.setText("");
            }
            // Unlike the receiver fallback, the room number is set whether or not the stored
            // address text is empty.
            senderAddress2.setText(senderPlace.getCourierLocation().getRoomNumber());
            senderCountryFlag.setImageResource(R.drawable.ic_ae);
            senderCountryFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Starts the lookup only after drawing the fallback; true routes the result back to
        // showSenderAddress.
        if (address == null) {
            geocodeAndShowAddress(senderPlace, true);
        }


    }

    /**
     * Returns at once when offline, leaving the fallback text in place. Otherwise a background
     * task reverse-geocodes the place coordinates and, if it finds an Address, passes it to the
     * sender method when flag is true or the receiver method when false. A null result or an
     * exception changes nothing on screen.
     */
    private void geocodeAndShowAddress(final Place place, final boolean flag) {
        if (!ApiUtils.isNetworkConnected()) {
            return;
        }
        new MyRoboAsyncTask<Address>(getActivity()) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                // Failures are only logged, so the fallback address stays visible.
                Log.e("Wing", e.getLocalizedMessage());
            }

            @Override
            public Address call() throws IOException {
                // maxResults of 1 asks for at most one match; a null or empty list yields null,
                // which onSuccess ignores.
                List<Address> result = geocoder.getFromLocation(place.getLatitude(), place.getLongitude(), 1);

                if (result != null && !result.isEmpty()) {
                    return result.get(0);

                }
                return null;

            }

            @Override
            protected void onSuccess(final Address result) throws Exception {
                super.onSuccess(result);
                if (result != null) {
                    if (flag) {
                        showSenderAddress(result);
                    } else {
                        showReceiverAddress(result);
                    }
                }

            }
        }.execute();
    }

    /**
     * Resolves attachment ids to URLs and adds one photo view per URL. Every view shares a single
     * listener that opens the whole list, so tapping any photo shows all of them. Each call
     * replaces the photo views in llPhotos.
     */
    private void loadParcelPhotos(ArrayList<Long> photoIds) {
        // Resolves attachment ids on the server; on failure it only logs, so the section made
        // visible by populateOrderDetails stays visible with no photos.
        new GetImageUrlsTask(getContext(), userService, photoIds) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                Log.e("Wing", e.getMessage());
            }

            @Override
            protected void onSuccess(ArrayList<String> imageUrls) throws Exception {
                super.onSuccess(imageUrls);
                // Assigned before the listener is built because the listener reads this field, not
                // a captured copy, when tapped.
                photoUrls = imageUrls;
                if (photoUrls != null && !photoUrls.isEmpty()) {
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openParcelPhotos(photoUrls);
                        }
                    };
                    // Clears views from an earlier load so a refresh does not add duplicates.
                    MyPhotoView.removeAll(llPhotos);
                    for (String url : photoUrls) {
                        // Inflated with no parent and added to llPhotos on the next lines; each
                        // view gets the same listener, so any tap opens the full list.
                        @SuppressLint("InflateParams") MyPhotoView photoView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.photo_view, null);
                        photoView.bindModel(null, false);
                        llPhotos.addView(photoView);
                        photoView.setOnClickListener(onClickListener);
                        photoView.setImageUrl(url);
                    }
                } else {
                    // A null or empty URL list hides the whole parcel photo section, undoing the
                    // earlier setGone(false).
                    ViewUtils.setGone(parcelPhotosLayout, true);
                }
            }
        }.start();
    }

    /**
     * Styles the item card by fetch status: CREATED shows shop and item names with the first
     * photo; AWAITING_CONFIRMATION, or CONFIRMED but unpaid, shows a prompt with the price;
     * CONFIRMED and paid shows the amount paid; REJECTED shows a rejection message. Any other
     * status leaves the card visible with its layout defaults.
     */
    private void showFetchItem(FetchItem fetchItem) {
        buyItemCard.setVisibility(View.VISIBLE);
        fetchItemTitleText.setVisibility(View.VISIBLE);
        shopItemImage.setVisibility(View.VISIBLE);
        if (fetchItem.getStatus().equals(FetchItemStatus.CREATED)) {
            shopName.setTextColor(Color.parseColor("#353a5f"));
            fetchItemName.setTextColor(Color.parseColor("#353a5f"));
            shopName.setText(fetchItem.getShopName());
            fetchItemName.setText(fetchItem.getName());
            String photoUrl = "";
            // Only the first photo is used; with none, the empty URL leads to the buy_item_icon
            // resource instead of a Picasso load.
            if (fetchItem.getPhotos() != null && fetchItem.getPhotos().size() > 0) {
                photoUrl = fetchItem.getPhotos().get(0);
            }
            if (!TextUtils.isEmpty(photoUrl)) {
                Picasso.get().load(photoUrl).into(fetchButtonImage);
            } else {
                fetchButtonImage.setImageResource(R.drawable.buy_item_icon);
            }
        } else if (fetchItem.getStatus().equals(FetchItemStatus.AWAITING_CONFIRMATION) ||
                (fetchItem.getStatus().equals(FetchItemStatus.CONFIRMED) && !fetchItem
                        .getPaid())) {
            shopName.setTextColor(Color.parseColor("#ffffff"));
            fetchItemName.setTextColor(Color.parseColor("#ffffff"));
            // When no matching item was found the second line is hidden, because there is no price
            // to show.
            if (fetchItem.getMatchTypeEnum().equals(MatchTypeEnum.FAILED_TO_FIND)) {
                shopName.setText(getString(R.string.fetch_message_we_could_not_found));
                ViewUtils.setGone(fetchItemName, true);
            } else {
                shopName.setText(getString(R.string.fetch_message_we_found));
                ViewUtils.setGone(fetchItemName, false);
                // The string resource's placeholder receives the formatted actual price followed
                // by a space and the order's currency code.
                fetchItemName.setText(String.format(getString(R.string.fetch_message_you_will_pay),
                        ApiUtils.formatBigDecimal(fetchItem
                                .getActualPrice())
                                + " " + order.getCurrencyCode()));
            }
            fetchButtonImage.setImageResource(R.drawable.approved_notpaid_icon);
            layoutItemBuy.setBackgroundColor(Color.parseColor("#ff5722"));
        } else if (fetchItem.getStatus().equals(FetchItemStatus.CONFIRMED) && fetchItem.getPaid
                ()) {
            shopName.setTextColor(Color.parseColor("#ffffff"));
            fetchItemName.setTextColor(Color.parseColor("#ffffff"));
            shopName.setText(getString(R.string.fetch_message_we_deliver));
            fetchItemName.setText(String.format(getString(R.string.fetch_message_you_were_pay),
                    ApiUtils.formatBigDecimal(fetchItem
                            .getActualPrice())
                            + " " + order.getCurrencyCode()));
            fetchButtonImage.setImageResource(R.drawable.approved_item_icon);
            layoutItemBuy.setBackgroundColor(Color.parseColor("#59b206"));

        } else if (fetchItem.getStatus().equals(FetchItemStatus.REJECTED)) {
            shopName.setTextColor(Color.parseColor("#ffffff"));
            fetchItemName.setTextColor(Color.parseColor("#ffffff"));
            shopName.setText(getString(R.string.fetch_message_rejected));
            ViewUtils.setGone(fetchItemName, true);
            fetchButtonImage.setImageResource(R.drawable.rejected_item_icon);
            layoutItemBuy.setBackgroundColor(Color.parseColor("#E91E63"));
        }
    }


    /**
     * Stores the order under key "order" as a Serializable argument; onViewCreated reads the same
     * key, and because arguments survive fragment recreation the argument order is restored with
     * it.
     */
    public static CompletedOrderDetailsFragment newInstance(Order order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        CompletedOrderDetailsFragment fragment = new CompletedOrderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows an empty FeedBackItem for the user to fill; submitting passes it to sendFeedback and
     * closing does nothing. The dialog is shown only while an activity is attached.
     */
    private void showFeedbackDialog() {
        FeedBackItem item = new FeedBackItem();

        FeedbackViewDialog dialog = new FeedbackViewDialog();
        dialog.setListener(new FeedbackViewDialog.OnFeedbackClickListener() {
            @Override
            public void onSubmit(FeedBackItem item) {
                sendFeedback(item);
            }

            @Override
            public void onClose() {

            }
        });
        if (isActivityAttached() && getActivity().getSupportFragmentManager() != null) {
            dialog.show(getActivity().getSupportFragmentManager(), "feedback_dialog");
            // The item is handed over after show has been called.
            dialog.setFeedBackItem(item);

        }
    }

    /**
     * Read-only view of the order's fetch item; its close callback does nothing, and it uses
     * getFragmentManager rather than the activity's manager used for feedback.
     */
    private void showFetchItemDialog() {
        FetchItemViewDialog dialog = new FetchItemViewDialog();
        dialog.setListener(new FetchItemViewDialog.OnFetchItemClickListener() {
            @Override
            public void onClose() {
            }
        });
        dialog.show(getFragmentManager(), "fetch_item_dialog");
        dialog.setFetchItem(order.getFetchItem());

    }

    /**
     * Credit-card orders open the card payment screen with the order id and fetch flag under
     * request code 16; PayPal orders first create a payment on the server; any other payment type
     * does nothing.
     */
    private void startPayment(Boolean fetch) {
        if (PaymentType.CREDIT_CARD.equals(order.getPaymentType())) {
            Intent intent = new Intent(getActivity(), LannotixPayActivity.class);
            intent.putExtra("order_id", order.getId());
            intent.putExtra("fetch_item", fetch);
            startActivityForResult(intent, 16);
        } else if (PaymentType.PAYPAL.equals(order.getPaymentType())) {
            startPaypalPayment();
        }
    }

    /**
     * On success the server's order is passed to PayPalActivity under request code 37, which
     * onActivityResult handles. Errors map to toasts: a RequestException shows its message, I/O
     * problems show the no-connection text, anything else a generic error.
     */
    private void startPaypalPayment() {
        new OrderCreatePaymentTask(getActivity(), userService, order, PaymentType.PAYPAL) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                if (e instanceof RequestException) {
                    RequestException re = (RequestException) e;
                    ToastUtils.showInfoToastSafely(getActivity(), re.getMessage());

                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(getActivity(), R.string.no_internet_con);

                } else {
                    ToastUtils.showInfoToastResSafely(getActivity(), R.string.error);

                }

            }

            @Override
            protected void onSuccess(Order paidOrder) throws Exception {
                super.onSuccess(paidOrder);
                Intent intent = new Intent(getActivity(), PayPalActivity.class);
                intent.putExtra("order", paidOrder);
                startActivityForResult(intent, 37);
            }
        }.execute();
    }

    /**
     * Redraws every section from the order field and is called from onViewCreated and after each
     * loader result. It first stops the refresh spinner, which needs swipeRefreshLayout already
     * set, then returns early with the progress bar hidden when there is no order or the fragment
     * is not attached.
     */
    private void populateOrderDetails() {
        swipeRefreshLayout.setRefreshing(false);
        if (order == null
                || !isActivityAttached()
                || !isAdded()) {
            ViewUtils.setGone(progressBar, true);
            return;
        }

        List<OrderStatus> hideStatuses = Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus
                .ASSIGNED_TO_COURIER);
        // Unassigned and assigned-to-courier orders show the pick-up time row and its change
        // button; the later pick-up time block can still hide the rows again, but only this block
        // sets changePickUpTime.
        if (hideStatuses.contains(order.getStatus())) {
            pickUpTimeRow.setVisibility(View.VISIBLE);
            pickUpTimeLineRow.setVisibility(View.VISIBLE);
            changePickUpTime.setVisibility(View.VISIBLE);
        } else {
            changePickUpTime.setVisibility(View.GONE);
        }

        List<OrderStatus> showCreateOrderChange = Arrays.asList(OrderStatus.PICKED_UP, OrderStatus
                .IN_TRANSIT, OrderStatus.IN_SORTING_FACILITY, OrderStatus.PREPARED_FOR_TRANSIT, OrderStatus.OFFICE_CLOSED);
        // In-progress statuses allow changing the drop-off time unless a merchant promise date is
        // set; every other status hides the change button.
        if (showCreateOrderChange.contains(order.getStatus())) {
            if (order.getHasPromiseDate()) {
                changePlacedTime.setVisibility(View.GONE);
            } else {
                changePlacedTime.setVisibility(View.VISIBLE);
            }
        } else {
            changePlacedTime.setVisibility(View.GONE);
        }

        List<OrderStatus> hideDriverStatuses = Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER, OrderStatus
                .COMPLETED);
        // The driver card appears only outside these statuses and only when a driver with a
        // non-empty phone exists; the company line is shown only for a supplier with a name.
        if (hideDriverStatuses.contains(order.getStatus())) {
            driverCard.setVisibility(View.GONE);
            driverTitleText.setVisibility(View.GONE);
            driverCallImage.setVisibility(View.GONE);
        } else if (order.getDriver() != null
                && !TextUtils.isEmpty(order.getDriver().getPhone())) {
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

        // The trip info title gets a top margin of 0 when a card above it is visible and 30
        // otherwise; setMargins takes raw pixel values. buyItemCard visibility was decided earlier
        // in onViewCreated.
        if (driverCard.getVisibility() == View.VISIBLE || buyItemCard.getVisibility() == View
                .VISIBLE) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 0, 0, 5);
            tripInfoTitle.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 30, 0, 5);
            tripInfoTitle.setLayoutParams(params);
        }

        // Runs on every populate, so each refresh of a completed order asks the server again and
        // may show the feedback dialog again.
        if (order.getStatus().equals(OrderStatus.COMPLETED)) {
            fetchCustomerFeedback();
        }

        orderStatusNameId.setText(OrderStatus.getCustomerStatusText(getActivity(),
                order.getStatus()).toUpperCase());
        // The geocoder and both place fields are set before the show calls, because the null-mode
        // calls below start lookups that use them.
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        senderPlace = order.getPickUpPlace();
        receiverPlace = order.getDropOffPlace();
        // Passing null draws the stored fallback data first and triggers the background geocode
        // for each side.
        showSenderAddress(null);
        showReceiverAddress(null);
        showServiceType();


        // The creation date is dereferenced without a check, so a loaded order must carry one.
        datePlacedData.setText(TimeUtils.formatDateTime(order.getCreatedDate().getTime()));

        // Out for delivery, in sorting facility and picked up hide the pick-up time and set the
        // sticky pickUpTimeDisabled flag; otherwise "now", then an estimated time, are tried, and
        // the rows are hidden if neither applies.
        if (order.getStatus() == OrderStatus.OUT_FOR_DELIVERY || order.getStatus() == OrderStatus.IN_SORTING_FACILITY || order.getStatus() == OrderStatus.PICKED_UP) {
            pickUpTimeRow.setVisibility(View.GONE);
            pickUpTimeLineRow.setVisibility(View.GONE);
            pickUpTimeDisabled = true;
        } else if (!pickUpTimeDisabled && order.isPickupTimeNow()) {
            pickUpTimeData.setText(R.string.now);
        } else if (!pickUpTimeDisabled && order.getEstimatedPickupTime() != null) {
            pickUpTimeRow.setVisibility(View.VISIBLE);
            pickUpTimeLineRow.setVisibility(View.VISIBLE);
            pickUpTimeData.setText(TimeUtils.formatDateTime(order.getEstimatedPickupTime().getTime()));
        } else {
            pickUpTimeRow.setVisibility(View.GONE);
            pickUpTimeLineRow.setVisibility(View.GONE);
        }
        // With a promise date the row is retitled and that date shown; otherwise the estimated
        // delivery time is used, then the deadline, then empty text.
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
            }
        }

        // Each attempt row appears only for a count above zero. Both blocks set dropoffTimeLine
        // and the delivery block runs second, so it decides: pick-ups 2 and deliveries 0 leave the
        // line hidden.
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

        // The reference row is shown only when the user setting returned by getDisableReferenceId
        // is true and the order has a reference id.
        if (PreferenceUtils.getUserSettings().getDisableReferenceId()
                && order.getReferenceId() != null) {
            ViewUtils.setGone(referenceRow, false);
            ViewUtils.setGone(referenceIdLine, false);
            referenceIdData.setText(order.getReferenceId());
        } else {
            ViewUtils.setGone(referenceRow, true);
            ViewUtils.setGone(referenceIdLine, true);
        }
        // The package is dereferenced without a check, so every order shown must have one.
        itemTypeData.setText(order.getPackage().getItemTypeName());

        if (order.getNote() != null && !order.getNote().isEmpty()) {
            descriptionData.setText(order.getNote());
            ViewUtils.setGone(descriptionData, false);
        } else {
            ViewUtils.setGone(descriptionData, true);
        }

        // Photos load asynchronously; the section is made visible now and loadParcelPhotos hides
        // it again if the ids resolve to no URLs.
        if (order.getAttachments() != null && order.getAttachments().size() > 0) {
            loadParcelPhotos(order.getAttachments());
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
        // Uses the name the order was delivered to when present, otherwise the drop-off contact
        // name.
        recipientNameData.setText(getRecipientsName());

        // A positive photo id starts a URL lookup. A failure or an empty URL shows the no-ID text;
        // a URL replaces any earlier image with one tappable view that opens the viewer titled
        // with the recipient ID string.
        if (order.getDeliverToPhotoId() > 0) {
            new GetImageUrlTask(getContext(), userService, order.getDeliverToPhotoId()) {
                @Override
                protected void handleException(Exception e) {
                    super.handleException(e);
                    noCustomerId.setVisibility(View.VISIBLE);
                    Log.e("Wing", e.getMessage());
                }

                @Override
                protected void onSuccess(String url) throws Exception {
                    super.onSuccess(url);
                    if (!url.isEmpty()) {
                        noCustomerId.setVisibility(View.GONE);

                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<String> urls = new ArrayList<>();
                                urls.add(url);
                                openImages(urls, getResString(R.string.recipient_id));
                            }
                        };
                        @SuppressLint("InflateParams") MyPhotoView photoView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.signature_image_view, null);
                        photoView.bindModel(null, false);
                        photoView.setOnClickListener(onClickListener);
                        // Removing old views before adding keeps repeated refreshes from stacking
                        // images.
                        MyPhotoView.removeAll(recipientIdImage);
                        recipientIdImage.addView(photoView);
                        photoView.setImageUrl(url);
                    } else {
                        noCustomerId.setVisibility(View.VISIBLE);
                    }
                }
            }.start();
        } else {
            noCustomerId.setVisibility(View.VISIBLE);
        }

        // Same flow as the ID image, for the signature id and its own container, placeholder and
        // viewer title.
        if (order.getDeliverToSignatureId() > 0) {
            new GetImageUrlTask(getContext(), userService, order.getDeliverToSignatureId()) {
                @Override
                protected void handleException(Exception e) {
                    super.handleException(e);
                    noSignatureId.setVisibility(View.VISIBLE);
                    Log.e("Wing", e.getMessage());
                }

                @Override
                protected void onSuccess(String url) throws Exception {
                    super.onSuccess(url);
                    if (!url.isEmpty()) {
                        noSignatureId.setVisibility(View.GONE);

                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<String> urls = new ArrayList<>();
                                urls.add(url);
                                openImages(urls, getResString(R.string.recipient_signature_));
                            }
                        };
                        @SuppressLint("InflateParams") MyPhotoView photoView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.signature_image_view, null);
                        photoView.bindModel(null, false);
                        photoView.setOnClickListener(onClickListener);
                        MyPhotoView.removeAll(recipientSignatureImage);
                        recipientSignatureImage.addView(photoView);
                        photoView.setImageUrl(url);
                    } else {
                        noSignatureId.setVisibility(View.VISIBLE);
                    }

                }
            }.start();
        } else {
            noSignatureId.setVisibility(View.VISIBLE);
        }
        // getDeliveredToName is evaluated twice here; an empty result hides the label.
        if (getDeliveredToName().isEmpty()) {
            deliveredTo.setVisibility(View.GONE);
        } else {
            deliveredTo.setVisibility(View.VISIBLE);
            deliveredTo.setText(getDeliveredToName());
        }
        // The progress bar is hidden once the synchronous setup ends, while the image and geocode
        // tasks may still be running.
        ViewUtils.setGone(progressBar, true);
    }

    /**
     * Chooses the service icon by case-insensitive delivery type name: "urgent", "same day" and
     * "saver" have their own icons and any other name uses next_business_day. The delivery,
     * vehicle and full price views are always hidden and only the price line is filled.
     */
    private void showServiceType() {


        // A local variable that shadows the field, read from the current order on each call rather
        // than from the value captured in onViewCreated.
        PackageItem packageItem = order.getPackageItem();

        if ("urgent".equalsIgnoreCase(packageItem.getDeliverTypeName())) {
            imageServiceType.setImageResource(R.drawable.new_urgent_icon);
        } else if ("same day".equalsIgnoreCase(packageItem.getDeliverTypeName())) {
            imageServiceType.setImageResource(R.drawable.same_day_icon);
        } else if ("saver".equalsIgnoreCase(packageItem.getDeliverTypeName())) {
            imageServiceType.setImageResource(R.drawable.new_saver_icon);
        } else {
            imageServiceType.setImageResource(R.drawable.next_business_day);
        }
        nameServiceType.setText(packageItem.getDeliverTypeName());
        deliveryService.setVisibility(View.GONE);
        vehicleTypeImage.setVisibility(View.GONE);
        fullPriceService.setVisibility(View.GONE);
        // Amounts are compared as whole numbers
        double couponPrice = (long) order.getAmount() - (long) order.getServiceChargeItemPrice() == 0 ? 0 : order.getServiceChargeItemPrice();

        // Worked example of couponPrice: amount 30.9 and service charge 30.2 truncate to 30 and
        // 30, difference 0, so 0 is shown; amount 40 and charge 25 show 25. The currency code is
        // appended into the format string after the placeholder.
        priceService.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils
                .formatDecimal(couponPrice)));
    }

    /**
     * Sends REJECTED with payNow false, so a successful update reopens the order details screen
     * and closes this one.
     */
    private void rejectFetchItem() {
        updateFetchItemStatus(FetchItemStatus.REJECTED.getText(), false);
    }

    /**
     * Submits the feedback for this order; the result is not used, so nothing on screen changes
     * either way.
     */
    private void sendFeedback(FeedBackItem item) {

        new SendCustomerFeedbackTask(getActivity(), userService, item, order.getId()) {
            @Override
            protected void onSuccess(Boolean result) throws Exception {
                super.onSuccess(result);

            }
        }.get();

    }


    /**
     * Builds a custom dialog for a fetch item awaiting a decision. When nothing was found it shows
     * the requested name and description, a price of "0" plus the currency, and only a reject
     * button. Otherwise it shows the found item's name, description and price with reject and
     * approve buttons. bigText is set only in the not-found branch and otherwise keeps its layout
     * text.
     */
    private void showFetchItemUpdateDialog() {
        @SuppressLint("InflateParams") View view = getActivity().getLayoutInflater().inflate(R
                .layout
                .fetch_item_update_status_view_2, null);
        TextView bigText = (TextView) view.findViewById(R.id.bigText);
        TextView itemName = (TextView) view.findViewById(R.id.itemName);
        TextView itemAdditionalArgs = (TextView) view.findViewById(R.id.tvAddNotes);
        TextView itemActualPrice = (TextView) view.findViewById(R.id.itemActualPrice);
        ImageView itemImage = (ImageView) view.findViewById(R.id.imageItem);
        FetchItem fetchItem = order.getFetchItem();

        if (fetchItem.getMatchTypeEnum().equals(MatchTypeEnum.FAILED_TO_FIND)) {
            bigText.setText(getString(R.string.fetch_message_we_could_not_found));
            itemName.setText(fetchItem.getName());
            itemAdditionalArgs.setText(fetchItem.getDesc());
            itemActualPrice.setText("0" + " " + order.getCurrencyCode());

        } else {
            itemName.setText(fetchItem.getActualName());
            itemAdditionalArgs.setText(fetchItem.getActualDesc());
            itemActualPrice.setText(ApiUtils.formatBigDecimal(fetchItem
                    .getActualPrice())
                    + " " + order.getCurrencyCode());
        }
        // The found item's photo is loaded in both branches, including the not-found one.
        Picasso.get().load(fetchItem.getActualPhoto()).into(itemImage);
        MaterialDialog dialog;
        if (fetchItem.getMatchTypeEnum().equals(MatchTypeEnum.FAILED_TO_FIND)) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.customView(view, false);
            builder.negativeText(R.string.fetch_dialog_reject_button);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    rejectFetchItem();
                }
            });
            dialog = builder.build();
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.customView(view, false);
            builder.negativeText(R.string.fetch_dialog_reject_button);
            // Only the button label differs between confirmed-unpaid and awaiting items; both call
            // confirmFetchItem, which then starts payment.
            if (fetchItem.getStatus().equals(FetchItemStatus.CONFIRMED) && !fetchItem.getPaid()) {
                builder.positiveText(R.string.fetch_pay);
            } else {
                builder.positiveText(R.string.fetch_dialog_approve_button);
            }
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    confirmFetchItem();
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    rejectFetchItem();
                }
            });
            dialog = builder.build();
        }
        dialog.show();
    }

    /**
     * Relies on onClick having just stored a non-empty driverPhone.
     */
    private void callDriver() {
        ApiUtils.callPhone(getActivity(), driverPhone);
    }

    /**
     * Passes the URLs under the key "order" with the parcel details title; openImages below uses
     * the same keys with a caller-chosen title.
     */
    private void openParcelPhotos(ArrayList<String> photoUrls) {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putStringArrayListExtra("order", photoUrls);
        intent.putExtra("title", getResources().getString(R.string.title_parcel_details));
        startActivity(intent);
    }
    private void openImages(ArrayList<String> photoUrls, String title) {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putStringArrayListExtra("order", photoUrls);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Posts the new fetch item status with a progress indicator. On a true result it either starts
     * payment for the item or relaunches the order details screen with the order id and finishes
     * the current activity; a false result changes nothing.
     */
    private void updateFetchItemStatus(final String status, final Boolean payNow) {
        new FetchItemStatusUpdateTask(getActivity(), userService, order.getId(), status) {
            @Override
            protected void onSuccess(Boolean result) throws Exception {
                super.onSuccess(result);
                if (result) {
                    if (payNow) {
                        startPayment(true);
                    } else {
                        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                        intent.removeExtra("push_type");
                        intent.putExtra("order_id", order.getId());
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
            }
        }.executeWithProgress();
    }

    /**
     * Picks the delivery status text in priority order: failed or cancelled statuses give "could
     * not deliver", a delivered-to name with option DELIVERED gives the recipient text, any other
     * option gives that option's display text, and with no option the result is empty, which hides
     * the label.
     */
    private String getDeliveredToName() {
        if (order.getStatus() == OrderStatus.DELIVER_FAILED || order.getStatus() == OrderStatus.CANCELLED
                || order.getStatus() == OrderStatus.DRIVER_CANCELLED || order.getStatus() == OrderStatus.PICKUP_FAILED) {
            return getString(R.string.could_not_deliver);
        } else if (order.getDeliveredTo() != null && order.getActualDeliveryOption() == DeliveryOption.DELIVERED) {
            return getString(R.string.recipient);
        } else if (order.getActualDeliveryOption() != null) {
            return DeliveryOption.getDisplayText(order.getActualDeliveryOption(), getActivity());
        }
        return "";
    }

    /**
     * The drop-off place and its courier location must be present whenever the order has no
     * delivered-to name.
     */
    private String getRecipientsName() {
        return order.getDeliveredTo() != null ? order.getDeliveredTo() : order.getDropOffPlace().getCourierLocation().getContactName();
    }

    /**
     * Sends the chosen slot with the order number and an isPickUp flag through publicService; the
     * caller has already changed the displayed time before this request runs, and the overrides
     * add nothing beyond their super calls.
     */
    private void updateTimeSlot(TimeSlot timeSlot, Boolean isPickUp) {
        new UpdateTimeSlotTask(getActivity(), publicService,
                timeSlot, order.getOrderNumber(), isPickUp) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
            }

            @Override
            protected void onSuccess(Boolean result) {
                super.onSuccess(result);
            }
        }.execute();
    }

    /**
     * Checks the unauthenticated loader type first, then the general throwable loader; any other
     * loader reports no exception.
     */
    protected Exception getLoaderException(Loader loader) {
        if (loader instanceof ThrowableLoaderNoAuthenticated) {
            return ((ThrowableLoaderNoAuthenticated) loader).getException();
        }
        if (loader instanceof ThrowableLoader) {
            return ((ThrowableLoader<Order>) loader).getException();
        }
        return null;
    }

    /**
     * Ignores results after detaching. A RequestException stops the update, with a 401 first
     * handed to the host activity, which must be a DialogFragmentActivity for the cast to work.
     * Any other outcome, including a null result, is stored and redrawn, and a null order makes
     * populateOrderDetails return after hiding progress.
     */
    @Override
    public void onLoadFinished(Loader<Order> loader, Order data) {
        if (!isActivityAttached()) {
            return;
        }
        Exception e = getLoaderException(loader);
        if (e != null && e instanceof RequestException) {
            RequestException re = (RequestException) e;
            if (re.getStatus() == 401) {
                ((DialogFragmentActivity) getActivity()).handleUnauthorized();
            }
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        order = data;
        populateOrderDetails();

    }

    @Override
    public void onLoaderReset(Loader<Order> loader) {

    }

    /**
     * The loader starts with the current order as its data and fetches a fresh copy by that
     * order's id.
     */
    @Override
    public Loader<Order> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<Order>(getActivity(), order) {
            @Override
            public Order loadData() throws RequestException, JSONException, IOException {
                return userService.getOrder(order.getId());
            }
        };
    }

    /**
     * Uses loader id 0 on the activity's loader manager: the first refresh creates it, later ones
     * restart it, and forceLoad makes each one fetch immediately.
     */
    @Override
    public void onRefresh() {
        if (getActivity().getSupportLoaderManager().getLoader(0) == null) {
            getActivity().getSupportLoaderManager().initLoader(0, null, this).forceLoad();
        } else {
            getActivity().getSupportLoaderManager().restartLoader(0, null, this).forceLoad();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Hides any soft keyboard left open by the previous screen once the view exists.
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Codes 16 and 37 come from the payment flows here. Code 38 is not started in this class. Any
     * of the three reopens the order's details and closes the host activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16 || requestCode == 37 || requestCode == 38) {
            // resultCode is not checked, so a cancelled payment also reopens the details screen
            // and finishes the host.
            Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
            intent.putExtra("order_id", order.getId());
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_item_buy:
            case R.id.fab_buy_item:
                // A pending item, or a confirmed but unpaid one, opens the approve or reject
                // dialog; any other status opens the read-only view. The order must have a fetch
                // item here.
                if (order.getFetchItem().getStatus().equals(FetchItemStatus.AWAITING_CONFIRMATION) ||
                        (order.getFetchItem().getStatus().equals(FetchItemStatus.CONFIRMED) && !order.getFetchItem().getPaid())) {
                    showFetchItemUpdateDialog();
                } else {
                    showFetchItemDialog();
                }
                break;
            case R.id.orderStatusNameId:
                // The history screen receives the whole order object rather than just its id.
                Intent intent = new Intent(getActivity(), OrderHistoryActivity.class);

                intent.putExtra("order", order);
                startActivity(intent);
                break;
            case R.id.changePickUpTime:
                // Needs the package and pick-up place captured in onViewCreated; without them the
                // tap is ignored.
                if (packageItem != null && dialogPickUpPlace != null) {
                    UpdateTimeSlotDialog dialog = new UpdateTimeSlotDialog();
                    dialog.setPackageId(packageItem.getId());
                    dialog.setNewModel(false);
                    dialog.setPlace(dialogPickUpPlace);
                    dialog.setTimeslotType("pickup");
                    dialog.setListener(new UpdateTimeSlotDialog.OnTimeslotClickListener() {
                        @Override
                        public void onTimeslotClick(TimeSlot timeSlot, Calendar calendar) {
                            pickUpCalendar = calendar;
                            pickUpTimeSlot = timeSlot;
                            // The chosen date is written into the slot so the server receives the
                            // new estimated pick-up time.
                            timeSlot.setEstimatedPickupTime(pickUpCalendar.getTime());
                            String pickUpText = TimeUtils.formatDate(pickUpCalendar
                                    .getTimeInMillis());

                            if (DateUtils.isToday(pickUpCalendar.getTimeInMillis())) {
                                pickUpText = getString(R.string.today);
                            }

                            // Shows the date, or "today", then the slot name and the first five
                            // characters of each time, e.g. "Morning" from "09:00:00" to
                            // "12:00:00" gives "Morning(09:00-12:00)"; each time string needs at
                            // least five characters.
                            pickUpTimeData.setText(pickUpText + " " + pickUpTimeSlot.getName() + "("
                                    + pickUpTimeSlot.getStart_time().substring(0, 5) + "-" + pickUpTimeSlot.getEnd_time().substring(0, 5) + ")");
                            updateTimeSlot(timeSlot, true);
                        }
                    });
                    // The host context must be an AppCompatActivity for this cast to succeed.
                    dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "pickup_timeslot_dialog");
                }
                break;
            case R.id.changePlacedTime:
                // Same flow for the drop-off slot, using the drop-off place and writing the
                // estimated delivery time; the early return has the same effect as break.
                if (packageItem != null && dialogDropOffPlace != null) {
                    UpdateTimeSlotDialog dialog = new UpdateTimeSlotDialog();
                    dialog.setPackageId(packageItem.getId());
                    dialog.setNewModel(false);
                    dialog.setPlace(dialogDropOffPlace);
                    dialog.setTimeslotType("drop");

                    dialog.setListener(new UpdateTimeSlotDialog.OnTimeslotClickListener() {
                        @Override
                        public void onTimeslotClick(TimeSlot timeSlot, Calendar calendar) {
                            dropOffCalendar = calendar;
                            String dateText = TimeUtils.formatDate(dropOffCalendar
                                    .getTimeInMillis());

                            if (DateUtils.isToday(dropOffCalendar.getTimeInMillis())) {
                                dateText = getString(R.string.today);
                            }
                            dropOffTimeSlot = timeSlot;
                            timeSlot.setEstimatedDeliveryTime(calendar.getTime());
                            dropOffTimeData.setText(dateText + " " + dropOffTimeSlot.getName() + "("
                                    + dropOffTimeSlot.getStart_time().substring(0, 5) + "-" + dropOffTimeSlot.getEnd_time().substring(0, 5) + ")");
                            updateTimeSlot(timeSlot, false);
                        }
                    });
                    dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "drop_timeslot_dialog");
                } else {
                    return;
                }
                break;
            case R.id.driverCallImage:
                // The phone is re-read at tap time; the button is visible only when
                // populateOrderDetails found a driver with a phone.
                driverPhone = order.getDriver().getPhone();
                if (!TextUtils.isEmpty(driverPhone)) {
                    callDriver();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        // The view is inflated without attaching; binding and all setup happen in onViewCreated.
        return inflater.inflate(R.layout.order_details_new_ui, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because every later statement touches bound views.
        ButterKnife.bind(this, view);
        // Applies the bundled font from assets to every text view listed, including titles and
        // data fields.
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", orderStatusNameId, viewHistory, shopName, deliveredTo, noSignatureId,
                noCustomerId, recipientNameData, descriptionData, itemTypeData, dropAttemptCount, pickUpAttemptCount, dropOffTimeData,
                pickUpTimeData, datePlacedData, priceService, deliveryService, fullPriceService,
                nameServiceType, receiverAddress1, receiverAddress2, receiverName, senderAddress1,
                senderAddress2, senderName, fetchItemName, tripInfoTitle, fromTitle, toTitle, serviceTypeTitle, datePlacedTitle,
                pickupTimeTitle, dropTimeTitle, pickupAttemptTitle, dropAttemptTitle, parcelInfoTitle, parcelTypeTitle,
                descriptionTitle, parcelPhotoTitle, fragileTitle, recipientInfoTitle, recipientNameTitle, customerIdTitle,
                recipientSignTitle, deliveryStatusTitle, fetchItemTitleText, driverTitleText, driverName, driverCompany,
                referenceIdTitle, referenceIdData
        );
        // Restores the order put in the arguments by newInstance.
        order = (Order) getArguments().getSerializable("order");

        // This fragment handles all these clicks in onClick.
        orderStatusNameId.setOnClickListener(this);
        changePickUpTime.setOnClickListener(this);
        changePlacedTime.setOnClickListener(this);
        layoutItemBuy.setOnClickListener(this);
        shopItemImage.setOnClickListener(this);
        driverCallImage.setOnClickListener(this);

        // All remaining setup needs the argument order; without it swipeRefreshLayout stays unset
        // and nothing is drawn.
        if (order != null) {

            // These copies are taken only here, so later loader results do not change them.
            dialogPickUpPlace = order.getPickUpPlace();
            dialogDropOffPlace = order.getDropOffPlace();
            packageItem = order.getPackageItem();
            // The item card is configured only here, from the argument order, and is not redrawn
            // on refresh.
            if (order.getFetchItem() != null) {
                showFetchItem(order.getFetchItem());
            } else {
                buyItemCard.setVisibility(View.GONE);
                shopItemImage.setVisibility(View.GONE);
                fetchItemTitleText.setVisibility(View.GONE);
            }

            // The refresh layout is assigned before populateOrderDetails, which stops its spinner
            // on its first line.
            swipeRefreshLayout = view.findViewById(R.id.swipe_container);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.theme_dialer_high);
            populateOrderDetails();
        }
    }
}
