/*
 * Uploads one file through UserService.uploadFile and returns the resulting FileUploadData as the
 * task result. startUpload shows the uploading message before execute, then returns this task so
 * the caller can keep a reference.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.FileUploadData;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask2;

import java.io.File;

import org.json.JSONException;

public class FileUploadTask extends ProgressDialogTask2<FileUploadData> {

    private UserService userService;
    private File file;

    public FileUploadTask(Context context, UserService userService, File file) {
        super(context);
        this.file = file;
        this.userService = userService;
    }

    @Override
    public FileUploadData call() throws RequestException, JSONException, IOException {
        return userService.uploadFile(file);
    }

    /**
     * Shows progress first, so the message is visible before execution starts.
     */
    public FileUploadTask startUpload() {
        this.showProgress(R.string.uploading);
        this.execute();
        return this;
    }
}
