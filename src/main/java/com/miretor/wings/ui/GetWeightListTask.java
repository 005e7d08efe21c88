package com.miretor.wings.ui;

import java.io.IOException;

import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask2;

import java.util.List;

import org.json.JSONException;

/**
 * Loads the weight choices from UserService as a List of VolumetricWeightItem on a background
 * thread. The constructor stores the service, get() shows the loading dialog and starts the task,
 * and call() makes the request.
 */
public class GetWeightListTask extends ProgressDialogTask2<List<VolumetricWeightItem>> {

    UserService userService;

    /**
     * Protected, so only subclasses or classes in this package can build it.
     */
    protected GetWeightListTask(UserService userService,
                                Context context) {
        super(context);
        this.userService = userService;
    }

    public GetWeightListTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    public List<VolumetricWeightItem> call() throws RequestException, JSONException, IOException {
        // Takes no parameters and needs no account.
        return userService.getWeightList();
    }
}
