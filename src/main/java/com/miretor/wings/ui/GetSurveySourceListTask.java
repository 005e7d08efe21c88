/*
 * Loads the survey source choices from PublicService as a List of SelectItem on a background
 * thread. The constructor stores the service, get() shows the loading dialog and starts the task,
 * and call() makes the request.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;

import java.util.List;

import org.json.JSONException;

public class GetSurveySourceListTask extends ProgressDialogTask2<List<SelectItem>> {

    PublicService publicService;

    public GetSurveySourceListTask(PublicService publicService, Context context) {
        super(context);
        this.publicService = publicService;
    }

    /**
     * showProgress comes before execute(), so the dialog is visible while call() runs; returns
     * this for chaining.
     */
    public GetSurveySourceListTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    public List<SelectItem> call() throws RequestException, JSONException, IOException {
        return publicService.getSurveySourceList();
    }
}
