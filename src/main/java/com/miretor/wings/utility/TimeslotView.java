/*
 * Shows a collapsible panel where the user picks a pickup time slot and a drop-off time slot, each
 * through a TimeslotDialog, and reports close and done taps to an OnTimeslotViewClickListener.
 * onFinishInflate inflates the layout, binds the child views and their click handlers, then puts
 * both rows into their nothing-chosen state. A caller must supply the package item and the
 * matching from or to place before a row tap can open a dialog. The dialog callback stores the
 * chosen slot and date in fields that the getters expose, and the done button appears once either
 * slot is chosen.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.R;
import com.miretor.wings.data.NewPackageItem;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.ui.TimeslotDialog;
import com.miretor.wings.ui.ViewUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Date;

public class TimeslotView extends ExpandableLinearLayout {

    /**
     * Starts as the construction time and is replaced only by the date the pickup dialog returns,
     * so it is non-null even before any choice.
     */
    Date pickUpDate;
    /**
     * Null until the pickup dialog returns a slot; onFinishInflate relies on this null to show the
     * select prompt.
     */
    TimeSlot pickUpTimeSlot;
    @BindView(R.id.tv_pickup)
    TextView tvPickup;
    @BindView(R.id.tv_pickup_title)
    TextView tvPickupTitle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_pickup_select)
    TextView tvPickupSelect;
    @BindView(R.id.tv_dropoff)
    TextView tvDropoff;
    @BindView(R.id.tv_dropoff_title)
    TextView tvDropoffTitle;
    @BindView(R.id.tv_dropoff_select)
    TextView tvDropoffSelect;
    @BindView(R.id.fab_done)
    FloatingActionButton fabDone;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    /**
     * Same rule as pickUpDate, but set by the drop-off dialog.
     */
    Date dropOffDate;
    TimeSlot dropOffTimeSlot;
    /**
     * May stay null; close then does nothing, and done only hides the keyboard.
     */
    private OnTimeslotViewClickListener listener;
    /**
     * Place handed to the pickup dialog; while it is null, pickup row taps are ignored.
     */
    private Place fromPlace;
    /**
     * Place handed to the drop-off dialog; while it is null, drop-off row taps are ignored.
     */
    private Place toPlace;
    /**
     * Needed by both dialogs; while it is null, neither row opens a dialog.
     */
    private NewPackageItem packageItem;

    public TimeslotView(Context context) {
        this(context, null);

    }

    public TimeslotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeslotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pickUpDate = new Date();
        dropOffDate = new Date();
        pickUpTimeSlot = null;
        dropOffTimeSlot = null;
    }

    /**
     * Does not chain to the three-argument constructor, so it repeats the same field setup.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimeslotView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        pickUpDate = new Date();
        dropOffDate = new Date();
        pickUpTimeSlot = null;
        dropOffTimeSlot = null;
    }

    /**
     * A null slot shows the select prompt and marks the value and title labels gone; a non-null
     * slot does the reverse. The done button is made visible and faded in only when it is not
     * already visible, so choosing a second slot does not replay the animation.
     */
    void setDropoffTimeslot(TimeSlot timeSlot) {
        if (timeSlot == null) {
            ViewUtils.setGone(tvDropoffSelect, false);
            ViewUtils.setGone(tvDropoff, true);
            ViewUtils.setGone(tvDropoffTitle, true);
        }
        else {
            ViewUtils.setGone(tvDropoffSelect, true);
            ViewUtils.setGone(tvDropoff, false);
            ViewUtils.setGone(tvDropoffTitle, false);
            if(fabDone.getVisibility() != View.VISIBLE)
            {
                ViewUtils.setGone(fabDone, false);
                fabDone.startAnimation(getFadeInAnimation());
            }
        }
    }

    /**
     * Mirrors setDropoffTimeslot for the pickup row and shares the same done button.
     */
    void setPickupTimeslot(TimeSlot timeSlot) {
        if (timeSlot == null) {
            ViewUtils.setGone(tvPickupSelect, false);
            ViewUtils.setGone(tvPickup, true);
            ViewUtils.setGone(tvPickupTitle, true);
        }
        else {
            ViewUtils.setGone(tvPickupSelect, true);
            ViewUtils.setGone(tvPickup, false);
            ViewUtils.setGone(tvPickupTitle, false);
            if(fabDone.getVisibility() != View.VISIBLE)
            {
                ViewUtils.setGone(fabDone, false);
                fabDone.startAnimation(getFadeInAnimation());
            }
        }
    }

    /**
     * Needs both packageItem and toPlace; if either is missing, the tap is dropped without
     * feedback.
     */
    @OnClick(R.id.ll_dropoff_timeslot)
    public void chooseDropoffTimeslot(View v) {
        if (packageItem == null || toPlace == null) {
            return;
        }
        TimeslotDialog timeslotDialog = new TimeslotDialog();
        timeslotDialog.setPackageItem(packageItem);
        timeslotDialog.setPlace(toPlace);
        timeslotDialog.setTimeslotType("drop");
        // The callback stores the date and slot first because the label and setDropoffTimeslot
        // read them. The label takes the form name(start-end), e.g. Morning(09:00-12:00).
        timeslotDialog.setListener((timeslot, date) -> {
            dropOffDate = date;
            dropOffTimeSlot = timeslot;
            tvDropoff.setText(dropOffTimeSlot.getName() + "(" + dropOffTimeSlot.getStart_time() + "-" + dropOffTimeSlot.getEnd_time() + ")");
            setDropoffTimeslot(timeslot);
        });
        // The cast requires the view to live in an AppCompatActivity; any other context throws
        // ClassCastException here.
        timeslotDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "drop_timeslot_dialog");
    }

    /**
     * Same flow as chooseDropoffTimeslot, but it uses fromPlace and the "pickup" slot type.
     */
    @OnClick(R.id.ll_pickup_timeslot)
    public void choosePickupTimeslot(View v) {
        if (packageItem == null || fromPlace == null) {
            return;
        }
        TimeslotDialog timeslotDialog = new TimeslotDialog();
        timeslotDialog.setPackageItem(packageItem);
        timeslotDialog.setPlace(fromPlace);
        timeslotDialog.setTimeslotType("pickup");
        timeslotDialog.setListener((timeslot, date) -> {
            pickUpDate = date;
            pickUpTimeSlot = timeslot;
            tvPickup.setText(pickUpTimeSlot.getName() + "(" + pickUpTimeSlot.getStart_time() + "-" + pickUpTimeSlot.getEnd_time() + ")");
            setPickupTimeslot(timeslot);
        });
        timeslotDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "pickup_timeslot_dialog");
    }

    @OnClick(R.id.iv_close)
    public void close(View v) {
        if (listener != null) {
            listener.close();
        }
    }

    /**
     * The keyboard is hidden even without a listener; the content is toggled and onDone fired only
     * when a listener is set.
     */
    @OnClick(R.id.fab_done)
    void done(View v) {
        ApiUtils.hideKeyboard(this);
        if (listener != null) {
            toggleLayout(content);
            listener.onDone();
        }
    }

    /**
     * Returns the held Date object itself, not a copy.
     */
    public Date getDropOffDate() {
        return dropOffDate;
    }

    public TimeSlot getDropOffTimeslot() {
        return dropOffTimeSlot;
    }

    public Date getPickUpDate() {
        return pickUpDate;
    }

    public TimeSlot getPickUpTimeSlot() {
        return pickUpTimeSlot;
    }

    /**
     * Inflation and binding must happen here, before any bound field is touched; setTitle or a
     * slot tap before this point would meet null views. Passing the still-null slots to the two
     * setters shows both select prompts and leaves the done button alone.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.timeslot_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans-Medium.otf", title, tvPickup, tvPickupSelect, tvPickupTitle, tvDropoff, tvDropoffSelect, tvDropoffTitle);

        setPickupTimeslot(pickUpTimeSlot);
        setDropoffTimeslot(dropOffTimeSlot);
    }

    /**
     * The inherited expanded flag is reset to false before toggleLayout runs. The close icon is
     * then marked gone when expanded is false after the toggle.
     */
    @OnClick(R.id.title)
    public void open(View v) {
        expanded = false;
        toggleLayout(content);
        ViewUtils.setGone(ivClose, !expanded);

    }

    public void setFromPlace(Place fromPlace) {
        this.fromPlace = fromPlace;
    }

    public void setListener(OnTimeslotViewClickListener listener) {
        this.listener = listener;
    }

    public void setPackageItem(NewPackageItem package_item) {
        this.packageItem = package_item;
    }

    /**
     * Works only after onFinishInflate has bound the title view.
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setToPlace(Place toPlace) {
        this.toPlace = toPlace;
    }

    /**
     * Implemented by the host to react to the close icon and the done button.
     */
    public interface OnTimeslotViewClickListener {
        void close();

        void onDone();
    }
}
