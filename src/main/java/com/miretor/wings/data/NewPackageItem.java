/*
 * Holds one delivery package option parsed from server JSON: id, delivery label and helper text,
 * vehicle type, price and an optional cut-off time. The constructor throws JSONException when
 * "price" is not an object or when the cut-off branch reads a missing key.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPackageItem implements Serializable {

    private Integer id;
    private String name;
    private String deliverLabelHelper;
    private String vehicleType;
    private OrderPrice orderPrice;
    private Boolean hasCutOffTime;
    private String cutOffTimeEnd;

    public NewPackageItem() {

    }

    public NewPackageItem(JSONObject json) throws JSONException {
        id = json.optInt("id");
        // The display name comes from "delivery_label", not from a "name" key.
        name = json.optString("delivery_label");
        deliverLabelHelper = json.optString("delivery_label_helper");
        // A missing flag counts as no cut-off.
        hasCutOffTime = json.optBoolean("has_cutoff_time", false);
        // Only this exact case, no cut-off with "cutoff_end" present as JSON null, leaves
        // cutOffTimeEnd null; every other case reads the value, and an absent key reaches
        // getString, which throws JSONException.
        if (!hasCutOffTime && json.has("cutoff_end") && json.isNull("cutoff_end")) {
            cutOffTimeEnd = null;
        } else {
            // Keeps the first five characters, so "18:30:00" becomes "18:30"; the value must be at
            // least five characters long or substring throws.
            cutOffTimeEnd = json.getString("cutoff_end").substring(0, 5);
        }
        vehicleType = json.optString("vehicle_type");
        // getJSONObject throws when "price" is missing, so every package must carry a price.
        JSONObject priceJSon = json.getJSONObject("price");
        orderPrice = new OrderPrice(priceJSon);
    }


    public String getCutOffTimeEnd() {
        return cutOffTimeEnd;
    }

    public String getDeliverLabelHelper() {
        return deliverLabelHelper;
    }

    public Boolean getHasCutOffTime() {
        return hasCutOffTime;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public OrderPrice getOrderPrice() {
        return orderPrice;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setCutOffTimeEnd(String cutOffTimeEnd) {
        this.cutOffTimeEnd = cutOffTimeEnd;
    }

    public void setDeliverLabelHelper(String deliverLabelHelper) {
        this.deliverLabelHelper = deliverLabelHelper;
    }

    public void setHasCutOffTime(Boolean hasCutOffTime) {
        this.hasCutOffTime = hasCutOffTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderPrice(OrderPrice orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }
}
