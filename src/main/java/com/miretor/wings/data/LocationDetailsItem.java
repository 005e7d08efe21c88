/*
 * Reads a location's city, country and neighborhood from one JSON object, each as a SelectItem
 * built from a nested object. A part that is missing or null in the JSON leaves its field null.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class LocationDetailsItem implements Serializable {

    private SelectItem cityData;
    private SelectItem countryData;
    private SelectItem neighborhoodData;

    public LocationDetailsItem(JSONObject json) {
        // isNull covers both an absent key and a JSON null, so setData runs only when the key
        // holds a non-null value.
        if (!json.isNull("city"))
            cityData = setData(json.optJSONObject("city"));

        if (!json.isNull("country"))
            countryData = setData(json.optJSONObject("country"));

        if (!json.isNull("neighborhood"))
            neighborhoodData = setData(json.optJSONObject("neighborhood"));

    }

    /**
     * Builds the SelectItem from a nested object: id defaults to 0, and name and code default to
     * empty strings when absent or null, so {"id": 7} gives id 7 with name and code both "".
     */
    private SelectItem setData(JSONObject json) {
        Long id = json.optLong("id", 0);
        String name = "";
        String code = "";
        if (!json.isNull("name"))
            name = json.optString("name");
        if (!json.isNull("code"))
            code = json.optString("code");
        return new SelectItem(id, name, code);
    }

    public SelectItem getCityData() {
        return cityData;
    }

    public SelectItem getCountryData() {
        return countryData;
    }

    public SelectItem getNeighborhoodData() {
        return neighborhoodData;
    }

    public void setCityData(SelectItem cityData) {
        this.cityData = cityData;
    }

    public void setCountryData(SelectItem countryData) {
        this.countryData = countryData;
    }

    public void setNeighborhoodData(SelectItem neighborhoodData) {
        this.neighborhoodData = neighborhoodData;
    }

}
