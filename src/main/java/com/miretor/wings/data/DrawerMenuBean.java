/*
 * Pairs a drawer menu title with a numeric id; the one-argument constructor leaves id at 0 until
 * setId is called.
 */
package com.miretor.wings.data;

public class DrawerMenuBean {
    protected String title;
    protected int id;

    public DrawerMenuBean(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DrawerMenuBean(String title, int id) {
        this.title = title;
        this.id = id;
    }
}
