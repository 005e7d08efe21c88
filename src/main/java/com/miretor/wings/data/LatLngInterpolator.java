/*
 * Declares no methods; its three nested classes are empty implementations of the interface.
 */
package com.miretor.wings.data;

public interface LatLngInterpolator {

    class Linear implements LatLngInterpolator {
    }

    class LinearFixed implements LatLngInterpolator {
    }

    class Spherical implements LatLngInterpolator {
    }
}
