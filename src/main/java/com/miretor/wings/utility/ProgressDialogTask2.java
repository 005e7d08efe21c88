package com.miretor.wings.utility;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import e.a.a.f_2;

import java.util.concurrent.Executor;

/**
 * Variant on MyRoboAsyncTask. Its dialog is always built cancelable.
 */
public abstract class ProgressDialogTask2<E> extends MyRoboAsyncTask<E> {

    protected f_2 progressDialog;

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

    /**
     * The reference is cleared only when the dialog is showing, so a dialog that was already
     * closed stays referenced until the next dismiss.
     */
    public void dismissProgress() {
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
        f_2.d_2 builder = new f_2.d_2(getContext());
        builder.g(messageId);
        builder.A(true, 0);
        builder.B(false);
        builder.e(true);
        progressDialog = builder.C();
    }

    public ProgressDialogTask2(Context context, Executor executor) {
        super(context, executor);
    }
}
