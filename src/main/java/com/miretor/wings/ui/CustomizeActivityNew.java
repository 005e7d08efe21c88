/*
 * Lets the user refine an order that arrives in the "order" intent extra: notes, declared item
 * value, parcel photos, the fragile flag, who pays, what to do if the recipient is absent, and a
 * promo code. onCreate fills the views from the order and starts promo validation, onClick routes
 * each tap to a dialog or toggle, and submitOrder copies the view state back into the same order,
 * returns it as the RESULT_OK result and finishes. Photos take the path permission check, source
 * dialog, onActivityResult, uploadFromPath and uploadPhoto, which adds a view to both photoViews
 * and llPhotos. The promo dialogs and the validatePromoCode callbacks share the promoCod,
 * promoApplied and promoPending state.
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

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.FileUploadData;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PaymentDoneByType;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.SelectItemList;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.FileUtils;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.MyPhotoView;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class CustomizeActivityNew extends DialogFragmentActivity implements View.OnClickListener, MaterialDialog.ListCallback {
    @BindView(R.id.btnSubmit)
    Button buttonOrder;

    @BindView(R.id.btnAddPhoto)
    FloatingActionButton btnAddPhoto;

    @BindView(R.id.fragileRow)
    RelativeLayout fragileRow;

    @BindView(R.id.paymentDoneByRow)
    CardView paymentDoneByRow;

    @BindView(R.id.promotionCodeRow)
    CardView promotionCodeRow;

    @BindView(R.id.payerList)
    Spinner payerList;

    @BindView(R.id.recipientList)
    Spinner recipientList;


    @BindView(R.id.firstWatcherLayout)
    LinearLayout firstWatcherLayout;

    @BindView(R.id.titlePromo)
    TextView tvTitlePromo;

    @BindView(R.id.descriptionPromo)
    TextView tvDescriptionPromo;

    @BindView(R.id.llPhotos)
    OrderPhotosView llPhotos;

    @BindView(R.id.fragileTitle)
    TextView fragileTitle;

    @BindView(R.id.parcelPhotoTitle)
    TextView parcelPhotoTitle;

    @BindView(R.id.descriptionTitle)
    TextView descriptionTitle;

    @BindView(R.id.paymentDoneTitle)
    TextView paymentDoneTitle;

    @BindView(R.id.image_fragile)
    ImageView image_fragile;

    @BindView(R.id.promoIconImage)
    ImageView promoIcon;

    @BindView(R.id.et_reference)
    MaterialEditText et_reference;

    @BindView(R.id.et_item_value)
    MaterialEditText et_item_value;

    @BindView(R.id.tvAddNotes)
    TextView tvAddNotes;
    @BindView(R.id.itemDescriptionLayout)
    RelativeLayout itemDescriptionLayout;

    @BindView(R.id.promoCodTitleHint)
    TextView promoCodTitleHint;

    @BindView(R.id.promo_code)
    TextView tvPromoCode;

    @BindView(R.id.promoSubTitleApply)
    TextView promoSubTitleApply;
    @BindView(R.id.promoTitleApply)
    TextView promoTitleApply;
    @BindView(R.id.promoDiscountTitleApply)
    TextView promoDiscountTitleApply;
    @BindView(R.id.promoDiscountApply)
    TextView promoDiscountApply;

    @BindView(R.id.promo_code_error)
    TextView tvPromoCodeError;

    @BindView(R.id.popupPromoCodLayout)
    RelativeLayout popupPromoCodLayout;

    @BindView(R.id.card_referenceId)
    CardView card_referenceId;

    @BindView(R.id.detailsPromoCod)
    LinearLayout detailsPromoCod;
    @BindView(R.id.promo_code_validity)
    ImageView ivPromoCodeValidity;
    @BindView(R.id.recipient_list_title)
    TextView recipientListTitle;

    @BindView(R.id.promoCodeLayout)
    LinearLayout promoCodeLayout;

    /**
     * Holds the same photo views, in the same order, as llPhotos; submitOrder reads URLs from this
     * list, so every add or delete must touch both.
     */
    private List<MyPhotoView> photoViews = new ArrayList<>();
    private OrderNew order;
    /**
     * Output target for a camera capture. It is kept in a field and saved in onSaveInstanceState
     * because the camera result often carries no data, and onActivityResult then falls back to
     * this value.
     */
    private Uri cameraUri;
    private PaymentType paymentType = PaymentType.CASH;
    private PromoCod promoCod = new PromoCod();
    /**
     * Grows each time an applied promo is removed through the validity icon and is clamped at zero
     * there.
     */
    private double totalDiscount = 0;


    /**
     * A null path comes from a URI that FileUtils could not resolve and only shows a toast.
     * Otherwise the file goes through ImageUtils.scaleAndRotateImage with 600 by 600 arguments,
     * and the file it returns is uploaded.
     */
    private void uploadFromPath(String path, int type) {
        if (path == null) {
            ToastUtils.showInfoToastSafely(this, "Could not find the filepath of the selected file");
            return;
        }

        uploadPhoto(ImageUtils.scaleAndRotateImage(new File(path), 600, 600));

    }

    /**
     * Four or more photo views hide the add button. For example, with 3 photos it stays visible,
     * and after the fourth upload it is hidden until one is deleted.
     */
    private void updateAddPhotoButton() {
        if (photoViews.size() > 3) {
            ViewUtils.setGone(btnAddPhoto, true);
        } else {
            ViewUtils.setGone(btnAddPhoto, false);
        }
    }



    /**
     * Discount of the last code that validated successfully. The free_order display and the
     * total-discount bookkeeping read it.
     */
    private double promoDiscount = 0;





    /**
     * The payer row and the promo row are always shown or hidden together, following
     * payerSelectable.
     */
    private void updatePaymentVisibility() {
         if (payerSelectable) {
            ViewUtils.setGone(paymentDoneByRow, false);
            ViewUtils.setGone(promotionCodeRow, false);
        } else {
            ViewUtils.setGone(paymentDoneByRow, true);
            ViewUtils.setGone(promotionCodeRow, true);
        }
    }
    /**
     * The promotions field on the tracker is set only when a code exists, but the analytics bundle
     * carries the code either way. Callers reach this only after promoCod has been replaced by a
     * non-null result.
     */
    private void trackPromoClick() {
        if (promoCod != null && promoCod.getCode() != null) {
            tracker.set("&promotions", promoCod.getCode());
        }
        tracker.send(new HitBuilders.EventBuilder().setCategory("Promotions").setAction("Click").setLabel("Promotions").build());
        Bundle bundle = new Bundle();
        bundle.putString("show_page", "New booking page");
        bundle.putString("event", "Click");
        bundle.putString("screen_name", "Promotions");
        bundle.putString("promo_code", promoCod.getCode());
        firebaseAnalytics.logEvent("promo_code", bundle);

    }
    /**
     * Edits the order note in a dialog, prefilled with the current note text. Done writes the text
     * to the order first and then shows order.getNote(), so the label always mirrors what the
     * order holds.
     */
    private void showItemDescriptionDialog() {

        View view = getLayoutInflater().inflate(R.layout.edit_word_dialog, null);

        final EditText etReview = (EditText) view.findViewById(R.id.etReview);
        if (!tvAddNotes.getText().toString().isEmpty()) {
            etReview.setText(tvAddNotes.getText().toString());
        }
        etReview.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(etReview, InputMethodManager.SHOW_IMPLICIT);

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

        builder.customView(view, false);
        builder.positiveText(R.string.done);
        builder.negativeText(R.string.cancel);
        builder.onPositive((dialog, which) -> {
            order.setNote(etReview.getText().toString());
            tvAddNotes.setText(order.getNote());
            ApiUtils.hideKeyboard(etReview);
        });
        builder.onNegative((dialog, which) -> {
            ApiUtils.hideKeyboard(etReview);
            dialog.dismiss();
        });
        final MaterialDialog dialog = builder.build();
        dialog.show();
        // The listener is attached after build() because it needs the dialog window. When the
        // field gains focus, it forces the keyboard to stay visible.
        etReview.setOnFocusChangeListener((View view1, boolean hasFocus) -> {
            if (hasFocus)
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        });
    }


    /**
     * Opens the code-entry dialog. Dismiss clears the shown code and, if a promo was applied,
     * removes it from the order and hides its panels. Validate passes the typed text to
     * validatePromoCode and closes the dialog, whatever the outcome.
     */
    private void showPromoCodeDialog() {
        tvPromoCodeError.setVisibility(View.GONE);
        ivPromoCodeValidity.setVisibility(View.VISIBLE);
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

        builder.customView(R.layout.edit_promo_code_layout, false);

        builder.negativeText(R.string.promo_dismiss);
        builder.positiveText(R.string.promo_validate);

        builder.positiveColor(getResources().getColor(R.color.new_text_color));
        builder.negativeColor(getResources().getColor(R.color.new_text_color));

        builder.onNegative((dialog, which) -> {
            tvPromoCode.setText(null);
            ivPromoCodeValidity.setVisibility(View.INVISIBLE);
            tvPromoCodeError.setVisibility(View.GONE);
            // Resetting promoPending here as well means a later validation result is not handled
            // as a restored saved code.
            if (promoApplied) {
                promoApplied = false;
                promoPending = false;

                order.setPromoCod(null);
                tvPromoCodeError.setVisibility(View.GONE);
                tvPromoCode.setText(null);
                detailsPromoCod.setVisibility(View.GONE);
                popupPromoCodLayout.setVisibility(View.GONE);
            }
            ApiUtils.hideKeyboard(dialog.findViewById(R.id.etReview));
            dialog.dismiss();
        });

        builder.onPositive((dialog, which) -> {
            // The entry field from edit_promo_code_layout is cast to MaterialEditText, which is
            // assigned to the AppCompatEditText variable.
            final AppCompatEditText etReview = (MaterialEditText) dialog.findViewById(R.id.etReview);

            validatePromoCode(etReview.getText().toString());

            TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", etReview);
            ApiUtils.hideKeyboard(etReview);
            dialog.dismiss();
        });
        builder.build().show();

    }

    /**
     * Sends the code to the server together with the order, and the callbacks update the promo UI.
     * An empty code asks for a promo to advertise rather than one typed by the user. promoPending
     * marks a code restored from preferences at startup, and that case shows its result inline
     * instead of through toasts.
     */
    private void validatePromoCode(final String code) {
        new GetPromoCodeNewTask(userService, this, code, order) {
            @Override
            protected void handleException(Exception e) {
                // Every failure drops any applied promo from both the flag and the order before
                // the case-specific UI is chosen.
                super.handleException(e);
                detailsPromoCod.setVisibility(View.GONE);
                promoApplied = false;
                order.setPromoCod(null);
                // A restored saved code that fails keeps its text on screen with the red icon and
                // the error line, so the user can clear it by tapping the icon.
                if (promoPending) {
                    ivPromoCodeValidity.setImageResource(R.drawable.x_icon_red);
                    ivPromoCodeValidity.setVisibility(View.VISIBLE);
                    ivPromoCodeValidity.setClickable(true);
                    tvPromoCode.setText(promoCod.getCode());
                    tvPromoCodeError.setVisibility(View.VISIBLE);

                } else if ("".equals(code)) {
                    popupPromoCodLayout.setVisibility(View.GONE);
                    firstWatcherLayout.setVisibility(View.GONE);
                } else {
                    if (e instanceof RequestException) {
                        RequestException e2 = (RequestException) e;
                        if (e2.getStatus() == 401) {
                            ToastUtils.showInfoToastSafely(CustomizeActivityNew.this, e2.getMessage());
                        } else {
                            ToastUtils.showInfoToastSafely(CustomizeActivityNew.this, e2.getMessage());
                        }
                    } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                        ToastUtils.showInfoToastResSafely(CustomizeActivityNew.this, R.string.no_internet_con);
                    } else {
                        ToastUtils.showInfoToastResSafely(CustomizeActivityNew.this, R.string.error);
                    }
                    showPromoCodeDialog();
                }
            }

            @Override
            protected void onSuccess(PromoCod s) {
                super.onSuccess(s);
                // A null result leaves every field and view untouched.
                if (s != null) {
                    promoCod = s;

                    promoDiscount = s.getDiscount();
                    trackPromoClick();

                    // FIRSTFREE is accepted only while the first-free preference is set. Otherwise
                    // the dialog is reopened and the order keeps no promo, although promoCod and
                    // promoDiscount have already changed.
                    if ("FIRSTFREE".equals(s.getCode()) && !PreferenceUtils.isFirstFree()) {
                        showPromoCodeDialog();
                    } else {
                        if ("FIRSTFREE".equals(s.getCode())) {
                            // Accepting FIRSTFREE clears the preference, so a later FIRSTFREE
                            // attempt goes down the reopen path above.
                            PreferenceUtils.setFirstFree(false);
                        }
                        order.setPromoCod(s);

                        tvPromoCodeError.setVisibility(View.GONE);

                        // With a discount of 0 both panels are hidden here, but the typed-code
                        // branch below shows the details panel again in any case.
                        if (Double.valueOf(s.getDiscount()).compareTo(Double.valueOf(0)) > 0) {
                            detailsPromoCod.setVisibility(View.VISIBLE);
                            popupPromoCodLayout.setVisibility(View.VISIBLE);

                        } else {
                            detailsPromoCod.setVisibility(View.GONE);
                            popupPromoCodLayout.setVisibility(View.GONE);
                        }
                        // Restored saved code: it is shown as applied, and the saved copy is
                        // cleared from preferences once it validates.
                        if (promoPending) {
                            promoPending = false;
                            order.setPromoCod(promoCod);
                            ivPromoCodeValidity.setImageResource(R.drawable.x_icon_red);

                            ivPromoCodeValidity.setClickable(true);
                            ivPromoCodeValidity.setVisibility(View.VISIBLE);
                            tvPromoCode.setText(promoCod.getCode());
                            promoTitleApply.setText(s.getTitle());
                            promoSubTitleApply.setText(s.getSubtitle());
                            if ("percent_discount".equals(s.getBenefit_type())) {
                                promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal(s.getDiscount())));
                            } else if ("absolute_discount".equals(s.getBenefit_type())) {
                                promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal(s.getDiscount())));
                            } else if ("free_order".equals(s.getBenefit_type())) {
                                // free_order shows promoDiscount, which was set from
                                // s.getDiscount() at the top of this callback, so all three
                                // benefit types show the same number.
                                promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal(promoDiscount)));

                            }

                            promoCod = s;
                            promoApplied = true;

                            PreferenceUtils.savePromoCode(null);
                        } else {
                            // An empty request means the server returned a promo to advertise. Its
                            // title and subtitle fill the first-watcher banner and promoApplied is
                            // set, while the detail panels stay hidden.
                            if ("".equals(code)) {
                                firstWatcherLayout.setVisibility(View.VISIBLE);
                                tvTitlePromo.setText(s.getTitle());
                                tvDescriptionPromo.setText(s.getSubtitle());
                                popupPromoCodLayout.setVisibility(View.GONE);
                                detailsPromoCod.setVisibility(View.GONE);
                                promoCod = s;
                                promoApplied = true;
                            } else {
                                // A code the user typed: a confirmation toast, the code with the
                                // red icon that removes it, and the detail panel with the benefit
                                // amount followed by the currency code from preferences.
                                popupPromoCodLayout.setVisibility(View.VISIBLE);
                                firstWatcherLayout.setVisibility(View.GONE);

                                promoCod = s;
                                ToastUtils.showInfoToastResSafely(CustomizeActivityNew.this, R.string.validate_promo_cod);
                                ivPromoCodeValidity.setImageResource(R.drawable.x_icon_red);
                                ivPromoCodeValidity.setVisibility(View.VISIBLE);
                                ivPromoCodeValidity.setClickable(true);
                                tvPromoCode.setText(code);
                                detailsPromoCod.setVisibility(View.VISIBLE);

                                promoTitleApply.setText(s.getTitle());
                                promoSubTitleApply.setText(s.getSubtitle());
                                if ("percent_discount".equals(s.getBenefit_type())) {
                                    promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal(s.getDiscount())));
                                } else if ("absolute_discount".equals(s.getBenefit_type())) {
                                    promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal(s.getDiscount())));
                                } else if ("free_order".equals(s.getBenefit_type())) {
                                    promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal(s.getDiscount())));
                                }
                                promoApplied = true;
                            }
                        }
                    }
                }
            }
        }.get();
    }

    /**
     * Index 0 of R.array.entryvalues_choose_image opens an image picker, and any other index
     * starts the camera. Both use the caller's request code, so onActivityResult can match it.
     */
    private void showPhotoSourceDialog(final int type) {
        String title = getString(R.string.message_select_or_take);
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

        builder.title(title);

        builder.items(R.array.entryvalues_choose_image);

        builder.itemsCallbackSingleChoice(-1, (dialog, view, which, text) -> {
            if (which == 0) {
                Intent intent = new Intent();

                // From KitKat on, the document picker is limited to openable local images. Older
                // versions use the generic content chooser.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                } else {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                }

                intent.setType("image/*");

                startActivityForResult(intent, type);
            } else {
                // From Nougat on, the capture target comes from ApiUtils.createImageUri with the
                // base context, and older versions use ApiUtils.getImageUri. Both store the URI in
                // cameraUri before launching.
                if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
                    cameraUri = ApiUtils.createImageUri(getBaseContext());
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    startActivityForResult(intent, type);
                }else {
                    cameraUri = ApiUtils.getImageUri();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    startActivityForResult(intent, type);
                }

            }

            // Returning true tells the dialog to accept the selection.
            return true;
        });

        builder.positiveText(R.string.choose);
        builder.build().show();
    }

    /**
     * Writes the screen state into the order and hands it back to the caller.
     */
    private void submitOrder() {
        order.setNumberOfHelpers(0);
        ArrayList<String> photoUrls = new ArrayList<>();
        // Views with an empty URL are left out of the photo list.
        for (MyPhotoView photoView : photoViews) {
            if (!TextUtils.isEmpty(photoView.getUrl())) {
                photoUrls.add(photoView.getUrl());
            }
        }
        // The item value is replaced only when the field holds parseable text. For example, "12.5"
        // stores 12.5, while an empty field or "abc" keeps the value the order already had.
        try {
            if (!TextUtils.isEmpty(et_item_value.getText())) {
                order.setItemValue(Double.parseDouble(et_item_value.getText().toString()));
            }
        } catch (NullPointerException e) {
        } catch (NumberFormatException e) {
        }
        order.setPhotos(photoUrls);
        order.setFragile(fragile);
        PaymentType paymentType = this.paymentType;
        order.setPaymentType(paymentType);
        // When the payer is not selectable, the sender pays. Otherwise the spinner row id is
        // mapped through PaymentDoneByType.fromId.
        PaymentDoneByType paymentDoneByType = payerSelectable ? PaymentDoneByType.fromId(payerList.getSelectedItemId()) : PaymentDoneByType.SENDER;
        order.setPayerType(paymentDoneByType);
        RecipientDropDownEnum recipientDropDownEnum = RecipientDropDownEnum.fromId(recipientList.getSelectedItemId());
        order.setRecipient_not_available(recipientDropDownEnum);

        Intent intent = new Intent();
        // The caller gets the edited order under the same "order" key it was read from.
        intent.putExtra("order", order);
        setResult(RESULT_OK, intent);

        finish();
    }


    /**
     * Uploads one image. On success, a photo view bound to the returned data is added to
     * photoViews and llPhotos. Failures only show a toast chosen by exception type.
     */
    private void uploadPhoto(File file) {
        new FileUploadTask(this, userService, file) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                if (e instanceof RequestException) {
                    RequestException e2 = (RequestException) e;
                    ToastUtils.showInfoToastSafely(CustomizeActivityNew.this, e2.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(CustomizeActivityNew.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoToastResSafely(CustomizeActivityNew.this, R.string.error);
                }

            }

            @Override
            protected void onSuccess(FileUploadData data) {
                super.onSuccess(data);
                final MyPhotoView photoView = (MyPhotoView) getLayoutInflater().inflate(R.layout.photo_view, null);
                photoView.bindModel(data, true);
                photoViews.add(photoView);
                llPhotos.addView(photoView);
                // Deleting removes the view from both containers and re-checks the four-photo
                // limit, so the add button can reappear.
                photoView.setOnDeleteListener(() -> {
                    llPhotos.removeView(photoView);
                    photoViews.remove(photoView);
                    updateAddPhotoButton();
                });
                updateAddPhotoButton();
            }
        }.startUpload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 12 with RESULT_OK is handled. Cancelled picks and other request codes
        // are ignored.
        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                // Get the URI to the selected file
                Uri uri = (data == null || data.getData() == null) ? cameraUri : data.getData();
                try {
                    uploadFromPath(FileUtils.getPathFromUri(uri), requestCode);
                } catch (URISyntaxException e) {
                    ToastUtils.showInfoToastSafely(this, "Unable to get the file from the given URI.  See error log for details");
                    Log.e("Wing", "Unable to upload file from the given uri", e);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddPhoto:
                // From Marshmallow on, both storage permissions must already be granted. Otherwise
                // they are requested under 1002, and onRequestPermissionsResult opens the source
                // dialog once both are granted.
                boolean checkExternalStoragePermission = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1002);
                        checkExternalStoragePermission = false;
                    }
                }

                if (checkExternalStoragePermission) {
                    showPhotoSourceDialog(12);
                }
                break;
            // The promo icon, hint and code label all open the same entry dialog.
            case R.id.promoIconImage:
            case R.id.promoCodTitleHint:
            case R.id.promo_code:
                showPromoCodeDialog();
                break;
            case R.id.itemDescriptionLayout:
                showItemDescriptionDialog();
                break;
            case R.id.promo_code_validity:
                // Taps on the validity icon do nothing unless a promo is applied. Removing it adds
                // its discount to totalDiscount: for example, a total of 0 and a discount of 5
                // give 5. free_order reads promoDiscount and other types read
                // promoCod.getDiscount().
                if (promoApplied) {
                    promoApplied = false;
                    promoPending = false;

                    order.setPromoCod(null);
                    if ("free_order".equals(promoCod.getBenefit_type())) {
                        totalDiscount = totalDiscount + promoDiscount;
                    } else {
                        totalDiscount = totalDiscount + Double.valueOf(promoCod.getDiscount());
                    }
                    if (totalDiscount < 0) {
                        totalDiscount = 0;
                    }
                    tvPromoCodeError.setVisibility(View.GONE);
                    tvPromoCode.setText(null);
                    detailsPromoCod.setVisibility(View.GONE);
                    popupPromoCodLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.fragileRow:
                // Each tap flips the flag, the switch icon and the title colour, and writes the
                // flag to the order straight away.
                if (fragile) {
                    image_fragile.setImageResource(R.drawable.switch_off);
                    fragileTitle.setTextColor(Color.parseColor("#a5a5a5"));
                    fragile = false;
                } else {
                    image_fragile.setImageResource(R.drawable.switch_on);
                    fragileTitle.setTextColor(Color.parseColor("#ff1212"));
                    fragile = true;
                }
                order.setFragile(fragile);
                break;
            case R.id.btnSubmit:
                submitOrder();
                break;
        }
    }

    /**
     * True while a code restored from preferences at startup is being revalidated. Either callback
     * path clears it once that result is handled.
     */
    private boolean promoPending = false;
    private boolean fragile = false;
    /**
     * Boxed, but initialised to false and only ever assigned literals, so the unboxing in
     * conditions never meets null.
     */
    private Boolean promoApplied = false;
    private Boolean payerSelectable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A camera launch may outlive this activity instance, so the pending capture URI is
        // restored before anything else.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
        // The "ar" locale lays out the window right to left, and every other locale left to right.
        if ("ar".equals(PreferenceUtils.getLocale())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // setContentView must come before ButterKnife.bind, or the annotated view fields could not
        // be found.
        setContentView(R.layout.customize_view_new);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.customize_more);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }
        // The order from the caller is edited in place, and its payment type decides later whether
        // the payer spinner may be re-enabled.
        order = (OrderNew) readSerializableExtra("order");
        paymentType = order.getPaymentType();
        AddressBook senderAddress = order.getSenderAddres();
        AddressBook receiverAddress = order.getRecipientAddress();
         // True only when the sender, the recipient and the preferred country all share one of AE,
         // SA or UZ, and false if either address is null.
         payerSelectable = (
                (senderAddress != null && receiverAddress != null) &&
                        (
                                (
                                        "AE".equalsIgnoreCase(senderAddress.getCountryCode()) &&
                                                "AE".equalsIgnoreCase(receiverAddress.getCountryCode()) &&
                                                "AE".equalsIgnoreCase(PreferenceUtils.getCountryShortName())
                                )
                                        ||
                                        (
                                                "SA".equalsIgnoreCase(senderAddress.getCountryCode()) &&
                                                        "SA".equalsIgnoreCase(receiverAddress.getCountryCode()) &&
                                                        "SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName())
                                        )
                                        ||
                                        (
                                                "UZ".equalsIgnoreCase(senderAddress.getCountryCode()) &&
                                                        "UZ".equalsIgnoreCase(receiverAddress.getCountryCode()) &&
                                                        "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName())
                                        )

                        )
        );
        // The country check above is overridden: payer selection is always enabled
        payerSelectable = true;


        String sender = senderAddress.getName();
        String recipient = receiverAddress.getName();
        // Payer choices are built from the sender and recipient names, so each option is labelled
        // with a person.
        ArrayAdapter<SelectItemList> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, PaymentDoneByType.buildSelectItems(sender, recipient));
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        payerList.setAdapter(dataAdapter);

        payerList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // When the recipient pays, the absent-recipient choice is reset to the first row
                // and locked.
                if (payerList.getSelectedItemId() == PaymentDoneByType.RECIPIENT.getId()) {
                    recipientList.setSelection(0);
                    recipientList.setEnabled(false);
                } else {
                    recipientList.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, RecipientDropDownEnum.getSelectItems(this));
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        recipientList.setAdapter(dataAdapter);

        recipientList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Leaving the parcel at the door or with the concierge resets the payer to the
                // first row and locks it. Any other choice unlocks the payer only for cash orders.
                if (recipientList.getSelectedItemId() == RecipientDropDownEnum.LEAVE_DOOR.getId() || recipientList.getSelectedItemId() == RecipientDropDownEnum.LEAVE_CONCIERGE.getId()) {
                    payerList.setSelection(0);
                    payerList.setEnabled(false);
                } else if(paymentType == PaymentType.CASH) {
                    payerList.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        recipientList.setSelection(0);
        // The second payer row is preselected when the order names a payer other than SENDER, and
        // the first row otherwise. The selection listeners may still change the enabled states
        // when they fire.
        if (order.getPayerType() != null && !PaymentDoneByType.SENDER.equals(order.getPayerType())) {
            payerList.setSelection(1);
        } else {
            payerList.setSelection(0);
        }
        payerList.setEnabled(true);



        btnAddPhoto.setOnClickListener(this);

        fragileRow.setOnClickListener(this);
        itemDescriptionLayout.setOnClickListener(this);
        promoCodTitleHint.setOnClickListener(this);
        tvPromoCode.setOnClickListener(this);
        promoIcon.setOnClickListener(this);
        buttonOrder.setOnClickListener(this);
        ivPromoCodeValidity.setOnClickListener(this);
        order.setPickupTimeNow(true);

        // A saved promo code is revalidated as pending. With none saved, an empty code is sent so
        // the server can offer a promo for the banner.
        if (payerSelectable) {
            promoCod = PreferenceUtils.getPromoCode();
            if (promoCod != null) {
                promoPending = true;

                // A saved FIRSTFREE code is revalidated only while the first-free flag is set.
                // Otherwise it is not validated and is no longer treated as pending.
                if ("FIRSTFREE".equals(promoCod.getCode()) && PreferenceUtils.isFirstFree()) {
                    validatePromoCode(promoCod.getCode());
                } else if (!"FIRSTFREE".equals(promoCod.getCode())) {
                    validatePromoCode(promoCod.getCode());
                } else {
                    promoPending = false;
                }
            } else {
                validatePromoCode("");
            }
        }
        // The popup starts hidden. Only the validation callbacks reveal it.
        popupPromoCodLayout.setVisibility(View.GONE);

        updatePaymentVisibility();

        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", descriptionTitle, parcelPhotoTitle, fragileTitle, paymentDoneTitle, promoCodTitleHint,
                promoDiscountApply, promoDiscountTitleApply, promoSubTitleApply, recipientListTitle, tvPromoCodeError);

        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans-Medium.otf", tvAddNotes, buttonOrder);

        tvAddNotes.setText(order.getNote());

        try {
            // The field shows the value by string concatenation. The catches fall back to "0.00".
            et_item_value.setText("" + order.getItemValue());
        } catch (NullPointerException e) {
            et_item_value.setText("0.00");
        } catch (NumberFormatException e) {
            et_item_value.setText("0.00");
        }
        // Photos already on the order get views with no upload model, only the URL, so submitOrder
        // keeps sending them until they are deleted.
        if (order.getPhotos() != null) {
            for (String url : order.getPhotos()) {
                final MyPhotoView photoView = (MyPhotoView) getLayoutInflater().inflate(R.layout.photo_view, null);
                photoView.bindModel(null, true);
                photoView.setImageUrl(url);
                photoViews.add(photoView);
                llPhotos.addView(photoView);
                photoView.setOnDeleteListener(() -> {
                    llPhotos.removeView(photoView);
                    photoViews.remove(photoView);
                    updateAddPhotoButton();
                });
            }
        }
        updateAddPhotoButton();
        // The local flag and the switch visuals are restored from the order, and onClick then
        // toggles them.
        fragile = order.isFragile();
        if (order.isFragile()) {
            image_fragile.setImageResource(R.drawable.switch_on);
            fragileTitle.setTextColor(Color.parseColor("#ff1212"));
        } else {
            image_fragile.setImageResource(R.drawable.switch_off);
            fragileTitle.setTextColor(Color.parseColor("#a5a5a5"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes without setting a result, so the caller receives the default
        // cancelled result and none of these edits.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1002) {
            // The length check guards the indexing. Only when both storage permissions are granted
            // does the source dialog open, and a denial does nothing.
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                showPhotoSourceDialog(12);
            }
        }
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int i, CharSequence charSequence) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the capture target so the onCreate restore can recover it after recreation.
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports an app activation to the app-events logger on every resume.
        AppEventsLogger.activateApp(getApplication());
    }
}
