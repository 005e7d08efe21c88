package com.miretor.wings.utility;

import android.content.Context;

/**
 * Keeps the last delivered result so it can be delivered again on restart without reloading.
 */
public abstract class AsyncLoader<D> extends d.m.b.a<D> {

    private D pendingResult;

    public AsyncLoader(Context context) {
        super(context);
    }

    @Override
    public void f(D data) {
        // Results that arrive after a reset are dropped and not cached.
        if (j()) {
            return;
        }
        this.pendingResult = data;
        super.f(data);
    }


    @Override
    protected void o() {
        super.o();
        q();
        // Cleared after stopping so a later start reloads.
        pendingResult = null;
    }

    @Override
    protected void p() {
        if (pendingResult != null) {
            f(pendingResult);
        }
        // Reloads when content has changed or nothing is cached yet.
        if (w() || pendingResult == null) {
            h();
        }
    }

    @Override
    protected void q() {
        b();
    }
}
