/*
 * Saves a Review through UserService on a progress-dialog task and yields the Review that
 * saveReview returns. get() shows a loading message, starts the task and returns this so calls can
 * be chained.
 */
package com.miretor.wings.ui.order;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.Review;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class CreateReviewTask extends ProgressDialogTask<Review> {
    private Review review;
    private UserService userService;

    /**
     * Argument order is service, then context, then review.
     */
    public CreateReviewTask  (UserService userService, Context context, Review review) {
        super(context);
        this.review = review;
        this.userService = userService;
    }

    public CreateReviewTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }


    @Override
    protected Review callWithAccount(Account account) throws RequestException, JSONException, IOException {
        Review newReview = this.userService.saveReview(review);
        return newReview;
    }
}
