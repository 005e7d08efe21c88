/*
 * Dialog fragment showing a custom layout inside a MaterialDialog, with buttons to add an image,
 * close and finish. ButterKnife.bind in onCreateDialog connects the view fields and click
 * handlers, and actions are reported through an optional OnAddressItemClickListener. It also
 * offers cached scale animations and a hint-colour helper that HintColorWatcher calls on every
 * text change.
 */
package com.miretor.wings.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.R;

public class SouqFBSItemDialog extends DialogFragment{

    private LayoutInflater inflater;
    private OnAddressItemClickListener listener;
    private ScaleAnimation fadeInAnimation;
    private ScaleAnimation fadeOutAnimation;

    @BindView(R.id.dialogTitle)
    TextView dialogTitle;



    /**
     * Sets the hint colour to sub_title once the text is non-empty; empty text leaves the current
     * hint colour unchanged. It reads the colour through getContext(), so the fragment must be
     * attached.
     */
    final void updateHintColor(EditText editText, Editable s) {
        int length = s.length();
        if (length > 0)
            editText.setHintTextColor(getContext().getResources().getColor(R.color.sub_title));
    }

    @OnClick(R.id.tv_add_image)
    public void addImage(View view) {
        if (listener != null) {
            listener.onAddImage();
        }
    }

    /**
     * The listener hears about the close before the dialog is dismissed; without a listener the
     * dialog is simply dismissed.
     */
    @OnClick(R.id.iv_close)
    public void close(View view) {
        if (listener != null) {
            listener.onClose();
        }
        dismiss();
    }

    @OnClick(R.id.fab_done)
    void done(View view) {

    }

    /**
     * Built on the first call and reused afterwards. It scales from 0 to full size around the
     * view's centre over 200 ms, and with setFillAfter(false) the view returns to its normal state
     * when the animation ends.
     */
    public Animation getFadeInAnimation() {
        if (fadeInAnimation == null) {
            fadeInAnimation = new ScaleAnimation(0, 1, 0, 1,
                    Animation.RELATIVE_TO_SELF, .5f,
                    Animation.RELATIVE_TO_SELF, .5f);
            fadeInAnimation.setDuration(200);
            fadeInAnimation.setFillAfter(false);
        }
        return fadeInAnimation;
    }

    /**
     * Mirror of the fade-in: shrinks from full size to 0 around the centre in 200 ms, and is also
     * cached after the first call.
     */
    public Animation getFadeOutAnimation() {
        if (fadeOutAnimation == null) {
            fadeOutAnimation = new ScaleAnimation(1, 0, 1, 0,
                    Animation.RELATIVE_TO_SELF, .5f,
                    Animation.RELATIVE_TO_SELF, .5f);
            fadeOutAnimation.setDuration(200);
            fadeOutAnimation.setFillAfter(false);
        }
        return fadeOutAnimation;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.souq_address_list_dialog_view, null);
        // Binds dialogTitle and the three click handlers to this freshly inflated view before it
        // is handed to the builder.
        ButterKnife.bind(this, view);

        final com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
        dialog.customView(view, false);
        // With autoDismiss off, the builder does not close the dialog on its actions; close()
        // calling dismiss() does that.
        dialog.autoDismiss(false);
        final Dialog dlg = dialog.build();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        return dlg;
    }

    public void setListener(SouqFBSItemDialog.OnAddressItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnAddressItemClickListener {
        void onAddImage();

        void onClose();
    }
}
