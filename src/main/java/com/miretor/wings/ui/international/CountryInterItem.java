/*
 * Serializable country record, built either from explicit values or from a JSON object, and passed
 * between screens in intent extras. The JSON constructor accepts alternative field names. The sort
 * name comes from "sort_name", or else from "description". The longitude comes from "lng", or else
 * from "lon". Missing coordinates become 0.0.
 */
package com.miretor.wings.ui.international;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryInterItem implements Serializable {
    private Long     countryId;
    private String   sortName;
    private String   name;

    private double   latitude;
    private double   longitude;

    public CountryInterItem() {
    }

    public Long getCountryId() {
        return countryId;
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

    public String getSortName() {
        return sortName;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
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

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    /**
     * Latitude and longitude stay at their default 0.0.
     */
    public CountryInterItem(Long _countryId, String _sortName, String _name) {
        countryId = _countryId;
        sortName = _sortName;
        name = _name;
    }

    public CountryInterItem(JSONObject object) throws JSONException{
        // "id" and "name" are required; getLong and getString throw JSONException when they are
        // absent.
        countryId = object.getLong("id");
        // When both "sort_name" and "description" are null or absent, sortName stays null.
        if(!object.isNull("sort_name")) {
            sortName =  object.getString("sort_name");
        } else if(!object.isNull("description")) {
            sortName =  object.getString("description");
        }
        name = object.getString("name");

        if(object.isNull("lat")) {
            latitude = 0.0;
        } else {
            latitude = object.getDouble("lat");
        }

        // Example: {"lon": 51.5} with no "lng" gives a longitude of 51.5; with neither key the
        // longitude is 0.0.
        if(!object.isNull("lng")) {
            longitude = object.getDouble("lng");
        } else if(!object.isNull("lon")) {
            longitude = object.getDouble("lon");
        } else {
            longitude = 0.0;
        }

    }
}
