/*
 * Integer id and display name pair, as built by RecipientDropDownEnum.getSelectItems from enum ids
 * and labels.
 */
package com.miretor.wings.data;

import java.io.Serializable;

public class SelectItemList implements Serializable {
    private Integer id;
    private String name;

    public SelectItemList() {

    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }


    public SelectItemList(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Returns the bare name, so anything rendering the object through toString shows just the
     * label.
     */
    @Override
    public String toString() {
        return name;
    }
}
