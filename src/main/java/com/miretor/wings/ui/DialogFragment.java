/*
 * Base fragment that gives subclasses injected API services, package info, analytics handles and a
 * view finder. onCreate reads the analytics tracker and Firebase instance from the application,
 * then asks the application component to fill the @Inject fields. Those fields are therefore null
 * until super.onCreate has run. viewFinder exists only once onViewCreated has run with the
 * fragment's root view.
 */
package com.miretor.wings.ui;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.data.client.UserService;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import javax.inject.Inject;

public abstract class DialogFragment extends Fragment {


    @Inject
    protected PublicService publicService;
    @Inject protected UserService userService;
    @Inject
    protected ShoppingService shoppingService;
    @Inject
    protected PackageInfo info;
    protected Tracker tracker;
    protected FirebaseAnalytics firebaseAnalytics;
    protected ViewFinder viewFinder;

    /**
     * Static, so it works without a fragment instance; it delegates to AccountUtils.
     */
    public static boolean isLoggedIn() {
        return AccountUtils.isLoggedIn();
    }

    /**
     * Both casts assume the application is a WingApplication, and any other application class
     * throws ClassCastException.
     */
    private void injectSelf() {
        ((WingApplication)getContext().getApplicationContext()).getApplicationComponent().inject(this);
    }

    /**
     * Relies on getActivity() being non-null, which holds because a fragment is attached before
     * onCreate.
     */
    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((WingApplication)getActivity().getApplication()).getDefaultTracker();
        WingApplication application = (WingApplication) getActivity().getApplication();
        firebaseAnalytics = application.getFireBaseAnalytics();

        injectSelf();
    }

    @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tracker = ((WingApplication)getActivity().getApplication()).getDefaultTracker();
        viewFinder = new ViewFinder(view);
    }


    /**
     * Lets callbacks that complete after the fragment detaches check before touching the activity.
     */
    protected boolean isActivityAttached() {
        return getActivity() != null;
    }
}
