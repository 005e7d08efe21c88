/*
 * Order loader for the recipient screen. On success it stores the activity's public id on the
 * order and opens RecipientLocationActivity as a non-pickup order, and on failure it shows a
 * message and closes the activity.
 */
package com.miretor.wings.ui;

import android.content.Intent;

import com.miretor.wings.R;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.OrderByPublicIdTask;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

class RecipientOrderTask extends OrderByPublicIdTask {

	/**
	 * The constructor does not set this field, so it must be assigned before either callback runs,
	 * since both use it.
	 */
	RecipientActivateActivity activity;

	@Override
	protected void handleException(Exception e) {
		super.handleException(e);
		if (e instanceof RequestException) {
			RequestException requestException = (RequestException) e;
			ToastUtils.showInfoToastSafely(activity, requestException.getMessage());
		} else if ((e instanceof SocketTimeoutException) || (e instanceof IOException)) {
			ToastUtils.showInfoToastResSafely(activity, R.string.no_internet_con);
		} else {
			ToastUtils.showInfoToastSafely(activity, e.getMessage());
		}
		// The activity closes after every kind of error.
		activity.finish();
	}

	@Override
	protected void onSuccess(PublicOrder order) {
		super.onSuccess(order);
		order.setPublicId(activity.orderPublicId);
		Intent intent = new Intent(activity, RecipientLocationActivity.class);
		intent.putExtra("isPickup", false);
		intent.putExtra("order", order);
		activity.startActivity(intent);
		activity.finish();
	}

	protected RecipientOrderTask() {
		super(null, null, null);
	}
}
