/*
 * A task that sends a Place as the new location of the order with the given id, through
 * PublicService.updateOrderLocation, and yields that call's Boolean. Callers start it with
 * executeWithDialog, which shows the updating message before starting and returns the task itself.
 */
package com.miretor.wings.ui.order;

import java.io.IOException;

import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;

import org.json.JSONException;

public class UpdateLocationTask extends ProgressDialogTask2<Boolean> {
    private PublicService publicService;
    private String publicId;
    private Place place;

    public UpdateLocationTask(Context activity, PublicService service, Place place, String orderId) {
        super(activity);
        this.publicService = service;
        // The orderId argument is kept as publicId and passed after the place in the update call.
        this.publicId = orderId;
        this.place = place;
    }

    @Override
    public Boolean call() throws RequestException, JSONException, IOException {
        return publicService.updateOrderLocation(place, publicId);
    }

    public UpdateLocationTask executeWithDialog() {
        showProgress(R.string.message_updating);
        execute();
        return this;
    }
}
