/*
 * Base for authenticated background tasks that show an indeterminate MaterialDialog while they
 * work. Subclasses call showProgress, which first closes any open dialog, and both onSuccess and
 * handleException close it again; the cancelable flag is read only when the dialog is built, so
 * set it before calling showProgress.
 */
package com.miretor.wings.utility;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.miretor.wings.accounts.AuthenticatedUserTask;

import com.afollestad.materialdialogs.MaterialDialog;

public abstract class ProgressDialogTask<E> extends AuthenticatedUserTask<E> {

    protected MaterialDialog progressDialog;
    protected boolean cancelable = true;

    protected ProgressDialogTask(Context context) {
        super(context);
    }

    @Override
    protected void handleException(Exception e) {
        // Failures are logged to Crashlytics and the dialog is closed; the exception is not
        // rethrown.
        Crashlytics.logException(e);
        e.printStackTrace();
        dismissProgress();
    }

    @Override
    protected void onSuccess(E t) throws Exception {
        dismissProgress();
    }

    protected void dismissProgress() {
        if (progressDialog == null) return;
        progressDialog.dismiss();
        // Cleared after dismissing, so repeated calls do nothing.
        progressDialog = null;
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
        builder.cancelable(cancelable);
        progressDialog = builder.show();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
