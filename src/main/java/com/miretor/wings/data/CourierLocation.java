/*
 * Plain serializable holder for a contact's company, name, phone and email, plus an address made
 * of street, room, city and post code. It has only the default constructor, so every field starts
 * null and is filled only through its setters. No method derives or checks any value.
 */
package com.miretor.wings.data;

import java.io.Serializable;

public class CourierLocation implements Serializable {

    private String companyName;
    private String contactName;
    private String phoneNumber;
    private String emailAddress;
    private String streetName;
    private String roomNumber;
    private String cityName;
    private String postCode;

    /**
     * Getters return the stored values as set, including null for any field never assigned.
     */
    public String getCityName() {
        return this.cityName;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public String getContactName() {
        return this.contactName;
    }

    public String getEmailAddress() {
        return this.emailAddress;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getPostCode() {
        return this.postCode;
    }

    public String getRoomNumber() {
        return this.roomNumber;
    }

    public String getStreetName() {
        return this.streetName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setChecked(boolean b) {
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

}
