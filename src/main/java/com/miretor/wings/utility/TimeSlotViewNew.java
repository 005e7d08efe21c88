/*
 * Lets the user pick pickup and drop-off timeslots for one courier package. The setters store the
 * package and the two address book entries, and each choose method opens a TimeSlotNewDialog for
 * its place. When a slot is picked, the dialog's listener writes the slot and date into the
 * inherited fields and label. The setters must run before a click can do anything.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.ui.TimeSlotNewDialog;

/**
 * The booking screen's TimeslotView: the same panel, with its slots asked for the courier package
 * and the address book entries through a TimeSlotNewDialog. TimeslotView's binding serves it.
 */
public class TimeSlotViewNew extends TimeslotView {

    private AddressBook fromPlace;
    private AddressBook toPlace;
    private CourierPackageItem packageItem;

    public TimeSlotViewNew(Context context) {
        super(context);
    }

    public TimeSlotViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeSlotViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimeSlotViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void chooseDropoffTimeslot(View v) {
        // Without the package or the drop-off place there is nothing to ask the dialog about, so
        // the click is ignored; setPackageItem and setToPlace must have been called.
        if (packageItem == null || toPlace == null) {
            return;
        }
        TimeSlotNewDialog timeslotDialog = new TimeSlotNewDialog();
        timeslotDialog.setPackageItem(packageItem);
        timeslotDialog.setPlace(toPlace);
        timeslotDialog.setTimeslotType("drop");
        timeslotDialog.setListener((timeslot, date) -> {
            dropOffDate = date;
            dropOffTimeSlot = timeslot;
            // The label reads name(start-end); for example, a slot named Morning from 09:00 to
            // 12:00 shows "Morning(09:00-12:00)".
            tvDropoff.setText(dropOffTimeSlot.getName() + "(" + dropOffTimeSlot.getStart_time() + "-" + dropOffTimeSlot.getEnd_time() + ")");
            setDropoffTimeslot(timeslot);
        });
        // The view's context must be an AppCompatActivity, since the dialog is shown on its
        // support fragment manager; any other context makes this cast throw.
        timeslotDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "drop_timeslot_dialog");
    }

    @Override
    public void choosePickupTimeslot(View v) {
        // Same rule as drop-off, but the pickup needs the from place, set through setFromPlace.
        if (packageItem == null || fromPlace == null) {
            return;
        }
        TimeSlotNewDialog timeslotDialog = new TimeSlotNewDialog();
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

    public void setFromPlace(AddressBook fromPlace) {
        this.fromPlace = fromPlace;
    }

    public void setPackageItem(CourierPackageItem package_item) {
        this.packageItem = package_item;
    }

    public void setToPlace(AddressBook toPlace) {
        this.toPlace = toPlace;
    }
}
