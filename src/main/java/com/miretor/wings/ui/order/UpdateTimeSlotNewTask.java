/*
 * A task that submits a TimeSlot for the order with the given id through
 * PublicService.updateOrderTimeslotV2, passes the caller's flag on unchanged, and yields the
 * resulting Boolean. Its execute narrows the return type so the call can be chained. Unlike the
 * location tasks, it shows no progress message of its own.
 */
package com.miretor.wings.ui.order;

import java.io.IOException;

import android.content.Context;

import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;

import org.json.JSONException;

public class UpdateTimeSlotNewTask extends ProgressDialogTask2<Boolean> {

    private PublicService publicService;
    private String publicId;
    private TimeSlot timeSlot;
    private Boolean flag;

    public UpdateTimeSlotNewTask(Context activity, PublicService service, TimeSlot timeSlot, String orderId, Boolean flag) {
        super(activity);
        this.publicService = service;
        this.publicId = orderId;
        this.timeSlot = timeSlot;
        this.flag = flag;
    }

    @Override
    public Boolean call() throws RequestException, JSONException, IOException {
        return publicService.updateOrderTimeslotV2(timeSlot, publicId,flag);
    }

    public UpdateTimeSlotNewTask execute() {
        super.execute();
        return this;
    }

}
