/*
 * Keeps the last loaded result of an AsyncTaskLoader so a restarted loader can show it at once:
 * onStartLoading replays the cached value and reloads only on a content change or an empty cache,
 * while reset cancels work and drops the cache.
 */
package com.miretor.wings.utility;

import android.content.Context;

public abstract class AsyncLoader<D> extends androidx.loader.content.AsyncTaskLoader<D> {

    private D pendingResult;

    public AsyncLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        // Results arriving after reset are discarded, not cached.
        if (isReset()) {
            return;
        }
        this.pendingResult = data;
        super.deliverResult(data);
    }


    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        pendingResult = null;
    }

    @Override
    protected void onStartLoading() {
        if (pendingResult != null) {
            deliverResult(pendingResult);
        }
        if (takeContentChanged() || pendingResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
