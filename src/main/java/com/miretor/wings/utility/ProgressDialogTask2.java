/*
 * Base for MyRoboAsyncTask subclasses that show an indeterminate MaterialDialog during their work.
 * showProgress replaces any open dialog with one that the user can always cancel, and both success
 * and failure close it; dismissProgress is public so other code can close it as well.
 */
package com.miretor.wings.utility;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.concurrent.Executor;

public abstract class ProgressDialogTask2<E> extends MyRoboAsyncTask<E> {

    protected MaterialDialog progressDialog;

    protected ProgressDialogTask2(Context context) {
        super(context);
    }

    @Override
    protected void handleException(Exception e) {
        Crashlytics.logException(e);
        e.printStackTrace();
        dismissProgress();
    }

    @Override
    protected void onSuccess(E t) {
        dismissProgress();
    }

    public void dismissProgress() {
        // A dialog that exists but is no longer showing keeps its reference; the next showProgress
        // overwrites it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected String getResString(int res) {
        return getContext().getString(res);
    }

    protected void showProgress(int messageId) {
        dismissProgress();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.content(messageId);
        builder.progress(true, 0);
        builder.progressIndeterminateStyle(false);
        builder.cancelable(true);
        progressDialog = builder.show();
    }

    public ProgressDialogTask2(Context context, Executor executor) {
        super(context, executor);
    }
}
