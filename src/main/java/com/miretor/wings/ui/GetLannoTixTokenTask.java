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
 * Requests LannoTix settings for one order and merchant reference; the account argument is ignored.
 */
public class GetLannoTixTokenTask extends ProgressDialogTask<LannoTixSettings> {

    UserService userService;
    Long orderId;
    String merchantReference;

    public GetLannoTixTokenTask(Context context,
                               UserService userService,
                               Long orderId,
                               String merchantReference) {
        super(context);
        this.orderId = orderId;
        this.merchantReference = merchantReference;
        this.userService = userService;
    }

    /**
     * Shows the loading dialog before execute() so it is up before the background call begins.
     */
    public GetLannoTixTokenTask executeWithProgress() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected LannoTixSettings callWithAccount(Account account) throws RequestException, JSONException, IOException {
        // Both orderId and merchantReference go to the service unchecked; a null orderId is passed
        // through as is.
        return userService.getLannoTixSettings(orderId, merchantReference);
    }

}
