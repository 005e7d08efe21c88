/*
 * Sends a list of attachment IDs to UserService.getAttachmentUrls in a single request on a
 * progress-dialog task and yields the resulting list of URL strings. start() runs it with no
 * progress message and returns this for chaining.
 */
package com.miretor.wings.ui.order;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.ArrayList;

import org.json.JSONException;

public class GetImageUrlsTask extends ProgressDialogTask<ArrayList<String>> {


    /**
     * The caller's list reference is stored as given, so changes made to it before the task runs
     * are seen by the request.
     */
    ArrayList<Long> imageIds;
    UserService userService;

    public GetImageUrlsTask(Context context, UserService userService, ArrayList<Long> imageIds) {
        super(context);
        this.userService = userService;
        this.imageIds = imageIds;
    }


    @Override
    protected ArrayList<String> callWithAccount(Account account) throws RequestException, JSONException, IOException {
        ArrayList<String> uris = this.userService.getAttachmentUrls(this.imageIds);
        return uris;
    }

    public GetImageUrlsTask start() {
        execute();
        return this;
    }

}
