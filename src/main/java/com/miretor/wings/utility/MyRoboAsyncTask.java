/*
 * SafeAsyncTask base that keeps a Context for subclasses. Its call returns null, so subclasses
 * override call with their background work, as the package menu load does.
 */
package com.miretor.wings.utility;

import android.content.Context;

import java.util.concurrent.Executor;

public abstract class MyRoboAsyncTask<ResultT> extends SafeAsyncTask<ResultT> {

    protected Context context;

    protected MyRoboAsyncTask(Context context) {
        super();
        this.context = context;
    }

    protected MyRoboAsyncTask(Context context, Executor executor) {
        super(executor);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public ResultT call() throws Exception {
        return null;
    }
}
