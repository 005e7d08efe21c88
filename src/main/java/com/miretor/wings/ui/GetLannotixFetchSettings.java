/*
 * Runs a background request that fetches LannoTix settings for one order id and merchant reference
 * and returns a LannoTixSettings. The constructor stores the service and both keys.
 * executeWithProgress raises the loading dialog and starts the task. callWithAccount then passes
 * the stored keys to UserService.fetchLannoTixSettings.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

/**
 * Same shape as GetLannoTixTokenTask but calls fetchLannoTixSettings instead of getLannoTixSettings;
 * keep the two apart when editing.
 */
public class GetLannotixFetchSettings extends ProgressDialogTask<LannoTixSettings> {

    UserService userService;
    Long orderId;
    String merchantReference;

    public GetLannotixFetchSettings(Context context,
                                   UserService userService,
                                   Long orderId,
                                   String merchantReference) {
        super(context);
        this.orderId = orderId;
        this.merchantReference = merchantReference;
        this.userService = userService;
    }

    /**
     * The dialog goes up before execute(), so it is already showing when the worker call begins.
     */
    public GetLannotixFetchSettings executeWithProgress() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected LannoTixSettings callWithAccount(Account account) throws RequestException, JSONException, IOException {
        // The account is not used; only the two stored keys reach the service.
        return userService.fetchLannoTixSettings(orderId, merchantReference);
    }
}
