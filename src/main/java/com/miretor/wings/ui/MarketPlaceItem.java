/*
 * Serializable marketplace settings parsed from one JSON object, with getters and setters for each
 * value. Missing keys get defaults in the constructor: 0 for the id, 2 decimal places, custom true
 * and an empty id list. The country, name, zone and currency stay null.
 */
package com.miretor.wings.ui;

import com.miretor.wings.data.CountryMarketPlace;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketPlaceItem implements Serializable {

    int decimalPoint;
    String zoneID;
    private int marketPlaceId;
    private String appName;
    private String currency;
    private Boolean custom;
    private CountryMarketPlace country;
    private ArrayList<Integer> marketPlaceIds;

    /**
     * isNull is true both for a missing key and for a JSON null, so either case gives 0.
     */
    public MarketPlaceItem(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("marketplace_id")) {
            this.marketPlaceId = jsonObject.optInt("marketplace_id");
        } else {
            this.marketPlaceId = 0;
        }

        // The list is created before any parsing, so getMarketPlaceIds returns a non-null list
        // after construction. getJSONArray and getInt throw JSONException if the value is not an
        // array or holds a non-numeric element.
        marketPlaceIds = new ArrayList<>();
        if (!jsonObject.isNull("marketplace_ids")) {
            JSONArray mArray = jsonObject.getJSONArray("marketplace_ids");
            for(int i = 0, count = mArray.length(); i< count; i++) {
                marketPlaceIds.add(mArray.getInt(i));
            }
        }

        // optInt falls back to 2 when the key is missing or not numeric: {"decimal_point":0} gives
        // 0, but {} gives 2.
        this.decimalPoint = jsonObject.optInt("decimal_point", 2);
        // A country value that is not a JSON object makes getJSONObject throw JSONException.
        if (!jsonObject.isNull("country")) {
            JSONObject countryObject = jsonObject.getJSONObject("country");
            this.country = new CountryMarketPlace(countryObject);
        }
        if (!jsonObject.isNull("name")) {
            this.appName = jsonObject.optString("name");
        }
        if (!jsonObject.isNull("zone_id")) {
            this.zoneID = jsonObject.optString("zone_id");
        }
        if (!jsonObject.isNull("currency")) {
            this.currency = jsonObject.optString("currency");
        }

        // optBoolean gives true when the key is absent or its value is neither a boolean nor a
        // "true" or "false" string.
        this.custom = jsonObject.optBoolean("custom", true);
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCurrency() {
        return currency;
    }

    public Boolean getCustom() {
        return custom;
    }

    public void setCustom(Boolean custom) {
        this.custom = custom;
    }

    public CountryMarketPlace getCountry() {
        return country;
    }

    public void setCountry(CountryMarketPlace country) {
        this.country = country;
    }

    public int getDecimalPoint() {
        return decimalPoint;
    }

    public int getMarketPlaceId() {
        return marketPlaceId;
    }

    public void setMarketPlaceId(int marketPlaceId) {
        this.marketPlaceId = marketPlaceId;
    }

    public ArrayList<Integer> getMarketPlaceIds() {
        return marketPlaceIds;
    }

    public void setMarketPlaceIds(ArrayList<Integer> marketPlaceIds) {
        this.marketPlaceIds = marketPlaceIds;
    }

    public String getZoneID() {
        return zoneID;
    }

    public void setZoneID(String zoneID) {
        this.zoneID = zoneID;
    }
}
