/*
 * Loads the user's promo codes through UserService as a ProgressDialogTask. The constructor
 * decides whether get() shows a loading dialog before it executes, so the same task can run with
 * or without visible progress.
 */
package com.miretor.wings.ui.user;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

import org.json.JSONException;

public class GetUserPromotionsTask extends ProgressDialogTask<List<PromoCod>> {
    private UserService userService;

    /**
     * Fixed at construction; when false, get() starts the request without calling showProgress.
     */
    private boolean showProgress;

    protected GetUserPromotionsTask(UserService userService, Context context, boolean showProgressDialog) {
        super(context);
        this.showProgress = showProgressDialog;
        this.userService = userService;
    }

    /**
     * Returns this so a caller can start the task and hold it in one expression.
     */
    public GetUserPromotionsTask get() {
        if (this.showProgress) {
            showProgress(R.string.loading_promotions);
        }
        execute();

        return this;
    }

    @Override
    protected List<PromoCod> callWithAccount(Account account) throws RequestException, JSONException, IOException {
        return this.userService.getPromos(null);
    }
}
