/*
 * Describes one package type as a serializable bean, filled either by setters or from a JSON
 * object. From JSON it reads the id, name, code, capacity, courier type, delivery label, both
 * cities and the nested menu name. Absent or null capacity, label, city and menu values become
 * empty strings, while courierType can stay null, and resId is set only through its setter.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageItem implements Serializable {
    private Long id;
    private String capacity;
    private String code;
    private CourierType courierType;
    private String deliverTypeName;
    private String fromCity;
    private String itemTypeName;
    private String name;
    private int resId;
    private String toCity;

    public PackageItem() {
    }

    public String getCapacity() {
        return this.capacity;
    }

    public String getCode() {
        return this.code;
    }

    public CourierType getCourierType() {
        return this.courierType;
    }

    public String getDeliverTypeName() {
        return this.deliverTypeName;
    }

    public String getFromCity() {
        return this.fromCity;
    }

    public Long getId() {
        return this.id;
    }

    public String getItemTypeName() {
        return this.itemTypeName;
    }

    public String getName() {
        return this.name;
    }

    public int getResId() {
        return this.resId;
    }

    public String getToCity() {
        return this.toCity;
    }

    public void setCapacity(String str) {
        this.capacity = str;
    }

    public void setCode(String str) {
        this.code = str;
    }

    public void setCourierType(CourierType courierType) {
        this.courierType = courierType;
    }

    public void setDeliverTypeName(String str) {
        this.deliverTypeName = str;
    }

    public void setFromCity(String str) {
        this.fromCity = str;
    }

    public void setId(Long l) {
        this.id = l;
    }

    public void setItemTypeName(String str) {
        this.itemTypeName = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setResId(int i) {
        this.resId = i;
    }

    public void setToCity(String str) {
        this.toCity = str;
    }

    public PackageItem(JSONObject json) throws JSONException {
        this.id = Long.valueOf(json.optLong("id"));
        this.name = json.optString("name");
        this.code = json.optString("code");
        // str holds the empty string used as the fallback for the text fields below.
        String str = "";
        if (!json.isNull("capacity")) {
            this.capacity = json.optString("capacity");
        } else {
            this.capacity = str;
        }
        // courierType stays null when courier_type is absent or null.
        if (!json.isNull("courier_type")) {
            this.courierType = CourierType.fromValue(json.optString("courier_type"));
        }
        // optString yields the text "null" for JSON nulls
        this.deliverTypeName = json.optString("delivery_label");
        // Any value whose text equals "null" becomes empty, so a literal string "null" sent by the
        // server is cleared too.
        if ("null".equals(this.deliverTypeName)) {
            this.deliverTypeName = str;
        }
        this.fromCity = json.optString("from_city");
        if ("null".equals(this.fromCity)) {
            this.fromCity = str;
        }
        this.toCity = json.optString("to_city");
        if ("null".equals(this.toCity)) {
            this.toCity = str;
        }
        // menu is optional. {"menu":{"name":"Box"}} gives itemTypeName "Box", and a missing or
        // null menu gives an empty string; a menu that is present but not an object makes
        // getJSONObject throw JSONException.
        if (!json.has("menu") || json.isNull("menu")) {
            this.itemTypeName = str;
        } else {
            this.itemTypeName = json.getJSONObject("menu").optString("name");
        }
    }
}
