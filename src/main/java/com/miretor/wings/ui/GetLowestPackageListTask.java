/*
 * Loads the lowest-package list from UserService on a worker thread and delivers it as a List of
 * LowestPackageList.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import android.accounts.Account;

import com.miretor.wings.R;
import com.miretor.wings.data.LowestPackageList;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

import org.json.JSONException;

public class GetLowestPackageListTask extends ProgressDialogTask<List<LowestPackageList>> {

    UserService userService;

    /**
     * Shows the loading dialog, starts the task and returns this. userService is never assigned in
     * this class, so it must be set before this call, because callWithAccount reads it.
     */
    public GetLowestPackageListTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected List<LowestPackageList> callWithAccount(Account account) throws RequestException, JSONException, IOException {
        return userService.getLowestPackageList();
    }

    /**
     * Protected and passes a null context up, so only subclasses or classes in this package can
     * create the task.
     */
    protected GetLowestPackageListTask() {
        super(null);
    }
}
