/*
 * Serializable item with an id, a name and an int resource id, filled through setters.
 */
package com.miretor.wings.data;

import java.io.Serializable;

public class News implements Serializable {

    /**
     * Starts at 0 rather than null, so getId returns 0 for an item whose id was never set.
     */
    private Long id=0L;
    private String name;
    private int resId;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
