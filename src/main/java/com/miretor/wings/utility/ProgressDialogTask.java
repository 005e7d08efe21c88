package com.miretor.wings.utility;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.miretor.wings.accounts.AuthenticatedUserTask;

import e.a.a.f_2;

/**
 * A user task that shows an optional progress dialog and closes it on both success and failure.
 */
public abstract class ProgressDialogTask<E> extends AuthenticatedUserTask<E> {

    protected f_2 progressDialog;
    protected boolean cancelable = true;

    protected ProgressDialogTask(Context context) {
        super(context);
    }

    @Override
    protected void handleException(Exception e) {
        Crashlytics.logException(e);
        e.printStackTrace();
        dismissProgress();
    }

    @Override
    protected void onSuccess(E t) throws Exception {
        dismissProgress();
    }

    /**
     * Safe to call more than once: the dialog reference is cleared after dismissal.
     */
    protected void dismissProgress() {
        if (progressDialog == null) return;
        progressDialog.dismiss();
        progressDialog = null;
    }

    protected String getResString(int res) {
        return getContext().getString(res);
    }

    /**
     * Any dialog already showing is closed first, so at most one is open per task. cancelable must
     * be set before this call to take effect.
     */
    protected void showProgress(int messageId) {
        dismissProgress();
        f_2.d_2 builder = new f_2.d_2(getContext());
        builder.g(messageId);
        builder.A(true, 0);
        builder.B(false);
        builder.e(cancelable);
        progressDialog = builder.C();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
