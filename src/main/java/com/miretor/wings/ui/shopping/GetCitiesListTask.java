/*
 * Fetches one page of cities from ShoppingService as a ProgressDialogTask. get() shows a loading
 * message and then starts the task, and callWithAccount requests the page and page size fixed at
 * construction.
 */
package com.miretor.wings.ui.shopping;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

import org.json.JSONException;

public class GetCitiesListTask extends ProgressDialogTask<List<CityItem>> {
    /**
     * page and pageSize are set only in the constructor, so fetching another page needs a new
     * task.
     */
    private int page;
    private int pageSize;
    private ShoppingService shoppingService;

    public void get() {
        // Progress is shown before execute so that the dialog is already up when the background
        // request begins.
        this.showProgress(R.string.loading);
        this.execute();
    }

    @Override
    protected List<CityItem> callWithAccount(Account account) throws RequestException, JSONException, IOException {
        return this.shoppingService.getCities(page, pageSize);
    }

    protected GetCitiesListTask(Context context, ShoppingService shoppingService, int page, int pageSize) {
        super(context);
        this.shoppingService = shoppingService;
        this.page = page;
        this.pageSize = pageSize;
    }
}
