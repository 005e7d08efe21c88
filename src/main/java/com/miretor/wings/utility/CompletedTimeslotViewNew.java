/*
 * Shows a read-only summary of the picked pickup and drop-off slots. Once the view is inflated
 * from XML, onFinishInflate adds the child layout, binds the views and sets the fixed icon,
 * headings and font. setTimeslots then fills both rows through setRow, which hides a row that has
 * no slot and otherwise writes the slot, with the order's day in front when there is one.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.ui.ViewUtils;

import java.util.Date;

/**
 * Summary row of the booking screen for the chosen pickup and drop-off timeslots. A row whose
 * slot was not picked is hidden.
 */
public class CompletedTimeslotViewNew extends LinearLayout {
    /**
     * Filled by ButterKnife.bind in onFinishInflate; null until then.
     */
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_trip_type)
    TextView tvTripType;
    @BindView(R.id.tv_pickup_title)
    TextView tvPickupTitle;
    @BindView(R.id.tv_pickup)
    TextView tvPickup;
    @BindView(R.id.tv_dropoff_title)
    TextView tvDropoffTitle;
    @BindView(R.id.tv_dropoff)
    TextView tvDropoff;

    /**
     * Only inflation from XML calls onFinishInflate, so a view made with new has unbound fields
     * and setTimeslots would fail.
     */
    public CompletedTimeslotViewNew(Context context) {
        this(context, null);
    }

    public CompletedTimeslotViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedTimeslotViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedTimeslotViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child layout must be in place before bind, because bind looks up each bound id among
        // this view's children.
        inflate(getContext(), R.layout.c_timeslot_view_new, this);
        ButterKnife.bind(this);
        ivIcon.setImageResource(R.drawable.show_us_time_icon);
        tvTripType.setText(R.string.tell_us_when);
        tvPickupTitle.setText(R.string.pickuptime);
        tvDropoffTitle.setText(R.string.dropoff_time);
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", tvTripType, tvPickupTitle, tvPickup, tvDropoffTitle, tvDropoff);
    }

    /**
     * Shows each slot with the day it was picked for, taken from the order's estimated times, e.g.
     * "<date> Morning(09:00-12:00)".
     */
    public void setTimeslots(OrderNew order, TimeSlot pickUpTimeSlot, TimeSlot dropOffTimeSlot) {
        // order is read for both rows, so it must not be null; either slot may be null.
        setRow(tvPickupTitle, tvPickup, order.getEstimatedPickupTime(), pickUpTimeSlot);
        setRow(tvDropoffTitle, tvDropoff, order.getEstimatedDeliveryTime(), dropOffTimeSlot);
    }

    private void setRow(TextView titleView, TextView textView, Date date, TimeSlot timeSlot) {
        // Both views get the same null test, so a heading never shows without its value.
        ViewUtils.setGone(titleView, timeSlot == null);
        ViewUtils.setGone(textView, timeSlot == null);
        if (timeSlot == null) {
            return;
        }
        String slot = timeSlot.getName() + "(" + timeSlot.getStart_time() + "-" + timeSlot.getEnd_time() + ")";
        // Example: a slot Morning from 09:00 to 12:00 with a date gives "2019-05-12
        // Morning(09:00-12:00)", the day coming from TimeUtils.formatDate as local yyyy-MM-dd;
        // with no date the text is only "Morning(09:00-12:00)".
        textView.setText(date != null ? TimeUtils.formatDate(date.getTime()) + " " + slot : slot);
    }
}
