/*
 * Fetches a PublicOrder by its public ID through PublicService.getPublicOrder on a progress-dialog
 * task. get() shows a loading message and starts the task. call() needs no Account and returns the
 * service result unchanged.
 */
package com.miretor.wings.ui.order;

import java.io.IOException;

import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;

import org.json.JSONException;

public class OrderByPublicIdTask extends ProgressDialogTask2<PublicOrder> {
    private PublicService publicService;
    private String publicId;

    /**
     * Service comes first, then context. The public ID is stored as given, with no null or empty
     * check here.
     */
    public OrderByPublicIdTask(PublicService publicService, Context context, String publicId) {
        super(context);
        this.publicId = publicId;
        this.publicService = publicService;
    }

    public OrderByPublicIdTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    public PublicOrder call() throws RequestException, JSONException, IOException {
        PublicOrder publicOrder = this.publicService.getPublicOrder(this.publicId);
        return publicOrder;
    }
}
