/*
 * Shows a feedback dialog where the user picks a score from 1 to 5 on a five-step slider of icons,
 * may type a comment, and then sends or cancels. onCreateDialog inflates the layout and fills the
 * view fields through the binding class. It then wires every click and focus listener, sets the
 * starting score of 3 and builds a non-cancelable dialog. Each slider tap stores its score and
 * repaints the status area and all five slider positions. The send button copies the score and
 * comment into a FeedBackItem and hands it to the listener. Callers may set the listener and an
 * optional item at any point before a button is tapped, because the handlers read those fields
 * only at tap time.
 */
package com.miretor.wings.ui;

import android.animation.Animator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.utility.TypefaceUtils;

import com.afollestad.materialdialogs.MaterialDialog;

public class FeedbackViewDialog extends DialogFragment {

    @BindView(R.id.dialogTitle)
    TextView dialogTitle;

    @BindView(R.id.imageLayer)
    RelativeLayout imageBackground;

    @BindView(R.id.title_question)
    TextView title;

    @BindView(R.id.statusImage)
    ImageView statusImage;

    @BindView(R.id.statusText)
    TextView statusText;

    @BindView(R.id.image1)
    ImageView terribleImage;

    @BindView(R.id.layer1)
    LinearLayout badLayer;

    @BindView(R.id.line)
    View badLine;

    @BindView(R.id.image2)
    ImageView badImage;

    @BindView(R.id.layer2)
    LinearLayout okLayer;

    @BindView(R.id.line2)
    View okLine;

    @BindView(R.id.image3)
    ImageView okImage;

    @BindView(R.id.layer3)
    LinearLayout goodLayer;

    @BindView(R.id.line3)
    View goodLine;

    @BindView(R.id.image4)
    ImageView goodImage;

    @BindView(R.id.layer4)
    LinearLayout amazingLayer;

    @BindView(R.id.lin4)
    View amazingLine;

    @BindView(R.id.image5)
    ImageView amazingImage;

    @BindView(R.id.image_description)
    ImageView commentImage;

    @BindView(R.id.commentText)
    EditText commentText;

    @BindView(R.id.feedbackCancel)
    Button feedbackCancel;

    @BindView(R.id.feedbackSend)
    Button feedbackSend;

    private LayoutInflater inflater;
    /**
     * May stay null; both buttons check it and then just dismiss the dialog.
     */
    private OnFeedbackClickListener listener;
    /**
     * Starts at 0, but onCreateDialog sets it to 3 before any tap, so a send without touching the
     * slider reports 3; the slider handlers only ever store values from 1 to 5.
     */
    private Integer score = 0;
    /**
     * Null unless setFeedBackItem was called, in which case send creates a fresh item. A supplied
     * item is filled in place, so the caller's own object receives the score and comment.
     */
    private FeedBackItem feedBackItem;

    /**
     * Shows statusImage with a circular reveal growing from radius 0 at the midpoint of its edges
     * to the larger of its width and height; for example, a 100 by 80 icon ends at radius 100.
     */
    private void revealStatusImage() {
        int cx = (statusImage.getLeft() + statusImage.getRight()) / 2;
        int cy = (statusImage.getTop() + statusImage.getBottom()) / 2;
        int radius = Math.max(statusImage.getWidth(), statusImage.getHeight());
        Animator animator = null;
        // On API levels below 21 no animator is created and the icon simply appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animator = ViewAnimationUtils.createCircularReveal(statusImage, cx, cy, 0, radius);
        }
        // make the view visible and start the animation
        statusImage.setVisibility(View.VISIBLE);

        if (animator != null) {
            animator.start();
        }

    }

    /**
     * Paints the starting state for score 3: the same steps as okImage's handler, but without the
     * reveal and without touching the good and amazing positions, which keep their look from the
     * layout.
     */
    private void showOkState() {
        statusText.setText(getResources().getString(R.string.feedback_status_ok));
        imageBackground.setBackgroundColor(Color.parseColor("#cddc37"));
        statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ok_icon));
        terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_selected_item));
        badLine.setBackgroundColor(Color.parseColor("#353a5f"));
        badImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_selected_item));
        okLine.setBackgroundColor(Color.parseColor("#353a5f"));
        okImage.setImageDrawable(getResources().getDrawable(R.drawable.ok_active_icon));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.feedback_view, null);
        // Must run before any listener is attached, since it fills the view fields used below.
        ButterKnife.bind(this, view);

        feedbackCancel = view.findViewById(R.id.feedbackCancel);
        feedbackCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClose();
                }
                FeedbackViewDialog.this.dismiss();
            }
        });

        feedbackSend = view.findViewById(R.id.feedbackSend);
        feedbackSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //submit
                if (feedBackItem == null) {
                    // Only reached when no item was supplied through setFeedBackItem.
                    feedBackItem = new FeedBackItem();
                }
                feedBackItem.setScore(score);
                String comment = commentText.getText().toString();
                // An empty comment leaves the item's comment untouched, so a supplied item keeps
                // whatever comment it already had.
                if (comment != null && !comment.isEmpty()) {
                    feedBackItem.setComment(comment);
                }
                if (listener != null) {
                    // The listener sees the item before the dialog closes.
                    listener.onSubmit(feedBackItem);
                }
                FeedbackViewDialog.this.dismiss();
            }
        });

        commentText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The focus flag is not read, so the icon switches to its active drawable on the
                // first focus change and stays that way when focus leaves.
                commentImage.setImageDrawable(getResources().getDrawable(R.drawable.comment_active_icon));
            }
        });
        // Set together with showOkState so the stored score matches the painted state of the
        // slider.
        score = 3;
        showOkState();
        // Every slider handler runs the same order of steps: store the score; set the status text,
        // background color and status icon; run the reveal; then repaint all five positions.
        // Positions before the chosen one get slider_selected_item, and the lines leading to the
        // chosen one get #353a5f. The chosen position gets its own active icon, and later
        // positions get slider_norm_item with #FFBBBBBB lines. Repainting all five means any order
        // of taps ends in a consistent slider; for score 1, every line takes #FFBBBBBB.
        terribleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                score = 1;
                statusText.setText(getResources().getString(R.string.feedback_status_terrible));
                imageBackground.setBackgroundColor(Color.parseColor("#E91E63"));
                // The new icon is set before the reveal so that the reveal animates the new icon.
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.terrible_icon));
                revealStatusImage();
                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.terrible_active_icon));
                badLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_norm_item));
                okLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_norm_item));
                goodLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_norm_item));
                amazingLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_norm_item));
            }
        });

        // Score 2: only badLine, the line leading to this position, takes #353a5f.
        badImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                score = 2;
                statusText.setText(getResources().getString(R.string.feedback_status_bad));
                imageBackground.setBackgroundColor(Color.parseColor("#ff9800"));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.bad_icon));
                revealStatusImage();
                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_selected_item));
                badLine.setBackgroundColor(Color.parseColor("#353a5f"));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.bad_active_icon));
                okLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_norm_item));
                goodLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_norm_item));
                amazingLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_norm_item));
            }
        });

        // Score 3: repeats showOkState, adds the reveal, and also resets the good and amazing
        // positions that an earlier choice of 4 or 5 may have changed.
        okImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                score = 3;
                statusText.setText(getResources().getString(R.string.feedback_status_ok));
                imageBackground.setBackgroundColor(Color.parseColor("#cddc37"));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ok_icon));
                revealStatusImage();
                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_selected_item));
                badLine.setBackgroundColor(Color.parseColor("#353a5f"));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_selected_item));
                okLine.setBackgroundColor(Color.parseColor("#353a5f"));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.ok_active_icon));
                goodLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_norm_item));
                amazingLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_norm_item));
            }
        });

        // Score 4: the three lines up to this position take #353a5f and only amazing stays plain.
        goodImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                score = 4;
                statusText.setText(getResources().getString(R.string.feedback_status_very_good));
                imageBackground.setBackgroundColor(Color.parseColor("#4cad50"));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.very_good_icon));
                revealStatusImage();
                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_selected_item));
                badLine.setBackgroundColor(Color.parseColor("#353a5f"));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_selected_item));
                okLine.setBackgroundColor(Color.parseColor("#353a5f"));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_selected_item));
                goodLine.setBackgroundColor(Color.parseColor("#353a5f"));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.very_goo_active_icon));
                amazingLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_norm_item));
            }
        });

        // Score 5: all four lines take #353a5f and no position is left in the plain state.
        amazingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                score = 5;
                statusText.setText(getResources().getString(R.string.feedback_status_amazing));
                imageBackground.setBackgroundColor(Color.parseColor("#00bcd4"));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.amazing_icon));
                revealStatusImage();
                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_selected_item));
                badLine.setBackgroundColor(Color.parseColor("#353a5f"));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_selected_item));
                okLine.setBackgroundColor(Color.parseColor("#353a5f"));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_selected_item));
                goodLine.setBackgroundColor(Color.parseColor("#353a5f"));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.slider_selected_item));
                amazingLine.setBackgroundColor(Color.parseColor("#353a5f"));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.amazing_active_icon));
            }
        });
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // The false argument keeps the custom layout from being wrapped in a scroll view.
        builder.customView(view, false);
        // The dialog is not cancelable, so back and outside taps do nothing. It can only close
        // through the two buttons, which keeps onSubmit or onClose as the only outcomes. The
        // fragment is made not cancelable too, because DialogFragment applies its own flag to the
        // dialog after this method and would otherwise undo the builder's.
        builder.cancelable(false);
        setCancelable(false);
        final Dialog dialog = builder.build();
        // A transparent window background leaves only the custom layout's own drawing visible
        // around its content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs after binding, since all six views passed here must already be set.
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans-Medium.otf", dialogTitle, title, statusText, commentText, feedbackSend, feedbackCancel);
        return dialog;
    }

    /**
     * Read only when a button is tapped, so it can be set before or after the dialog is shown.
     */
    public void setListener(OnFeedbackClickListener listener) {
        this.listener = listener;
    }

    /**
     * Optional; when set, this object itself is filled and passed to onSubmit instead of a new
     * one.
     */
    public void setFeedBackItem(FeedBackItem item) {
        this.feedBackItem = item;
    }

    /**
     * The two buttons are the only way to close the dialog, so each showing ends in exactly one
     * call: onSubmit from send or onClose from cancel, either one made before dismissal.
     */
    public interface OnFeedbackClickListener {
        void onSubmit(FeedBackItem item);

        void onClose();
    }
}
