/*
 * Requests courier time slots for a shipment from UserService in the background. The constructor
 * stores only the service. fetchTimeSlots copies the city, date, time, address and courier type
 * into fields and starts the task. callWithAccount forwards those five fields to
 * getCourierTimeSlots. No loading dialog is shown along this path.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

import org.json.JSONException;

public class GetTimeSlotListNewTask extends ProgressDialogTask<List<TimeSlot>> {

    UserService userService;

    /**
     * The five query fields below start empty and hold values only after fetchTimeSlots.
     */
    private String shipmentCity;
    /**
     * Passed through unchanged, as a long, to getCourierTimeSlots.
     */
    private long shipmentDate;
    private String shipmentTime;
    private AddressBook addressBook;
    private CourierType courierType;

    protected GetTimeSlotListNewTask(UserService userService,
                                     Context context) {
        super(context);
        this.userService = userService;
    }

    /**
     * Fields must be set before execute(), because callWithAccount reads them on the worker thread;
     * calling this again overwrites the previous request's values.
     */
    public GetTimeSlotListNewTask fetchTimeSlots(String shipmentCity,
                                                 long shipmentDate,
                                                 String shipmentTime,
                                                 AddressBook addressBook,
                                                 CourierType courierType) {
        this.shipmentCity = shipmentCity;
        this.shipmentDate = shipmentDate;
        this.shipmentTime = shipmentTime;
        this.addressBook = addressBook;
        this.courierType = courierType;
        // Starts the task right after the assignments; no showProgress call comes first, so a
        // caller that wants a dialog has to raise it itself.
        execute();
        return this;
    }

    @Override
    protected List<TimeSlot> callWithAccount(Account account) throws RequestException, JSONException, IOException {
        // The account is unused. The five fields are read here on the worker thread in the same
        // order as the service's parameters.
        return userService.getCourierTimeSlots(shipmentCity, shipmentDate, shipmentTime, addressBook, courierType);
    }
}
