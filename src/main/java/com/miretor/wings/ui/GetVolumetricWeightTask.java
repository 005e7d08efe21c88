/*
 * Asks UserService for the chargeable weight of one VolumetricWeightItem on a background thread
 * and returns the resulting item. The constructor stores the service and the item, get() shows the
 * loading dialog and starts the task, and call() sends the item.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask2;

import org.json.JSONException;

public class GetVolumetricWeightTask extends ProgressDialogTask2<VolumetricWeightItem> {

    private UserService userService;
    private VolumetricWeightItem volumetricWeightItem;

    /**
     * Protected, so only subclasses or classes in this package can create the task.
     */
    protected GetVolumetricWeightTask(UserService userService,
                                      Context context,
                                      VolumetricWeightItem volumetricWeightItem) {
        super(context);
        this.userService = userService;
        this.volumetricWeightItem = volumetricWeightItem;

    }

    public GetVolumetricWeightTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    public VolumetricWeightItem call() throws JSONException, IOException {
        // The same item given to the constructor is sent. The declared exceptions leave out
        // RequestException, unlike the other call() methods here.
        return userService.getChargeableWeight(volumetricWeightItem);
    }
}
