/*
 * Marketplace settings record built from a JSON object: top-level keys give the id, country, name,
 * zone, currency and custom flag, and a nested setting.settings object gives numeric and boolean
 * options, each with its own default when absent. Setters and the no-argument constructor let it
 * be filled by hand instead, in which case every field starts null.
 */
package com.miretor.wings.data;

import com.miretor.wings.ui.international.CountryInterItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsItem implements Serializable {
    /**
     * Boxed types let hand-built instances report null where the JSON constructor would supply a
     * default.
     */
    private Integer marketPlaceId;
    private CountryInterItem country;
    private String name;
    private String zoneId;
    private String currency;
    private Boolean custom;
    private Boolean receiveOrdersFromWing;
    private Integer decimalPoint;
    private Boolean disableInternationalOrders;
    private Boolean disableReferenceId;
    private Boolean newModelEnabled;
    private Boolean disableMandatoryFieldsOnOrderForm;
    private Boolean defaultOrderCreationEnabled;

    public SettingsItem() {

    }

    public CountryInterItem getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public Boolean getCustom() {
        return custom;
    }

    public Integer getDecimalPoint() {
        return decimalPoint;
    }

    public Boolean getDefaultOrderCreationEnabled() {
        return defaultOrderCreationEnabled;
    }

    public Boolean getDisableInternationalOrders() {
        return disableInternationalOrders;
    }

    public Boolean getDisableMandatoryFieldsOnOrderForm() {
        return disableMandatoryFieldsOnOrderForm;
    }

    public Boolean getDisableReferenceId() {
        return disableReferenceId;
    }

    public Integer getMarketPlaceId() {
        return marketPlaceId;
    }

    public String getName() {
        return name;
    }

    public Boolean getNewModelEnabled() {
        return newModelEnabled;
    }

    public Boolean getReceiveOrdersFromWing() {
        return receiveOrdersFromWing;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setCountry(CountryInterItem country) {
        this.country = country;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustom(Boolean custom) {
        this.custom = custom;
    }

    public void setDecimalPoint(Integer decimalPoint) {
        this.decimalPoint = decimalPoint;
    }

    public void setDefaultOrderCreationEnabled(Boolean defaultOrderCreationEnabled) {
        this.defaultOrderCreationEnabled = defaultOrderCreationEnabled;
    }

    public void setDisableInternationalOrders(Boolean disableInternationalOrders) {
        this.disableInternationalOrders = disableInternationalOrders;
    }

    public void setDisableMandatoryFieldsOnOrderForm(Boolean disableMandatoryFieldsOnOrderForm) {
        this.disableMandatoryFieldsOnOrderForm = disableMandatoryFieldsOnOrderForm;
    }

    public void setDisableReferenceId(Boolean disableReferenceId) {
        this.disableReferenceId = disableReferenceId;
    }

    public void setMarketPlaceId(Integer marketPlaceId) {
        this.marketPlaceId = marketPlaceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewModelEnabled(Boolean newModelEnabled) {
        this.newModelEnabled = newModelEnabled;
    }

    public void setReceiveOrdersFromWing(Boolean receiveOrdersFromWing) {
        this.receiveOrdersFromWing = receiveOrdersFromWing;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public SettingsItem(JSONObject json) throws JSONException {
        // optInt yields 0 when marketplace_id is absent or not numeric, so 0 cannot be told apart
        // from a real id of 0.
        this.marketPlaceId = json.optInt("marketplace_id");
        // isNull is true both for a JSON null and for a missing key, so country stays null in
        // either case.
        if(!json.isNull("country")) {
            this.country = new CountryInterItem(json.getJSONObject("country"));
        }
        // optString returns the empty string for a missing key, so a missing name, zone or
        // currency never leaves these fields null.
        this.name = json.optString("name");
        this.zoneId = json.optString("zone_id");
        this.currency = json.optString("currency");
        this.custom = json.optBoolean("custom", false);
        // Both nested objects are required: getJSONObject throws JSONException when setting or
        // settings is missing or not an object, so the whole construction fails.
        JSONObject settings = json.getJSONObject("setting").getJSONObject("settings");
        // With no decimalPoint key, two decimal places are assumed.
        this.decimalPoint = settings.optInt("decimalPoint", 2);
        this.disableInternationalOrders = settings.optBoolean("disableInternationalOrders", false);
        // The only option defaulting to true: receiving orders stays enabled unless
        // receiveWingOrders is explicitly false.
        this.receiveOrdersFromWing = settings.optBoolean("receiveWingOrders", true);
        // disableReferenceId is read from the orderReferenceIdVisibility key, so it holds exactly
        // that key's boolean, or false when absent.
        this.disableReferenceId = settings.optBoolean("orderReferenceIdVisibility", false);
        this.newModelEnabled = settings.optBoolean("newModelEnabled", false);
        this.disableMandatoryFieldsOnOrderForm = settings.optBoolean("disableMandatoryFieldsOnOrderForm", false);
        this.defaultOrderCreationEnabled = settings.optBoolean("defaultOrderCreationEnabled", false);
    }
}
