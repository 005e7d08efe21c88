/*
 * Asks UserService.getAirwaybill for the string tied to an airwaybill ID and yields it as the task
 * result. get() shows a loading message, starts the task and returns this; the Account given to
 * callWithAccount is not used.
 */
package com.miretor.wings.ui.order;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class GetAWBPdfUrlTask extends ProgressDialogTask<String> {
    /**
     * Boxed ID passed unchanged to getAirwaybill; no null check is made here.
     */
    private Long awbId;
    private UserService userService;
    public GetAWBPdfUrlTask(UserService userService, Context context,
                            Long awbId) {
        super(context);
        this.awbId = awbId;
        this.userService = userService;
    }

    public GetAWBPdfUrlTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }


    @Override
    protected String callWithAccount(Account account) throws RequestException, JSONException, IOException {
        return this.userService.getAirwaybill(this.awbId);
    }
}
