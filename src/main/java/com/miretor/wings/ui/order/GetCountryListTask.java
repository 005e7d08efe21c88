/*
 * Runs PublicService.getCountryList() on a progress-dialog task and yields the Boolean it returns.
 * get() starts the task without calling showProgress, and the Account given to callWithAccount is
 * ignored.
 */
package com.miretor.wings.ui.order;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class GetCountryListTask extends ProgressDialogTask<Boolean> {

    /**
     * Package-private, and assigned only by the constructor.
     */
    PublicService publicService;

    public GetCountryListTask(Context context, PublicService publicService) {
        super(context);
        this.publicService = publicService;
    }

    public GetCountryListTask get() {
        execute();
        return this;
    }

    @Override
    protected Boolean callWithAccount(Account account) throws RequestException, JSONException, IOException {
        Boolean flag = this.publicService.getCountryList();
        return flag;
    }
}
