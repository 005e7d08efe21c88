/*
 * Resolves one attachment ID to a URL string through UserService.getAttachmentUrl on a
 * progress-dialog task. start() runs it without a progress message and returns this for chaining.
 * The Account passed to callWithAccount is unused.
 */
package com.miretor.wings.ui.order;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class GetImageUrlTask extends ProgressDialogTask<String> {


    /**
     * Passed unchanged to getAttachmentUrl when the task runs.
     */
    Long imageId;
    UserService userService;

    public GetImageUrlTask(Context context, UserService userService, Long imageId) {
        super(context);
        this.userService = userService;
        this.imageId = imageId;
    }


    @Override
    protected String callWithAccount(Account account) throws RequestException, JSONException, IOException {
        String uri = this.userService.getAttachmentUrl(this.imageId);
        return uri;
    }

    public GetImageUrlTask start() {
        execute();
        return this;
    }

}
