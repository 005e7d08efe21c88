/*
 * Collects a shop name, item name, optional description, approximate price and photos for an item,
 * then hands the filled FetchItem to a listener. onCreateDialog inflates and binds the layout,
 * then puts text and focus watchers on each field. Every text or focus change re-runs
 * updateDoneButton, which shows the done button only while shop name, item name and price are
 * non-empty. Photos arrive from outside through addPhoto and are tracked in photoViews alongside
 * the llPhotos container. addPhoto relies on the inflater set in onCreateDialog, so it must run
 * after the dialog has been created.
 */
package com.miretor.wings.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.R;
import com.miretor.wings.data.FetchItem;
import com.miretor.wings.data.FileUploadData;
import com.miretor.wings.utility.MyPhotoView;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.afollestad.materialdialogs.MaterialDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FetchItemDialog extends DialogFragment {

    @BindView(R.id.dialogTitle)
    TextView dialogTitle;
    @BindView(R.id.et_shop_name)
    TextInputEditText etShopName;
    @BindView(R.id.ti_shop_name)
    TextInputLayout tiShopName;
    @BindView(R.id.et_item_name)
    TextInputEditText etItemName;
    @BindView(R.id.ti_item_name)
    TextInputLayout tiItemName;
    @BindView(R.id.et_description)
    TextInputEditText etDescription;
    @BindView(R.id.ti_description)
    TextInputLayout tiDescription;
    @BindView(R.id.et_price)
    TextInputEditText etPrice;
    @BindView(R.id.ti_price)
    TextInputLayout tiPrice;
    @BindView(R.id.tv_add_image)
    TextView tvAddImage;
    @BindView(R.id.llPhotos)
    OrderPhotosView llPhotos;
    @BindView(R.id.fab_done)
    FloatingActionButton fabDone;
    /**
     * Built lazily by getFadeInAnimation and getFadeOutAnimation, then reused each time the done
     * button is shown or hidden.
     */
    private ScaleAnimation fadeInAnimation;
    private ScaleAnimation fadeOutAnimation;
    /**
     * Set in onCreateDialog; addPhoto inflates with it, so calling addPhoto before the dialog is
     * created throws NullPointerException.
     */
    private LayoutInflater inflater;
    private OnFetchItemClickListener listener;
    /**
     * Null until setFetchItem is called or submit creates one; submit writes the form values into
     * this object in place.
     */
    private FetchItem fetchItem;
    /**
     * Photo views in the order they were added, kept in step with the children added to llPhotos;
     * submit reads their URLs and updateAddImageButton reads the count.
     */
    private List<MyPhotoView> photoViews = new ArrayList<>();

    /**
     * Restyles a field when focus changes. An empty field shows its hint normally while focused
     * and in the error style once it loses focus; a non-empty field keeps the normal hint color.
     * The text and the left drawable are tinted one color while focused and another when not;
     * without a left drawable the text color is left unchanged.
     */
    private void applyFocusStyle(TextInputEditText editText, boolean hasFocus, TextInputLayout hint) {
        Drawable drawable;
        if (!hasText(editText.getText())) {
            if (hasFocus) {
                editText.setHintTextColor(getContext().getResources().getColor(R.color.sub_title));
                hint.setHintTextAppearance(R.style.TextLabel);
            } else {
                editText.setHintTextColor(getContext().getResources().getColor(R.color.back_background_red));
                hint.setHintTextAppearance(R.style.ErrorTextLabel);
            }
        } else {
            editText.setHintTextColor(getContext().getResources().getColor(R.color.sub_title));
        }
        if (hasFocus) {
            // Index 0 of getCompoundDrawables is the left drawable, the only one tinted here.
            drawable = editText.getCompoundDrawables()[0];
            if (drawable != null && drawable.mutate() != null) {
                editText.setTextColor(getContext().getResources().getColor(R.color.r_bar_color));
                // mutate gives this drawable its own state, so the color filter does not spread to
                // other views using the same drawable resource.
                drawable.mutate().setColorFilter(getContext().getResources().getColor(R.color.r_bar_color), PorterDuff.Mode.SRC_ATOP);
                return;
            }
            return;
        }
        drawable = editText.getCompoundDrawables()[0];
        if (drawable != null && drawable.mutate() != null) {
            editText.setTextColor(getContext().getResources().getColor(R.color.menu_item_text));
            drawable.mutate().setColorFilter(getContext().getResources().getColor(R.color.menu_item_text), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Runs after each edit; once the field holds any text, the hint returns to the normal color,
     * undoing the error color applyFocusStyle sets on an empty unfocused field.
     */
    private void onFieldTextChanged(EditText editText, Editable editable) {
        updateDoneButton();
        if (editable.length() > 0) {
            editText.setHintTextColor(getContext().getResources().getColor(R.color.sub_title));
        }
    }

    /**
     * Ties one field to the done-button check and to focus styling; updateDoneButton runs on both
     * text and focus changes, so the button follows the fields however they change.
     */
    private void setupFieldWatchers(TextInputEditText editText, TextInputLayout hint, Drawable normal) {
        editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                updateDoneButton();
                onFieldTextChanged(editText, editable);
            }
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            updateDoneButton();
            applyFocusStyle(editText, hasFocus, hint);
        });
    }

    /**
     * Enabled while at most three photos are attached: sizes 0 to 3 give true, and the fourth
     * photo disables adding more.
     */
    private void updateAddImageButton() {
        tvAddImage.setEnabled(photoViews.size() <= 3);
    }

    /**
     * The dialog is dismissed before the item is built, so the listener runs after dismissal is
     * requested. An existing item passed through setFetchItem is updated in place rather than
     * replaced; it carries the URLs of the attached photos.
     */
    private void submit() {
        this.dismiss();
        if (fetchItem == null) {
            fetchItem = new FetchItem();
        }
        fetchItem.setShopName(etShopName.getText().toString());
        fetchItem.setName(etItemName.getText().toString());
        fetchItem.setDesc(etDescription.getText().toString());
        // Falls back to zero when the price text does not parse, for example "abc" or a lone ".";
        // "12.5" goes through Double and BigDecimal.valueOf, which uses the double's shortest
        // decimal string, giving 12.5.
        BigDecimal price = BigDecimal.ZERO;
        try {
            price = BigDecimal.valueOf(Double.valueOf(etPrice.getText().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        fetchItem.setApproxPrice(price);
        // Only photos with a non-empty URL are kept; this new list replaces whatever photos the
        // item held before.
        List<String> photos = new ArrayList<>();
        for (MyPhotoView photoView : photoViews) {
            if (!TextUtils.isEmpty(photoView.getUrl())) {
                photos.add(photoView.getUrl());
            }
        }
        fetchItem.setPhotos(photos);
        if (listener != null) {
            listener.onSubmit(fetchItem);
        }
    }

    // Shows the done button only while shop name, item name and price are filled in.
    private boolean updateDoneButton() {
        boolean done = true;
        if (!hasText(etShopName.getText())) {
            done = false;
        }
        if (!hasText(etItemName.getText())) {
            done = false;
        }
        if (!hasText(etPrice.getText())) {
            done = false;
        }
        // Visibility is changed and animated only on a transition, so repeated calls with the same
        // result do not restart the animation.
        if (done) {
            if (fabDone.getVisibility() != View.VISIBLE) {
                ViewUtils.setGone(fabDone, false);
                fabDone.startAnimation(getFadeInAnimation());
            }
        } else if (fabDone.getVisibility() != View.GONE) {
            fabDone.startAnimation(getFadeOutAnimation());
            ViewUtils.setGone(fabDone, true);
        }
        return done;
    }

    private boolean hasText(Editable text) {
        return !TextUtils.isEmpty(text);
    }


    /**
     * The dialog does not add an image itself; photos appear only when addPhoto is later called.
     */
    @OnClick(R.id.tv_add_image)
    public void addImage(View view) {
        if (listener != null) {
            listener.onAddImage();
        }
    }

    /**
     * The listener hears about the close before the dialog is dismissed.
     */
    @OnClick(R.id.iv_close)
    public void close(View view) {
        if (listener != null) {
            listener.onClose();
        }
        this.dismiss();
    }

    @OnClick(R.id.fab_done)
    void done(View v) {
        submit();
    }

    public Animation getFadeInAnimation() {
        if (fadeInAnimation == null) {
            // Scales from zero to full size about the view's center over 200 ms; with fill-after
            // off, the view keeps its own scale once the animation ends.
            fadeInAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            fadeInAnimation.setDuration(200);
            fadeInAnimation.setFillAfter(false);
        }
        return fadeInAnimation;
    }

    public Animation getFadeOutAnimation() {
        if (fadeOutAnimation == null) {
            // Mirror of the fade-in: full size down to zero about the center, over 200 ms.
            fadeOutAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            fadeOutAnimation.setDuration(200);
            fadeOutAnimation.setFillAfter(false);
        }
        return fadeOutAnimation;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because MaterialDialog hosts it as its custom view.
        View contentView = inflater.inflate(R.layout.fetch_item_dialog_layout, null);
        // Binding must come before any step below that touches the bound fields.
        ButterKnife.bind(this, contentView);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // The false argument leaves the custom view unwrapped by a scroll view.
        builder.customView(contentView, false);
        // With auto-dismiss off, the buttons close the dialog only through close() or submit();
        // back still cancels it.
        builder.autoDismiss(false);
        Dialog dialog = builder.build();
        // A transparent window background lets the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans-Medium.otf", dialogTitle, tvAddImage, etShopName, etItemName, etDescription, etPrice);

        // All four fields get watchers, the description included, although the description does
        // not count toward the done button.
        setupFieldWatchers(etShopName, tiShopName, getResources().getDrawable(R.drawable.shop_name_active_icon));
        setupFieldWatchers(etItemName, tiItemName, getResources().getDrawable(R.drawable.item_name_active_icon));
        setupFieldWatchers(etDescription, tiDescription, getResources().getDrawable(R.drawable.item_description_active_icon));
        setupFieldWatchers(etPrice, tiPrice, getResources().getDrawable(R.drawable.item_approximate_price_active_icon));

        return dialog;
    }

    /**
     * Inflates a photo view for an uploaded file, records it in both photoViews and llPhotos, and
     * re-checks the add-image button. The delete callback removes it from both, so the count drops
     * and add-image is enabled again once at most three photos remain.
     */
    public void addPhoto(FileUploadData attachmentData) {
        MyPhotoView photoView = (MyPhotoView) inflater.inflate(R.layout.photo_view, null);
        photoView.bindModel(attachmentData, true);
        photoViews.add(photoView);
        llPhotos.addView(photoView);
        llPhotos.requestLayout();
        photoView.setOnDeleteListener(() -> {
            llPhotos.removeView(photoView);
            photoViews.remove(photoView);
            updateAddImageButton();
        });

        updateAddImageButton();
    }

    /**
     * Pass an item here to edit it in place; submit overwrites its shop name, name, description,
     * price and photos.
     */
    public void setFetchItem(FetchItem fetchItem) {
        this.fetchItem = fetchItem;
    }

    public void setListener(OnFetchItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks: onAddImage asks for a photo, onSubmit receives the filled item after
     * dismissal has been requested, and onClose fires from the close icon before dismissal.
     */
    public interface OnFetchItemClickListener {
        void onAddImage();

        void onSubmit(FetchItem fetchItem);

        void onClose();
    }
}
