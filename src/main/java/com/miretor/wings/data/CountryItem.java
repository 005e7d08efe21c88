/*
 * Describes a country with its name, short name, phone code and image URL, and orders countries by
 * name.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryItem implements Serializable, Comparable<CountryItem> {

    private String name;
    private String countryShortName;
    private String phoneCode;
    private String imageUrl;

    /**
     * The short name comes from the caller, not the JSON; getString throws JSONException when name
     * or phoneCode is missing, and imageUrl stays null until setImageURL is called.
     */
    public CountryItem(String countryShortName, JSONObject jo) throws JSONException {
        this.countryShortName = countryShortName;
        this.name = jo.getString("name");
        this.phoneCode = jo.getString("phoneCode");
    }

    public String getCountryShortName() {
        return countryShortName;
    }

    public String getImageURL() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
    }

    public void setImageURL(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    @Override
    public String toString() {
        // Joins the three text fields, one per line, and leaves out imageUrl.
        return "Name:" + name + "\n" + "ShortName:" + countryShortName + "\n" + "phoneCode:" + phoneCode + "\n";
    }

    @Override
    public int compareTo(CountryItem another) {
        return this.getName().compareTo(another.getName());
    }
}
