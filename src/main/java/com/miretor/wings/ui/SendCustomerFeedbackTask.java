/*
 * Sends one FeedBackItem for an order through UserService.saveCustomerFeedback and yields the
 * Boolean it returns. The feedback flow in RescheduleUpdateInfoActivityNew subclasses it to finish
 * the activity on success.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class SendCustomerFeedbackTask extends ProgressDialogTask<Boolean> {

    FeedBackItem feedbackItem;
    UserService userService;
    private Long orderId;


    public SendCustomerFeedbackTask(Context context, UserService userService, FeedBackItem feedbackItem, Long orderId) {
        super(context);
        this.userService = userService;
        this.feedbackItem = feedbackItem;
        this.orderId = orderId;
    }


    /**
     * Despite its name this returns no result: it shows loading progress, starts execution and
     * returns the task itself.
     */
    public SendCustomerFeedbackTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected Boolean callWithAccount(Account account) throws RequestException, JSONException, IOException {
        return userService.saveCustomerFeedback(feedbackItem, orderId);
    }

}
