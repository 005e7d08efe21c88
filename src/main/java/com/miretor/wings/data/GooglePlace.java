/*
 * Plain serializable holder for a place's name, surrounding-area text, country code and
 * coordinates, filled only through setters.
 */
package com.miretor.wings.data;

import java.io.Serializable;

public class GooglePlace implements Serializable {

    private String countryCode;
    private String name;
    /**
     * Primitive coordinates default to 0.0 until set, so an unset place reads as latitude 0,
     * longitude 0 rather than null.
     */
    private double latitude;
    private double longitude;
    private String vicinity;

    public String getCountryCode() {
        return countryCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getVicinity() {
        return vicinity;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }

    public GooglePlace () {

    }

}
