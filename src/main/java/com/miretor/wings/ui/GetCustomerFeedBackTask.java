/*
 * Asks UserService whether the given customer has feedback pending, and yields that Boolean as the
 * task result. get starts the task and returns it for chaining.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class GetCustomerFeedBackTask extends ProgressDialogTask<Boolean> {
    private UserService userService;
    private Long customerId;

    public GetCustomerFeedBackTask(Context context, UserService userService, Long customerId) {
        super(context);
        this.userService = userService;
        this.customerId = customerId;
    }

    /**
     * Despite its name, get does not return the Boolean; it starts execution and returns this
     * task.
     */
    public GetCustomerFeedBackTask get() {
        this.execute();
        return this;
    }

    @Override
    protected Boolean callWithAccount(Account account) throws RequestException, JSONException, IOException {
        return userService.isFeedbackPending(customerId);
    }
}
