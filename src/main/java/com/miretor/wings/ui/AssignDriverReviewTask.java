/*
 * Reacts to the result of a review submission for AssignDriverActivity. On success it shows a
 * toast and opens the order details; failures either end the session or show a toast.
 */
package com.miretor.wings.ui;

import com.miretor.wings.R;
import com.miretor.wings.data.Review;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.CreateReviewTask;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

class AssignDriverReviewTask extends CreateReviewTask {
                    AssignDriverActivity activity;

                    @Override
                    protected void onException(Exception e) {
                        super.onException(e);

                        // A 401 goes to handleSessionExpired and other request errors show the
                        // server message. Network errors show the no-connection text, and anything
                        // else shows a generic error.
                        if (e instanceof RequestException) {
                            RequestException re = (RequestException) e;
                            if (re.getStatus() == 401) {
                                activity.handleUnauthorized();
                            } else {
                                ToastUtils.showInfoToastSafely(activity, re.getMessage());
                            }
                        } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                            ToastUtils.showInfoToastResSafely(activity, R.string.no_internet_con);
                        } else {
                            ToastUtils.showInfoToastResSafely(activity, R.string.error);
                        }
                    }

                    @Override
                    protected void onSuccess(Review review) throws Exception {
                        super.onSuccess(review);
                        // The toast is shown before openOrderDetails, which finishes the activity.
                        ToastUtils.showInfoToastResSafely(activity, R.string.success);
                        activity.openOrderDetails();
                    }

                    protected AssignDriverReviewTask() {
                        super(null, null, null);
                    }
                }
