/*
 * Holds a marketplace country parsed from JSON: its id, name, short name, phone and coordinates.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class CountryMarketPlace implements Serializable {

    private long id;
    private String countryName;
    private String shortName;
    private String phone;
    private double lat;
    private double lon;

    public CountryMarketPlace(JSONObject jo) {
        // optLong gives 0 for a missing id, and a missing name or description gives an empty
        // string.
        this.id = jo.optLong("id");
        this.countryName = jo.optString("name");
        // shortName is read from the description key.
        this.shortName = jo.optString("description");
        if (!jo.isNull("phone")) this.phone = jo.optString("phone");
        // A missing or non-numeric lat or lon becomes NaN, since optDouble gets no default here;
        // phone stays null when absent.
        this.lat = jo.optDouble("lat");
        this.lon = jo.optDouble("lon");
    }

    public String getCountryName() {
        return countryName;
    }

    public long getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getPhone() {
        return phone;
    }

    public String getShortName() {
        return shortName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

}
