/*
 * Lets the user refine an Order received in the "order" extra, then hands the edited order back to
 * the caller under the same key with RESULT_OK. onCreate restores the order's note, photos and
 * fragile switch. It also routes the clickable views to the single onClick dispatcher. Finally it
 * starts promo validation, for a code saved in preferences or for an empty code when none is
 * saved. Photos travel from the picker or camera through onActivityResult, scaling and an upload
 * task into photoViews, which submitOrder turns into photo URLs and attachment ids. Promo state
 * lives in promoCod, promoApplied and promoPendingValidation, which the validation callbacks, the
 * promo dialog and the remove icon all read and reset.
 */
package com.miretor.wings.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.R;
import com.miretor.wings.data.FileUploadData;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.PaymentDoneByType;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.ValidatePromoCodeTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.FileUtils;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.MyPhotoView;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every view registered in onCreate and dispatches on view id in
 * onClick. The MaterialDialog list callback it implements is left empty.
 */
public class CustomizeActivity extends DialogFragmentActivity implements MaterialDialog.ListCallback, View.OnClickListener {

    @BindView(R.id.itemDescriptionLayout)
    RelativeLayout itemDescriptionLayout;
    @BindView(R.id.tvAddNotes)
    TextView tvAddNotes;
    @BindView(R.id.llPhotos)
    OrderPhotosView llPhotos;
    @BindView(R.id.btnAddPhoto)
    FloatingActionButton btnAddPhoto;
    /**
     * Inflated photo views in the order they were added. The add and delete paths keep this list
     * in step with the children of llPhotos. It is the only place submitOrder reads photos from,
     * so a view added to the layout but not to this list would be dropped on submit.
     */
    private List<MyPhotoView> photoViews = new ArrayList<>();

    @BindView(R.id.fragileRow)
    RelativeLayout fragileRow;
    @BindView(R.id.image_fragile)
    ImageView image_fragile;
    @BindView(R.id.descriptionTitle)
    TextView descriptionTitle;
    @BindView(R.id.parcelPhotoTitle)
    TextView parcelPhotoTitle;

    @BindView(R.id.fragileTitle)
    TextView fragileTitle;


    @BindView(R.id.btnSubmit)
    Button buttonOrder;

    /**
     * Written to the order on submit; nothing in this class changes it from its CASH initializer.
     */
    private PaymentType paymentType = PaymentType.CASH;
    /**
     * Adjusted only by the promo removal branch of onClick, which adds the removed promo's value
     * and clamps the sum at zero.
     */
    private double totalDiscount = 0.0;
    /**
     * Amount shown as the benefit of a free_order promo, and added to totalDiscount when such a
     * promo is removed.
     */
    private double orderTotal = 0.0;
    /**
     * Target URI handed to the camera app. onActivityResult falls back to it when the result
     * intent carries no data, and it is saved and restored across recreation under the "imageUri"
     * key.
     */
    private Uri imageUri;

    /**
     * Order being edited, read from the "order" extra in onCreate. Several handlers write to it
     * before submit, and submitOrder returns this same instance in the result intent.
     */
    private Order order;
    /**
     * Fragile state toggled by the fragile row, copied to the order on each toggle and again on
     * submit.
     */
    private boolean fragile = false;

    @BindView(R.id.paymentDoneByRow)
    CardView paymentDoneByRow;
    @BindView(R.id.payerList)
    Spinner payerList;
    @BindView(R.id.paymentDoneTitle)
    TextView paymentDoneTitle;

    @BindView(R.id.promoCodeLayout)
    LinearLayout promoCodeLayout;



    @BindView(R.id.detailsPromoCod)
    LinearLayout detailsPromoCod;
    @BindView(R.id.promoCodTitleHint)
    TextView promoCodTitleHint;
    @BindView(R.id.promo_code)
    TextView tvPromoCode;
    @BindView(R.id.promo_code_validity)
    ImageView ivPromoCodeValidity;



    @BindView(R.id.promotionCodeRow)
    CardView promotionCodeRow;
    @BindView(R.id.promoDiscountTitleApply)
    TextView promoDiscountTitleApply;
    @BindView(R.id.promoDiscountApply)
    TextView promoDiscountApply;
    @BindView(R.id.promoIconImage)
    ImageView promoIcon;
    @BindView(R.id.promoTitleApply)
    TextView promoTitleApply;
    @BindView(R.id.promoSubTitleApply)
    TextView promoSubTitleApply;

    @BindView(R.id.card_referenceId)
    CardView card_referenceId;
    @BindView(R.id.et_reference)
    MaterialEditText et_reference;

    @BindView(R.id.recipientList)
    Spinner recipientList;
    @BindView(R.id.recipient_list_title)
    TextView recipientListTitle;


    @BindView(R.id.popupPromoCodLayout)
    RelativeLayout popupPromoCodLayout;

    @BindView(R.id.promo_code_error)
    TextView tvPromoCodeError;
    @BindView(R.id.firstWatcherLayout)
    LinearLayout firstWatcherLayout;
    @BindView(R.id.titlePromo)
    TextView tvTitlePromo;
    @BindView(R.id.descriptionPromo)
    TextView tvDescriptionPromo;
    /**
     * True once a validated promo has been displayed. The remove icon and the dismiss button of
     * the promo dialog clear the order's promo only when this is set.
     */
    private boolean promoApplied = false;

    /**
     * Last promo received. onCreate replaces this default with the code from preferences, which
     * may be null, and each successful validation overwrites it.
     */
    private PromoCod promoCod = new PromoCod();
    /**
     * Marks that the current validation is for a code saved in preferences rather than a typed
     * one, which changes how both validation callbacks present the result.
     */
    private boolean promoPendingValidation = false;


    /**
     * A null path stops with a toast. Otherwise the image goes to ImageUtils.scaleAndRotateImage
     * with 600 by 600, and the returned file, not the original, is uploaded.
     */
    private void processSelectedFile(String selectedfilepath, int requestCode) {
        if (selectedfilepath == null) {
            ToastUtils.showInfoToastSafely(this, "Could not find the filepath of the selected file");
            return;
        }
        File photo = new File(selectedfilepath);
        photo = ImageUtils.scaleAndRotateImage(photo, 600, 600);
        uploadPhoto(photo);
    }

    /**
     * Show hide add photo button depending on number of photos
     */
    private void updateAddPhotoVisibility() {
        // More than three means four or more. With three photos the button stays visible, the
        // fourth upload hides it, and deleting one brings it back through the delete listener.
        if (photoViews.size() > 3) {
            ViewUtils.setGone(btnAddPhoto, true);
        } else {
            ViewUtils.setGone(btnAddPhoto, false);
        }
    }

    /**
     * Passes opposite flags for the payer row and the promotion row. The payer is not asked for
     * here because submitOrder always sets the payer type to SENDER.
     */
    private void updatePaymentRows() {
        ViewUtils.setGone(paymentDoneByRow, true);
        ViewUtils.setGone(promotionCodeRow, false);
    }

    /**
     * Sets the promo code on the shared Google Analytics tracker, so later hits from it also carry
     * the code, then sends one Analytics event and one Firebase event. Callers reach this only
     * after assigning a non-null promoCod, which the Firebase bundle reads without a check.
     */
    private void trackPromoCodeEvent() {
        if (this.promoCod != null && this.promoCod.getCode() != null) {
            this.tracker.set("&promotions", this.promoCod.getCode());
        }
        Tracker tracker = this.tracker;
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory("Promotions");
        eventBuilder.setAction("Click");
        eventBuilder.setLabel("Promotions");
        tracker.send(eventBuilder.build());

        Bundle params = new Bundle();
        params.putString("show_page", "New booking page");
        params.putString("event", "Click");
        params.putString("screen_name", "Promotions");
        params.putString("promo_code", this.promoCod.getCode());
        this.firebaseAnalytics.logEvent("promo_code", params);
    }

    /**
     * Opens a note editor pre-filled with the current note text and requests the soft keyboard
     * before the dialog is shown. Done writes the text to the order, while Cancel leaves the order
     * untouched.
     */
    private void showNotesDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.edit_word_dialog, null);
        final EditText et = dialogView.findViewById(R.id.etReview);
        if (!tvAddNotes.getText().toString().isEmpty()) {
            et.setText(tvAddNotes.getText().toString());
        }
        et.requestFocus();

        InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.customView(dialogView, false);
        builder.positiveText(R.string.done);
        builder.negativeText(R.string.cancel);
        builder.onPositive((dialog, which) -> {
            // The order holds the note; the label is refreshed from the order, not from the field.
            order.setNote(et.getText().toString());
            tvAddNotes.setText(order.getNote());
            ApiUtils.hideKeyboard(et);
        });
        builder.onNegative((dialog, which) -> {
            ApiUtils.hideKeyboard(et);
            dialog.dismiss();
        });
        final MaterialDialog dialog = builder.build();
        dialog.show();
        // keep the keyboard visible while the note field has focus
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    /**
     * Resets the error label and shows the validity icon before opening the entry dialog. Dismiss
     * clears the shown code and, only when a promo is applied, strips it from the order and hides
     * its details. Validate passes the typed text to validatePromoCode and then closes the dialog.
     */
    private void showPromoCodeDialog() {
        this.tvPromoCodeError.setVisibility(View.GONE);
        this.ivPromoCodeValidity.setVisibility(View.VISIBLE);
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.customView(R.layout.edit_promo_code_layout, false);
        builder.negativeText(R.string.promo_dismiss);
        builder.positiveText(R.string.promo_validate);
        builder.onNegative((dialog, which) -> {
            tvPromoCode.setText(null);
            ivPromoCodeValidity.setVisibility(View.INVISIBLE);
            tvPromoCodeError.setVisibility(View.GONE);
            // Without an applied promo there is nothing in the order to remove, so only the entry
            // state above is cleared.
            if (promoApplied) {
                promoApplied = false;
                promoPendingValidation = false;
                order.setPromoCod(null);
                tvPromoCodeError.setVisibility(View.GONE);
                tvPromoCode.setText(null);
                detailsPromoCod.setVisibility(View.GONE);
                popupPromoCodLayout.setVisibility(View.GONE);
            }
            final EditText et = (EditText) dialog.findViewById(R.id.etReview);
            ApiUtils.hideKeyboard(et);
            dialog.dismiss();
        });
        builder.onPositive((dialog, which) -> {
            // The typed text is validated as it is. An empty string takes the same no-code path in
            // the callbacks as the automatic request from onCreate.
            final MaterialEditText et = (MaterialEditText) dialog.findViewById(R.id.etReview);
            validatePromoCode(et.getText().toString());
            TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", et);
            ApiUtils.hideKeyboard(et);
            dialog.dismiss();
        });
        builder.build().show();
    }

    /**
     * Runs a ValidatePromoCodeTask for the given text against the current order and reacts in the
     * overridden callbacks. An empty string asks for a promo without a code. The callbacks branch
     * on whether the text was empty and on promoPendingValidation to choose among the saved-code,
     * offered-promo and typed-code presentations.
     */
    private void validatePromoCode(String promoCodeEditText) {
        new ValidatePromoCodeTask(this.userService, this, promoCodeEditText, this.order) {

            @Override
            protected void onSuccess(PromoCod promoCod) {
                super.onSuccess(promoCod);
                // A null result leaves every field and view as it was.
                if (promoCod != null) {
                    CustomizeActivity.this.promoCod = promoCod;
                    trackPromoCodeEvent();
                    // FIRSTFREE is accepted only while the first-free flag is set; otherwise the
                    // entry dialog reopens and the promo is not attached to the order. Accepting
                    // it clears the flag, so a later FIRSTFREE validation goes down the refusal
                    // branch.
                    if ("FIRSTFREE".equals(promoCod.getCode()) && !PreferenceUtils.isFirstFree()) {
                        showPromoCodeDialog();
                    } else {
                        if ("FIRSTFREE".equals(promoCod.getCode())) {
                            PreferenceUtils.setFirstFree(false);
                        }
                        CustomizeActivity.this.order.setPromoCod(promoCod);
                        tvPromoCodeError.setVisibility(View.GONE);
                        // Only a strictly positive discount shows the detail and popup layouts,
                        // and a zero discount hides them. The branches below may change these
                        // layouts again.
                        if (Double.valueOf(promoCod.getDiscount()).compareTo(Double.valueOf(0.0d)) > 0) {
                            detailsPromoCod.setVisibility(View.VISIBLE);
                            popupPromoCodLayout.setVisibility(View.VISIBLE);
                        } else {
                            detailsPromoCod.setVisibility(View.GONE);
                            popupPromoCodLayout.setVisibility(View.GONE);
                        }
                        // Saved-code case from onCreate: shows the stored code with the remove
                        // icon and fills the applied-promo card. Percent and absolute benefits
                        // both show the formatted discount, a space and the currency code from
                        // preferences. A free_order promo shows orderTotal instead, and any other
                        // benefit type leaves the discount text as it was.
                        if (promoPendingValidation) {
                            promoPendingValidation = false;
                            CustomizeActivity.this.order.setPromoCod(CustomizeActivity.this.promoCod);
                            ivPromoCodeValidity.setImageResource(R.drawable.x_icon_red);
                            ivPromoCodeValidity.setClickable(true);
                            ivPromoCodeValidity.setVisibility(View.VISIBLE);
                            tvPromoCode.setText(CustomizeActivity.this.promoCod.getCode());
                            promoTitleApply.setText(promoCod.getTitle());
                            promoSubTitleApply.setText(promoCod.getSubtitle());
                            if ("percent_discount".equals(promoCod.getBenefit_type())) {
                                promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal(promoCod.getDiscount())));
                            } else if ("absolute_discount".equals(promoCod.getBenefit_type())) {
                                promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal(promoCod.getDiscount())));
                            } else if ("free_order".equals(promoCod.getBenefit_type())) {
                                promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal(orderTotal)));
                            }
                            CustomizeActivity.this.promoCod = promoCod;
                            promoApplied = true;
                        } else if ("".equals(promoCodeEditText)) {
                            firstWatcherLayout.setVisibility(View.VISIBLE);
                            tvTitlePromo.setText(promoCod.getTitle());
                            tvDescriptionPromo.setText(promoCod.getSubtitle());
                            popupPromoCodLayout.setVisibility(View.GONE);
                            detailsPromoCod.setVisibility(View.GONE);
                            CustomizeActivity.this.promoCod = promoCod;
                            promoApplied = true;
                        } else {
                            // Typed-code case: confirms with a toast and echoes the typed text
                            // rather than the returned code. The applied-promo card is filled with
                            // the same formatting as in the saved-code case.
                            popupPromoCodLayout.setVisibility(View.VISIBLE);
                            firstWatcherLayout.setVisibility(View.GONE);
                            CustomizeActivity.this.promoCod = promoCod;
                            ToastUtils.showInfoToastResSafely(CustomizeActivity.this, R.string.validate_promo_cod);
                            ivPromoCodeValidity.setImageResource(R.drawable.x_icon_red);
                            ivPromoCodeValidity.setVisibility(View.VISIBLE);
                            ivPromoCodeValidity.setClickable(true);
                            tvPromoCode.setText(promoCodeEditText);
                            detailsPromoCod.setVisibility(View.VISIBLE);
                            promoTitleApply.setText(promoCod.getTitle());
                            promoSubTitleApply.setText(promoCod.getSubtitle());
                            if ("percent_discount".equals(promoCod.getBenefit_type())) {
                                promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal(promoCod.getDiscount())));
                            } else if ("absolute_discount".equals(promoCod.getBenefit_type())) {
                                promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal(promoCod.getDiscount())));
                            } else if ("free_order".equals(promoCod.getBenefit_type())) {
                                promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal(orderTotal)));
                            }
                            promoApplied = true;
                        }
                    }
                }
            }

            // Any failure detaches the promo from the order and marks nothing applied. A saved
            // code stays on screen with the error label. A typed code gets a toast chosen by
            // exception type, and the entry dialog reopens for another try. A failed empty-code
            // request hides both promo layouts without a message.
            @Override
            protected void handleException(Exception exception) {
                super.handleException(exception);
                CustomizeActivity.this.detailsPromoCod.setVisibility(View.GONE);
                CustomizeActivity.this.promoApplied = false;
                CustomizeActivity.this.order.setPromoCod(null);
                if (CustomizeActivity.this.promoPendingValidation) {
                    ivPromoCodeValidity.setImageResource(R.drawable.x_icon_red);
                    ivPromoCodeValidity.setVisibility(View.VISIBLE);
                    ivPromoCodeValidity.setClickable(true);
                    tvPromoCode.setText(CustomizeActivity.this.promoCod.getCode());
                    tvPromoCodeError.setVisibility(View.VISIBLE);

                } else {

                    if (!"".equals(promoCodeEditText)) {
                        // A RequestException shows its own message, whatever its status.
                        if (exception instanceof RequestException) {
                            final RequestException exc = (RequestException) exception;
                            if (exc.getStatus() == 401) {
                                ToastUtils.showInfoToastSafely(CustomizeActivity.this, exc.getMessage());
                            } else {
                                ToastUtils.showInfoToastSafely(CustomizeActivity.this, exc.getMessage());
                            }
                        } else if (exception instanceof SocketTimeoutException || exception instanceof IOException) {
                            // SocketTimeoutException is itself an IOException, so timeouts and
                            // other I/O failures share the no-connection message.
                            ToastUtils.showInfoToastResSafely(CustomizeActivity.this, R.string.no_internet_con);
                        } else {
                            ToastUtils.showInfoToastResSafely(CustomizeActivity.this, R.string.error);
                        }
                        showPromoCodeDialog();
                    } else {
                        CustomizeActivity.this.popupPromoCodLayout.setVisibility(View.GONE);
                        CustomizeActivity.this.firstWatcherLayout.setVisibility(View.GONE);
                    }


                }
            }

        }.get();
    }

    /**
     * Offers two choices: pick an existing image (item 0) or take a new one with the camera. Both
     * launch with the given request code, which onActivityResult must match.
     */
    private void showImagePickerDialog(final int requestCode) {
        final String prompt = getString(R.string.message_select_or_take);
        final MaterialDialog.Builder imgDialog = new MaterialDialog.Builder(this);
        imgDialog.title(prompt);
        imgDialog.items(R.array.entryvalues_choose_image);
        imgDialog.itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> {
            if (which == 0) {
                Intent chooseImageIntent = new Intent();

                // From API 19 the open-document picker is used, limited to openable content.
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    chooseImageIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    chooseImageIntent.addCategory(Intent.CATEGORY_OPENABLE);

                    // We'll only want a "local" file (ie, no files that can be streamed)
                    chooseImageIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                } else {
                    // For <= 18 we use the old ACTION_GET_CONTENT method
                    chooseImageIntent.setAction(Intent.ACTION_GET_CONTENT);
                }
                // Both picker actions are restricted to image MIME types.
                chooseImageIntent.setType("image/*");
                startActivityForResult(chooseImageIntent, requestCode);
            } else {
                // imageUri is stored in the field before launch because the camera writes to
                // EXTRA_OUTPUT and its result intent may carry no data URI. The helper that builds
                // it depends on whether the device runs Android N or later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = ApiUtils.createImageUri(getBaseContext());
                    Intent takeImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takeImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(takeImageIntent, requestCode);
                } else {
                    imageUri = ApiUtils.getImageUri();
                    Intent takeImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takeImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(takeImageIntent, requestCode);
                }

            }
            // Returning true keeps the single-choice selection.
            return true;
        });
        imgDialog.positiveText(R.string.choose);
        imgDialog.build().show();
    }

    /**
     * Copies the screen state into the order and returns it to the caller. Only photo views with a
     * non-empty URL are kept. The URL and id lists are filled in the same pass, so index i of
     * photos and of attachments refers to the same photo. A view without a URL is left out of
     * both.
     */
    private void submitOrder() {
        this.order.setNumberOfHelpers(0);
        final ArrayList<String> photos = new ArrayList<String>();
        final ArrayList<Long> attachments = new ArrayList<>();
        for (final MyPhotoView p : photoViews) {
            if (!TextUtils.isEmpty(p.getUrl())) {
                photos.add(p.getUrl());
                attachments.add((long) p.getId());
            }
        }
        this.order.setPhotos(photos);
        this.order.setAttachments(attachments);
        this.order.setFragile(this.fragile);
        this.order.setPaymentType(paymentType);
        this.order.setPayerType(PaymentDoneByType.SENDER);
        // ArrayAdapter reports an item's position as its id, so the enum is looked up by the
        // selected position, which onCreate sets to 0 by default.
        this.order.setRecipient_not_available(RecipientDropDownEnum.fromId(recipientList.getSelectedItemId()));
        Intent intent = new Intent();
        // The caller reads the edited order back from the same "order" key it launched this screen
        // with.
        intent.putExtra("order", this.order);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Uploads the file with a FileUploadTask. On success a photo view is bound to the upload
     * result and added to both photoViews and llPhotos, and its delete listener removes it from
     * both. A 401 hands off to handleUnauthorized, and other failures show a toast and add
     * nothing.
     */
    private void uploadPhoto(File photo) {
        FileUploadTask task = new FileUploadTask(this, userService, photo) {
            @Override
            protected void onSuccess(FileUploadData result) {
                super.onSuccess(result);
                final MyPhotoView photoView = (MyPhotoView) getLayoutInflater().inflate(R.layout.photo_view, null);
                photoView.bindModel(result, true);
                photoViews.add(photoView);
                llPhotos.addView(photoView);
                photoView.setOnDeleteListener(() -> {
                    llPhotos.removeView(photoView);
                    photoViews.remove(photoView);
                    updateAddPhotoVisibility();
                });
                // Recounted after each add, so the fourth photo hides the add button.
                updateAddPhotoVisibility();
            }

            @Override
            protected void handleException(Exception exception) {
                super.handleException(exception);
                if (exception instanceof RequestException) {
                    final RequestException exc = (RequestException) exception;
                    if (exc.getStatus() == 401) {
                        CustomizeActivity.this.handleUnauthorized();
                    } else {
                        ToastUtils.showInfoToastSafely(CustomizeActivity.this, exc.getMessage());
                    }
                } else if (exception instanceof SocketTimeoutException || exception instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(CustomizeActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoToastResSafely(CustomizeActivity.this, R.string.error);
                }
            }
        };
        task.startUpload();
    }

    /**
     * Handles only request code 12 with RESULT_OK; a cancelled pick or capture does nothing. A
     * gallery pick returns its URI in data, a camera capture often does not, and then the URI
     * prepared before launch is used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (12 == requestCode && resultCode == RESULT_OK) {
            Uri uri = null;
            if (data != null && data.getData() != null) {
                uri = data.getData();
            } else {
                // imageUri is an activity field, kept in the saved state, so it survives a
                // recreation while the camera is open.
                uri = imageUri;
            }
            try {
                // processSelectedFile reports a null path itself. A URISyntaxException is shown as
                // a toast and logged here.
                String path = FileUtils.getPathFromUri(uri);
                processSelectedFile(path, requestCode);
            } catch (URISyntaxException e) {
                ToastUtils.showInfoToastSafely(this,
                        "Unable to get the file from the given URI.  See error log for details");
                Log.e("Wing", "Unable to upload file from the given uri", e);
            }
        }
    }

    /**
     * Single dispatcher for the views registered in onCreate, switching on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemDescriptionLayout:
                showNotesDialog();
                break;
            case R.id.btnAddPhoto:
                // From Android M both storage permissions are needed at run time. If either is
                // missing, both are requested with code 1002, and onRequestPermissionsResult opens
                // the picker once both are granted.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                        return;
                    } else {
                        showImagePickerDialog(12);
                    }
                } else {
                    showImagePickerDialog(12);
                }
                break;
            case R.id.btnSubmit:
                submitOrder();
                break;
            case R.id.fragileRow:
                // The switch image, the title colour and the order's flag are updated together on
                // each toggle.
                if (fragile) {
                    image_fragile.setImageResource(R.drawable.switch_off);
                    fragileTitle.setTextColor(Color.parseColor("#a5a5a5"));
                    fragile = false;
                } else {
                    image_fragile.setImageResource(R.drawable.switch_on);
                    fragileTitle.setTextColor(Color.parseColor("#ff1212"));
                    fragile = true;
                }
                this.order.setFragile(fragile);
                break;
            // Three views share the entry dialog: the hint, the icon and the shown code.
            case R.id.promoCodTitleHint:
            case R.id.promoIconImage:
            case R.id.promo_code:
                showPromoCodeDialog();
                break;
            case R.id.promo_code_validity:
                // Removing an applied promo clears it from the order and the screen and adds its
                // value to totalDiscount: orderTotal for a free_order promo, its discount for any
                // other. A negative sum is reset to zero; for example -12 plus a discount of 5
                // gives -7, stored as 0.0.
                if (promoApplied) {
                    promoApplied = false;
                    promoPendingValidation = false;
                    order.setPromoCod(null);
                    if ("free_order".equals(promoCod.getBenefit_type())) {
                        totalDiscount = totalDiscount + orderTotal;
                    } else {
                        totalDiscount = totalDiscount + promoCod.getDiscount();
                    }
                    if (totalDiscount < 0) {
                        totalDiscount = 0.0;
                    }
                    tvPromoCodeError.setVisibility(View.GONE);
                    tvPromoCode.setText(null);
                    detailsPromoCod.setVisibility(View.GONE);
                    popupPromoCodLayout.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * Restores the camera target URI first, then sets layout direction before inflating so the new
     * views follow it. ButterKnife.bind must come after setContentView or the bound fields stay
     * null. The "order" extra is required, since it is dereferenced at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        // The Arabic locale gets right-to-left layout; every other locale gets left-to-right.
        if ("ar".equals(PreferenceUtils.getLocale())) {
            getWindow().getDecorView().setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_RTL);
        }
        else {
            getWindow().getDecorView().setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.customize_view);
        ButterKnife.bind(this);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setTitle(R.string.customize_more);

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // A missing extra makes the getPickUpPlace call below throw.
        order = (Order) readSerializableExtra("order");
        final Place pickUp = order.getPickUpPlace();
        final Place dropOff = order.getDropOffPlace();
        this.readBooleanExtra("PAYER_SENDER");
        this.readBooleanExtra("PAYER_RECIPIENT");
        if (pickUp != null && dropOff != null) {
            if (!("AE".equalsIgnoreCase(pickUp.getCountryCode()) && "AE".equalsIgnoreCase(dropOff.getCountryCode()) && "AE".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))) {
                if (!("SA".equalsIgnoreCase(pickUp.getCountryCode()) && "SA".equalsIgnoreCase(dropOff.getCountryCode()) && "SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))) {
                    if ("UZ".equalsIgnoreCase(pickUp.getCountryCode()) && "UZ".equalsIgnoreCase(dropOff.getCountryCode())) {
                        "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName());
                    }
                }
            }
        }

        // Recipient options come from RecipientDropDownEnum, and the first is preselected.
        // submitOrder reads the selection only at submit time, so the listener does nothing.
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, RecipientDropDownEnum.getSelectItems(this));
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        recipientList.setAdapter(spinnerArrayAdapter);
        recipientList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        recipientList.setSelection(0);


        // Each of these views has a case in onClick; a view registered here without one would be
        // ignored.
        btnAddPhoto.setOnClickListener(this);
        fragileRow.setOnClickListener(this);
        itemDescriptionLayout.setOnClickListener(this);
        promoCodTitleHint.setOnClickListener(this);
        tvPromoCode.setOnClickListener(this);
        promoIcon.setOnClickListener(this);
        buttonOrder.setOnClickListener(this);
        ivPromoCodeValidity.setOnClickListener(this);

        // Every order leaving this screen has its pickup time set to now.
        order.setPickupTimeNow(true);
        // A promo code saved in preferences is revalidated on entry. FIRSTFREE is revalidated only
        // while the first-free flag is set; a code that is skipped is not treated as pending.
        promoCod = PreferenceUtils.getPromoCode();
        if (promoCod != null) {
            promoPendingValidation = true;
            if ("FIRSTFREE".equals(promoCod.getCode()) && PreferenceUtils.isFirstFree()) {
                validatePromoCode(promoCod.getCode());
            } else if (!"FIRSTFREE".equals(promoCod.getCode())) {
                validatePromoCode(promoCod.getCode());
            } else {
                promoPendingValidation = false;
            }
        } else {
            // With no saved code an empty code is validated, letting the task offer a promo
            // without input.
            validatePromoCode("");
        }
        popupPromoCodLayout.setVisibility(View.GONE);
        updatePaymentRows();

        // Regular weight for titles and promo texts, medium weight for the note and the submit
        // button.
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf",
                descriptionTitle,
                parcelPhotoTitle,
                fragileTitle,
                paymentDoneTitle,
                promoCodTitleHint,
                promoDiscountApply,
                promoDiscountTitleApply,
                promoSubTitleApply,
                recipientListTitle,
                tvPromoCodeError
        );
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans-Medium.otf",
                tvAddNotes,
                buttonOrder);


        // Pre-fills the note from the order, so notes entered earlier reappear.
        tvAddNotes.setText(order.getNote());

        // Photos already on the order are shown with no upload model, only their URL, and get the
        // same delete behaviour as fresh uploads. On submit they return to the order only if their
        // view reports a non-empty URL.
        if (order.getPhotos() != null) {
            for (final String s : order.getPhotos()) {
                final MyPhotoView photoView = (MyPhotoView) getLayoutInflater()
                        .inflate(R.layout.photo_view, null);
                photoView.bindModel(null, true);
                photoView.setImageUrl(s);
                photoViews.add(photoView);
                llPhotos.addView(photoView);
                photoView.setOnDeleteListener(() -> {
                    llPhotos.removeView(photoView);
                    photoViews.remove(photoView);
                    updateAddPhotoVisibility();
                });
            }
        }
        // Runs after restoring, so an order that already has four or more photos hides the add
        // button.
        updateAddPhotoVisibility();
        // Only the switch image and the title colour are set from the order's flag here.
        if (order.isFragile()) {
            image_fragile.setImageResource(R.drawable.switch_on);
            fragileTitle.setTextColor(Color.parseColor("#ff1212"));
        } else {
            image_fragile.setImageResource(R.drawable.switch_off);
            fragileTitle.setTextColor(Color.parseColor("#a5a5a5"));
        }

    }

    /**
     * Required by MaterialDialog.ListCallback; the dialogs in this class handle their selections
     * with lambdas instead.
     */
    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes without calling setResult, so the caller gets RESULT_CANCELED and
        // no edited order.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Opens the picker only if both storage permissions were granted. A denial, or a result
        // with fewer than two entries, does nothing and shows no message.
        if (requestCode == 1002 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            showImagePickerDialog(12);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports app activation to the Facebook SDK each time the screen resumes.
        AppEventsLogger.activateApp(getApplication());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putParcelable("imageUri", imageUri);
    }


}
