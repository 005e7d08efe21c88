/*
 * Fetches time slots for a shipment at a Place from UserService in the background and returns a
 * List of TimeSlot. The constructor takes only the service and context. fetchTimeSlots stores
 * city, date, time and place, then starts the task. callWithAccount passes those four values to
 * getTimeSlots. No progress dialog is raised.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.Place;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

import org.json.JSONException;

public class GetTimeSlotListTask extends ProgressDialogTask<List<TimeSlot>> {

    UserService userService;

    private String shipmentCity;
    private long shipmentDate;
    private String shipmentTime;
    /**
     * The place is given to getTimeSlots as is, with no check for null.
     */
    private Place place;

    protected GetTimeSlotListTask(UserService userService,
                                  Context context) {
        super(context);
        this.userService = userService;
    }

    /**
     * Stores the query values before execute() so the background call sees them; reusing the
     * instance replaces them.
     */
    public GetTimeSlotListTask fetchTimeSlots(String shipmentCity,
                                              long shipmentDate,
                                              String shipmentTime,
                                              Place place) {
        this.shipmentCity = shipmentCity;
        this.shipmentDate = shipmentDate;
        this.shipmentTime = shipmentTime;
        this.place = place;
        // Starts without showing a loading dialog, unlike the get() starters of the neighbouring
        // tasks.
        execute();
        return this;
    }

    @Override
    protected List<TimeSlot> callWithAccount(Account account) throws RequestException, JSONException, IOException {
        // Ignores the account and reads the four fields that fetchTimeSlots stored.
        return userService.getTimeSlots(shipmentCity, shipmentDate, shipmentTime, place);
    }
}
