/*
 * Holds only a title, which stays null until setTitle is called.
 */
package com.miretor.wings.data;

public class HeaderItem {

    private String title;

    public HeaderItem(){}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
