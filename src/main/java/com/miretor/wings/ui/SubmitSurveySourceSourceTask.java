/*
 * Sends the user's chosen survey source id and any extra text to the public service inside a task
 * that shows a loading message. The caller runs it through get(), and call() returns the service's
 * Boolean reply.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;

import org.json.JSONException;

public class SubmitSurveySourceSourceTask extends ProgressDialogTask2<Boolean> {

    PublicService service;
    Integer sourceId;
    String otherText;

    protected SubmitSurveySourceSourceTask(PublicService service, Context context, Integer sourceId, String otherText) {
        super(context);
        this.service = service;
        this.sourceId = sourceId;
        this.otherText = otherText;
    }

    /**
     * Sets the loading text before starting, then returns this so the caller can create and start
     * the task in one expression.
     */
    public SubmitSurveySourceSourceTask get() {
        showProgress(R.string.loading);
        execute();

        return this;
    }

    @Override
    public Boolean call() throws RequestException, JSONException, IOException {
        return service.updateDeviceSource(sourceId, otherText);
    }
}
