/*
 * Base activity that sets up a view finder and analytics handles on create. It also offers typed
 * readers for the launching intent's extras and a way back to the home screen.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.os.Bundle;

import com.miretor.wings.WingApplication;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.Serializable;

public abstract class DialogFragmentActivity extends BaseActivity {


    protected Tracker tracker;
    protected ViewFinder viewFinder;
    protected FirebaseAnalytics firebaseAnalytics;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewFinder = new ViewFinder(this);
        tracker = ((WingApplication)getApplication()).getDefaultTracker();
        WingApplication application = (WingApplication) getApplication();
        firebaseAnalytics = application.getFireBaseAnalytics();
    }



    /**
     * A missing key gives false, never null, despite the boxed return type.
     */
    protected Boolean readBooleanExtra(String key) {
        return getIntent().getBooleanExtra(key, false);
    }

    /**
     * -1 stands for a missing key, so callers cannot tell it apart from a real stored -1.
     */
    protected int readIntExtra(String key) {
        return getIntent().getIntExtra(key,-1);
    }

    /**
     * The cast is unchecked: a value of another type only fails with ClassCastException where the
     * caller assigns it. A missing key returns null.
     */
    @SuppressWarnings("unchecked")
    protected <V extends Serializable> V readSerializableExtra(String key) {
        return (V) getIntent().getSerializableExtra(key);
    }

    protected String readStringExtra(String key) {
        return getIntent().getStringExtra(key);
    }


    /**
     * finish() removes this screen first. CLEAR_TOP with SINGLE_TOP then brings an existing
     * HomeActivity forward, removes the activities above it, and hands this intent to that
     * instance instead of creating a new one.
     */
    public void navigateHome(){
        finish();
        Intent to = new Intent(this, HomeActivity.class);
        to.setAction("action.home");
        to.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
        );

        DialogFragmentActivity.this.startActivity(to);
    }


}
