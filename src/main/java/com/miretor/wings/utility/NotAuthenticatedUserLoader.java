/*
 * Loader base whose background load always goes to loadData, which subclasses implement; the
 * activity field is filled by member injection.
 */
package com.miretor.wings.utility;

import android.app.Activity;
import android.content.Context;

import javax.inject.Inject;

public abstract class NotAuthenticatedUserLoader<D> extends
    AsyncLoader<D> {

    @Inject
    protected Activity activity;

    /**
     * final, so subclasses cannot bypass loadData.
     */
    @Override
    public final D loadInBackground() {
        return loadData();
    }

    public NotAuthenticatedUserLoader(final Context context) {
        super(context);
    }

    /**
     * Load data
     *
     * @return data loaded
     */
    public abstract D loadData();

}
