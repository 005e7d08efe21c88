/*
 * Describes one delivery package offer parsed from a server JSON object: identity, route cities,
 * menu details, capacity, price, courier and vehicle type, and delivery labels. The JSON
 * constructor fills every field through the setters, reading the menu fields from a nested "menu"
 * object and the price from a nested "price" object. Null handling differs by field: route cities
 * become empty strings, delivery labels become null, and capacity and the courier fields stay null
 * when absent.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LowestPackageList implements Serializable {

    private Integer id;
    private String name;
    private String code;
    private String fromCity;
    private String toCity;
    private Boolean active;
    private OrderPrice price;
    private Integer menuId;
    private String menuName;
    private String menuDesc;
    private String capacity;
    private CourierType courierType;
    private String vehicleType;
    private String courierTypeIcon;
    private String deliverTypeName;
    private String deliverHelperText;

    public LowestPackageList() {

    }

    /**
     * Throws JSONException when "price" is missing or not an object, since it is read with
     * getJSONObject.
     */
    public LowestPackageList(JSONObject jSon) throws JSONException {

        // optInt gives 0 for a missing id.
        setId(jSon.optInt("id"));
        setName(jSon.optString("name"));
        setCode(jSon.optString("code"));
        setFromCity(jSon.optString("from_city"));
        // optString returns the text "null" for a JSON null value, so this comparison turns a null
        // city into an empty string.
        if("null".equals(getFromCity()))
        setFromCity("");
        setToCity(jSon.optString("to_city"));
        if("null".equals(getToCity()))
            setToCity("");
        // A missing "active" gives false, not null.
        setActive(jSon.optBoolean("active"));
        // Each of the three menu lines looks up "menu" again; all three read the same nested
        // object.
        setMenuId(jSon.optJSONObject("menu").optInt("id"));
        setMenuName(jSon.optJSONObject("menu").optString("name"));
        setMenuDesc(jSon.optJSONObject("menu").optString("description"));
        // Left null, not empty, when capacity is absent or null.
        if (!jSon.isNull("capacity"))
            setCapacity(jSon.optString("capacity"));
        setPrice(new OrderPrice(jSon.getJSONObject("price")));

        if (!jSon.isNull("courier_type")) {
            // Checked for null first so CourierType.fromValue only sees a real value; otherwise
            // courierType stays null.
            setCourierType(CourierType.fromValue(jSon.optString("courier_type")));
        }

        if (!jSon.isNull("courier_type_icon"))
            setCourierTypeIcon(jSon.optString("courier_type_icon"));

        // Read without a null check; a missing key gives an empty string.
        setVehicleType(jSon.optString("vehicle_type"));

        // The JSON key is "delivery_label", not the field name.
        setDeliverTypeName(jSon.optString("delivery_label"));
        // Unlike the cities, a "null" label becomes null, so callers must check the labels for
        // null rather than for empty text.
        if ("null".equals(getDeliverTypeName()))
            setDeliverTypeName(null);
        setDeliverHelperText(jSon.optString("delivery_label_helper"));
        if ("null".equals(getDeliverHelperText()))
            setDeliverHelperText(null);
    }

    public Boolean getActive() {
        return active;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getCode() {
        return code;
    }

    public CourierType getCourierType() {
        return courierType;
    }

    public String getCourierTypeIcon() {
        return courierTypeIcon;
    }

    public String getDeliverHelperText() {
        return deliverHelperText;
    }

    public String getDeliverTypeName() {
        return deliverTypeName;
    }

    public String getFromCity() {
        return fromCity;
    }

    public Integer getId() {
        return id;
    }

    public String getMenuDesc() {
        return menuDesc;
    }

    public Integer getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getName() {
        return name;
    }

    public OrderPrice getPrice() {
        return price;
    }

    public String getToCity() {
        return toCity;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCourierType(CourierType courierType) {
        this.courierType = courierType;
    }

    public void setCourierTypeIcon(String courierTypeIcon) {
        this.courierTypeIcon = courierTypeIcon;
    }

    public void setDeliverHelperText(String deliverHelperText) {
        this.deliverHelperText = deliverHelperText;
    }

    public void setDeliverTypeName(String deliverTypeName) {
        this.deliverTypeName = deliverTypeName;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMenuDesc(String menuDesc) {
        this.menuDesc = menuDesc;
    }

    public void setMenuId(Integer menuId) {
        this.menuId = menuId;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(OrderPrice price) {
        this.price = price;
    }

    public void setToCity(String toCity) {
        this.toCity = toCity;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }
}
