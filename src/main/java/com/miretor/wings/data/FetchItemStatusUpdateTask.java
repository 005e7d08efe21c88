/*
 * Sends one fetch item's new status to the server in a background task with a progress dialog,
 * returning the service call's Boolean result. The item id and status text are captured at
 * construction and used once the task runs.
 */
package com.miretor.wings.data;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class FetchItemStatusUpdateTask extends ProgressDialogTask<Boolean> {

    UserService userService;
    String status;
    Long itemId;

    public FetchItemStatusUpdateTask(Context cxt, UserService userService, Long itemId, String status) {
        super(cxt);
        this.userService = userService;
        this.itemId = itemId;
        this.status = status;
    }

    @Override
    protected Boolean callWithAccount(Account account) throws RequestException, JSONException, IOException {
        // The account passed in is not used; the call depends only on the captured id and status.
        return userService.updateFetchItemStatus(itemId, status);
    }

    public FetchItemStatusUpdateTask executeWithProgress() {
        // The progress message is shown before execute starts the work.
        showProgress(R.string.message_updating);
        execute();
        // Returns the same task so callers can keep a reference to it after starting it.
        return this;
    }
}
