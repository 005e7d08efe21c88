/*
 * Serializable id, name, code and phone record, filled through constructors and setters or from a
 * JSON object.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class SelectItem implements Serializable {
    private Long id;
    private String name;
    private String phone;


    public String getCode() {
        return code;
    }

    private String code;

    /**
     * Leaves every field null.
     */
    public SelectItem() {

    }
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone(){
        return phone;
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
    public void setPhone(String phone){
        this.phone=phone;
    }

    public SelectItem(Long id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }
    /**
     * Leaves code and phone null.
     */
    public SelectItem(Long id, String name) {
        this.id = id;
        this.name = name;
    }
    public SelectItem(Long id, String name,  String code, String extra1, String extra2) {
        this.id = id;
        this.name = name;
        this.code = code;
    }
    /**
     * Missing keys become the org.json opt defaults: id 0, and the empty string for name and code.
     */
    public SelectItem(JSONObject json) {
        this.id = json.optLong("id");
        this.name = json.optString("name");
        this.code = json.optString("code");
        // A null or absent phone becomes the empty string rather than null, so getPhone needs no
        // null check after this constructor.
        if(!json.isNull("phone"))
            this.phone = json.optString("phone");
        else
            this.phone="";
        if(!json.isNull("parent_code")) {
            String parent_code = json.optString("parent_code");
        }
        if(!json.isNull("gparent_code")) {
            String gparent_code = json.optString("gparent_code");
        }

    }
}
