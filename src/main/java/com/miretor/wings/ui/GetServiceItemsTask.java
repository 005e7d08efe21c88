/*
 * Loads the package menu from PublicService in the background and returns it as a List of
 * PackageMenuItem.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import android.accounts.Account;

import com.miretor.wings.R;
import com.miretor.wings.data.PackageMenuItem;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

import org.json.JSONException;

public class GetServiceItemsTask extends ProgressDialogTask<List<PackageMenuItem>> {

    PublicService publicService;

    /**
     * Shows the loading dialog, then starts the task. publicService is not assigned here and must
     * be set before this call.
     */
    public GetServiceItemsTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected List<PackageMenuItem> callWithAccount(Account account) throws RequestException, JSONException, IOException {
        // The account is ignored, and both getPackageMenu arguments are passed as null.
        return publicService.getPackageMenu(null, null);
    }

    /**
     * Protected and gives the superclass a null context.
     */
    protected GetServiceItemsTask() {
        super(null);
    }
}
