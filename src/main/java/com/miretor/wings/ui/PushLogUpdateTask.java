/*
 * Task built on ProgressDialogTask that asks the user service to update the status of one push log
 * entry, identified by its log id and token.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class PushLogUpdateTask extends ProgressDialogTask<Boolean> {

	long logId;
	String token;
	UserService userService;

	public PushLogUpdateTask(Context context, UserService userService, long logId, String token) {
		super(context);
		this.userService = userService;
		this.logId = logId;
		this.token = token;
	}

	@Override
	protected Boolean callWithAccount(Account account) throws RequestException, JSONException, IOException {
		return userService.updatePushLogStatus(this.logId, this.token);
	}

	/**
	 * Executes the task.
	 */
	public PushLogUpdateTask execute() {
		super.execute();
		// Returns the same task, so a caller can start it and keep the reference in one
		// expression.
		return this;
	}
}
