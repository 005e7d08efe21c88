package com.miretor.wings.utility;

import android.content.Context;
import android.util.Log;

/**
 * Loader that keeps the exception thrown by loadData. On failure the data given to the
 * constructor is delivered, and getException returns what was thrown.
 *
 * @param <D> the type of the loaded data
 */
public abstract class ThrowableLoader<D> extends AsyncLoader<D> {

    private final D data;

    private Exception exception;

    public ThrowableLoader(Context context, D data) {
        super(context);
        this.data = data;
    }

    @Override
    public D loadInBackground() {
        exception = null;
        try {
            return loadData();
        } catch (Exception e) {
            Log.d("Wing", "Exception loading data", e);
            exception = e;
            return data;
        }
    }

    /**
     * Returns the exception of the last load, or null when it succeeded.
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Load data
     *
     * @return data
     */
    public abstract D loadData() throws Exception;
}
