/*
 * Holds a city's id, name and code, built empty and set field by field or read from a JSON object.
 * It is Serializable so that it can travel inside an AddressBookItem.
 */
package com.miretor.wings.ui.shopping;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CityItem implements Serializable {
    private Long id;
    private String name;
    private String code;

    public CityItem() {

    }

    public String getCode() {
        return code;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keys are tested only with has(), so an absent key leaves its field null, while a value of
     * the wrong type makes the getter throw JSONException.
     */
    public CityItem(JSONObject jsonCity) throws JSONException {
        if (jsonCity.has("id")) {
            this.setId(jsonCity.getLong("id"));
        }

        if (jsonCity.has("name")) {
            this.setName(jsonCity.getString("name"));
        }

        if (jsonCity.has("code")) {
            this.setCode(jsonCity.getString("code"));
        }
    }
}
