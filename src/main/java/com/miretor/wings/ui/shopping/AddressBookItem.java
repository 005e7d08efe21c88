/*
 * Models one delivery address entry: contact details, city, coordinates, the parts of the street
 * address, delivery preferences and primary and status values. An instance is either built empty
 * and filled through the setters, or built from a JSON object whose snake_case keys map one to one
 * onto the fields. Every field is a boxed type, so null marks a value that was never set or was
 * absent from the JSON. It is Serializable and so is its nested CityItem, so an instance can be
 * passed whole between components.
 */
package com.miretor.wings.ui.shopping;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressBookItem implements Serializable {
    private String contactName;
    private String mobile;
    private String landline;
    /**
     * Nested city object, built by CityItem's own JSON constructor when the address JSON carries a
     * non-null "city" object.
     */
    private CityItem city;
    private Long id;
    private Long ownerId;
    /**
     * Boxed so a missing coordinate stays null; callers must check for null before unboxing lat or
     * lon into a double.
     */
    private Double lat;
    private Double lon;
    private String street;
    private String building;
    private String floor;
    private String apartment;
    private String locationType;
    private String preferredDeliveryTime;
    private Boolean deliverWithoutCall;
    private Boolean primary;
    private String status;
    private String note;
    private String address;
    /**
     * The only field with a default, so an address built from JSON without a "venue_address" key
     * reports false here, while getPrimary and getDeliverWithoutCall report null in the same case.
     */
    private Boolean venueAddress = false;

    /**
     * Leaves every field null except venueAddress, which stays false until setVenueAddress is
     * called.
     */
    public AddressBookItem() {

    }

    public String getAddress() {
        return address;
    }

    public String getApartment() {
        return apartment;
    }

    public String getBuilding() {
        return building;
    }

    public CityItem getCity() {
        return city;
    }

    public String getContactName() {
        return contactName;
    }

    public Boolean getDeliverWithoutCall() {
        return deliverWithoutCall;
    }

    public String getFloor() {
        return floor;
    }

    public Long getId() {
        return id;
    }

    public String getLandline() {
        return landline;
    }

    public Double getLat() {
        return lat;
    }

    public String getLocationType() {
        return locationType;
    }

    public Double getLon() {
        return lon;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNote() {
        return note;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public String getPreferredDeliveryTime() {
        return preferredDeliveryTime;
    }

    public Boolean getPrimary() {
        return primary;
    }

    public String getStatus() {
        return status;
    }

    public String getStreet() {
        return street;
    }

    public Boolean getVenueAddress() {
        return venueAddress;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setCity(CityItem city) {
        this.city = city;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setDeliverWithoutCall(Boolean deliverWithoutCall) {
        this.deliverWithoutCall = deliverWithoutCall;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLandline(String landline) {
        this.landline = landline;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setPreferredDeliveryTime(String preferredDeliveryTime) {
        this.preferredDeliveryTime = preferredDeliveryTime;
    }

    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setVenueAddress(Boolean venueAddress) {
        this.venueAddress = venueAddress;
    }

    /**
     * Each key is tested before it is read, so absent keys leave fields at their defaults rather
     * than throwing. A value that is present but cannot be read as the requested type makes the
     * getter throw JSONException, which aborts construction and produces no item.
     */
    public AddressBookItem(JSONObject jsonAddress) throws JSONException {
        // id and owner_id are tested only with has(), not isNull, so an explicit JSON null for
        // either makes getLong throw instead of leaving the field null.
        if (jsonAddress.has("id")) {
            this.setId(jsonAddress.getLong("id"));
        }

        if (jsonAddress.has("owner_id")) {
            this.setOwnerId(jsonAddress.getLong("owner_id"));
        }

        // A present but null "city" is skipped, leaving the city null.
        if (jsonAddress.has("city") && !jsonAddress.isNull("city")) {
            this.setCity(new CityItem(jsonAddress.getJSONObject("city")));
        }

        // For example {"lat": 30.5} sets lat to 30.5, while {"lat": null} or a missing key leaves
        // lat null.
        if (jsonAddress.has("lat") && !jsonAddress.isNull("lat")) {
            this.setLat(jsonAddress.getDouble("lat"));
        }

        if (jsonAddress.has("lon") && !jsonAddress.isNull("lon")) {
            this.setLon(jsonAddress.getDouble("lon"));
        }

        // The string fields also skip explicit nulls, so a null value leaves the field null.
        if (jsonAddress.has("street") && !jsonAddress.isNull("street")) {
            this.setStreet(jsonAddress.getString("street"));
        }

        if (jsonAddress.has("building") && !jsonAddress.isNull("building")) {
            this.setBuilding(jsonAddress.getString("building"));
        }

        if (jsonAddress.has("floor") && !jsonAddress.isNull("floor")) {
            this.setFloor(jsonAddress.getString("floor"));
        }

        if (jsonAddress.has("apartment") && !jsonAddress.isNull("apartment")) {
            this.setApartment(jsonAddress.getString("apartment"));
        }

        if (jsonAddress.has("location_type") && !jsonAddress.isNull("location_type")) {
            this.setLocationType(jsonAddress.getString("location_type"));
        }

        if (jsonAddress.has("preferred_delivery_time") && !jsonAddress.isNull("preferred_delivery_time")) {
            this.setPreferredDeliveryTime(jsonAddress.getString("preferred_delivery_time"));
        }

        if (jsonAddress.has("mobile") && !jsonAddress.isNull("mobile")) {
            this.setMobile(jsonAddress.getString("mobile"));
        }

        if (jsonAddress.has("landline") && !jsonAddress.isNull("landline")) {
            this.setLandline(jsonAddress.getString("landline"));
        }

        // The three boolean keys are read with getBoolean; a present, non-null value that is not a
        // boolean raises JSONException.
        if (jsonAddress.has("deliver_without_call") && !jsonAddress.isNull("deliver_without_call")) {
            this.setDeliverWithoutCall(jsonAddress.getBoolean("deliver_without_call"));
        }

        if (jsonAddress.has("primary") && !jsonAddress.isNull("primary")) {
            this.setPrimary(jsonAddress.getBoolean("primary"));
        }

        // A missing or null "venue_address" keeps the false default instead of setting null.
        if (jsonAddress.has("venue_address") && !jsonAddress.isNull("venue_address")) {
            this.setVenueAddress(jsonAddress.getBoolean("venue_address"));
        }

        if (jsonAddress.has("note") && !jsonAddress.isNull("note")) {
            this.setNote(jsonAddress.getString("note"));
        }

        if (jsonAddress.has("status") && !jsonAddress.isNull("status")) {
            this.setStatus(jsonAddress.getString("status"));
        }

        if (jsonAddress.has("contact_name") && !jsonAddress.isNull("contact_name")) {
            this.setContactName(jsonAddress.getString("contact_name"));
        }

        // Each step writes only its own field, so the order of these blocks does not change the
        // result.
        if (jsonAddress.has("address") && !jsonAddress.isNull("address")) {
            this.setAddress(jsonAddress.getString("address"));
        }
    }
}
