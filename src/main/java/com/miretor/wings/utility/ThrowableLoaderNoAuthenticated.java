package com.miretor.wings.utility;

import android.content.Context;

/**
 * ThrowableLoader for data that needs no signed-in account.
 *
 * @param <D> the type of the loaded data
 */
public abstract class ThrowableLoaderNoAuthenticated<D> extends ThrowableLoader<D> {

    public ThrowableLoaderNoAuthenticated(Context context, D data) {
        super(context, data);
    }
}
