/*
 * Wraps the map view created by SupportMapFragment in a TouchableWrapper and returns the wrapper
 * as the fragment's layout. getView returns the inner map view instead, so id lookups on the
 * fragment's view search the map's own hierarchy.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miretor.wings.utility.TouchableWrapper;
import com.google.android.gms.maps.SupportMapFragment;

public class MySupportMapFragment extends SupportMapFragment {

    public View mapView;
    public TouchableWrapper touchWrapper;

    @Override
    public View getView() {
        // Null until onCreateView has run.
        return mapView;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mapView = super.onCreateView(inflater, container, savedInstanceState);
        touchWrapper = new TouchableWrapper(getActivity());
        touchWrapper.addView(mapView);
        return touchWrapper;
    }
}
