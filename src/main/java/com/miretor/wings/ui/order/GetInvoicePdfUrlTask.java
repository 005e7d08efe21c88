/*
 * Asks UserService.getInternationalInvoice for the string tied to an invoice ID and yields it as
 * the task result. get() shows a loading message and starts the task; the Account given to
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

public class GetInvoicePdfUrlTask extends ProgressDialogTask<String> {
    private Long invoiceId;
    private UserService userService;
    /**
     * Service first, then context, then the invoice ID.
     */
    public GetInvoicePdfUrlTask(UserService userService, Context context,
                                Long invoiceId) {
        super(context);
        this.invoiceId = invoiceId;
        this.userService = userService;
    }

    public GetInvoicePdfUrlTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }


    @Override
    protected String callWithAccount(Account account) throws RequestException, JSONException, IOException {
        return this.userService.getInternationalInvoice(this.invoiceId);
    }
}
