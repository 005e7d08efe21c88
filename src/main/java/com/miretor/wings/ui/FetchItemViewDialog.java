/*
 * Shows a read-only summary of a FetchItem, and the item's status decides what appears.
 * onCreateDialog reads the item passed to setFetchItem, so that call must come first. The status
 * picks the banner text and whether the actual price row shows. It also chooses between the
 * requested name, description and photos and the found item's actual name, description and single
 * photo. Tapping any photo opens ImageViewActivity with every displayed photo URL.
 */
package com.miretor.wings.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.R;
import com.miretor.wings.data.FetchItem;
import com.miretor.wings.data.FetchItemStatus;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.MyPhotoView;
import com.miretor.wings.utility.TypefaceUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public class FetchItemViewDialog extends DialogFragment {

    private LayoutInflater inflater;

    @BindView(R.id.dialogTitle)
    TextView dialogTitle;

    @BindView(R.id.statusItem)
    TextView statusItem;

    @BindView(R.id.et_shop_name)
    TextView etShopName;

    @BindView(R.id.et_item_name)
    TextView etItemName;

    @BindView(R.id.et_description)
    TextView etDescription;

    @BindView(R.id.et_approx_price)
    TextView etApproxPrice;

    @BindView(R.id.et_actual_price)
    TextView etActualPrice;

    @BindView(R.id.actualPriceRow)
    TableRow actualPriceRow;

    @BindView(R.id.parcelPhotosLayout)
    LinearLayout parcelPhotosLayout;

    @BindView(R.id.layoutPhotos)
    LinearLayout layoutPhotos;

    @BindView(R.id.llPhotos)
    LinearLayout llPhotos;

    /**
     * URLs of the displayed photos, in display order; the whole list goes to the image viewer.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();

    private OnFetchItemClickListener listener;
    private FetchItem fetchItem;

    /**
     * Sends every displayed URL under the "order" key, not just the tapped one, with a title taken
     * from resources.
     */
    private void openImageViewer() {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putStringArrayListExtra("order", photoUrls);
        intent.putExtra("title", getResources().getString(R.string.fetch_item_photo));
        startActivity(intent);
    }

    @OnClick(R.id.iv_close)
    public void close(View view) {
        if (listener != null) {
            listener.onClose();
        }
        this.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        inflater = getActivity().getLayoutInflater();
        View contentView = inflater.inflate(R.layout.fetch_item_view_dialog_layout, null);
        ButterKnife.bind(this, contentView);

        // The status must be non-null, since equals is called on it. Any status other than these
        // three hides both the banner and the actual price row.
        if (fetchItem.getStatus().equals(FetchItemStatus.CREATED)) {
            statusItem.setText("We are searching your item");
            statusItem.setBackgroundColor(Color.parseColor("#ffffff"));
            statusItem.setTextColor(Color.parseColor("#353a5f"));
            actualPriceRow.setVisibility(View.GONE);
        } else if (fetchItem.getStatus().equals(FetchItemStatus.CONFIRMED)) {
            // We found the item
            statusItem.setText("Item found");
            statusItem.setBackgroundColor(Color.parseColor("#4cad50"));
            statusItem.setTextColor(Color.parseColor("#ffffff"));
            actualPriceRow.setVisibility(View.VISIBLE);
            // Shown as the formatted amount, a space, then the item's currency.
            etActualPrice.setText(ApiUtils.formatBigDecimal(fetchItem.getActualPrice()) + " " + fetchItem.getCurrency());
        } else if (fetchItem.getStatus().equals(FetchItemStatus.REJECTED)) {
            statusItem.setText("Item rejected");
            statusItem.setBackgroundColor(Color.parseColor("#E91E63"));
            statusItem.setTextColor(Color.parseColor("#ffffff"));
            actualPriceRow.setVisibility(View.GONE);
        } else {
            actualPriceRow.setVisibility(View.GONE);
            statusItem.setVisibility(View.GONE);
        }

        // One listener shared by all photo views; it does not depend on which photo was tapped.
        View.OnClickListener photoListener = view -> openImageViewer();
        this.etShopName.setText(fetchItem.getShopName());
        this.etApproxPrice.setText(ApiUtils.formatBigDecimal(fetchItem.getApproxPrice()) + " " + fetchItem.getCurrency());

        // CREATED shows what the customer asked for; every other status, rejected and unknown ones
        // included, shows the found item's actual fields.
        if (fetchItem.getStatus().equals(FetchItemStatus.CREATED)) {
            this.etItemName.setText(fetchItem.getName());
            if (fetchItem.getDesc() != null && !fetchItem.getDesc().isEmpty()) {
                this.etDescription.setText(fetchItem.getDesc());
            } else {
                this.etDescription.setText("");
            }

            // A null or empty photo list leaves the photo area empty.
            if (fetchItem.getPhotos() != null && !fetchItem.getPhotos().isEmpty()) {
                for (String photoUrl : fetchItem.getPhotos()) {
                    photoUrls.add(photoUrl);
                    MyPhotoView photoView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.photo_view, null);
                    photoView.bindModel(null, false);
                    llPhotos.addView(photoView);
                    photoView.setOnClickListener(photoListener);
                    photoView.setImageUrl(photoUrl);
                }
            }
        } else {
            this.etItemName.setText(fetchItem.getActualName());
            if (fetchItem.getActualDesc() != null && !fetchItem.getActualDesc().isEmpty()) {
                this.etDescription.setText(fetchItem.getActualDesc());
            } else {
                this.etDescription.setText("");
            }

            // Exactly one photo view is added here whatever actualPhoto holds, and that value is
            // added to photoUrls as it is.
            String actualPhoto = fetchItem.getActualPhoto();
            photoUrls.add(actualPhoto);
            MyPhotoView photoView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.photo_view, null);
            photoView.bindModel(null, false);
            llPhotos.addView(photoView);
            photoView.setOnClickListener(photoListener);
            photoView.setImageUrl(actualPhoto);
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(contentView, false);
        // With auto-dismiss off, the buttons close the dialog only through close(); back still
        // cancels it.
        builder.autoDismiss(false);
        Dialog dialog = builder.build();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans-Medium.otf", dialogTitle, statusItem, etShopName,
                etItemName, etDescription, etApproxPrice, etActualPrice);

        return dialog;
    }

    /**
     * Must be called before the dialog is created; onCreateDialog reads the item without a null
     * check.
     */
    public void setFetchItem(FetchItem fetchItem) {
        this.fetchItem = fetchItem;
    }

    public void setListener(OnFetchItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only closing is reported, since this dialog has nothing to submit.
     */
    public interface OnFetchItemClickListener {
        void onClose();
    }
}
