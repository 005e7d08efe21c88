/*
 * Represents one order location: coordinates, a pickup or drop-off flag, an address, and contact
 * details kept in a CourierLocation. The JSON constructor reads a server location object, and
 * toJson writes a similar object back. Some key names differ between the two directions: the city
 * is read from "city" and written as "address_city". Keys that are missing or JSON null leave
 * fields at their defaults. Fields such as name, countryId, placeId, addressBook and order are
 * touched only through setters.
 */
package com.miretor.wings.data;

import android.text.Html;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class Place implements Serializable
{
    private String address;

    private String countryName;

    private String countryCode;

    private double latitude;

    private double longitude;

    private String name;

    private Long countryId;

    /**
     * Tells pickup from drop-off. PublicOrder uses this flag to sort parsed locations into its two
     * place fields.
     */
    private boolean isPickup;

    private CourierLocation courierLocation;

    private AddressBook addressBook;

    /**
     * Set only through its setter. Neither the JSON constructor nor toJson reads or writes it.
     */
    private boolean locationUnknown;

    private String placeId;

    private Order order;

    public Place()
    {
    }

    /**
     * Exact comparison with no tolerance. For example 25.2 and 25.2000001 count as different
     * places, while NaN matches NaN under Double.compare. Throws NullPointerException when place
     * is null.
     */
    public boolean isSameLocation(Place place)
    {
        return Double.compare(place.getLatitude(), this.getLatitude()) == 0
                && Double.compare(place.getLongitude(), this.getLongitude()) == 0;
    }

    public boolean isLocationUnknown()
    {
        return locationUnknown;
    }

    public boolean isPickup()
    {
        return isPickup;
    }

    /**
     * The raw stored address is written, not the HTML-decoded text from getAddress. org.json's put
     * removes a key whose value is null, so null strings are left out of the output.
     */
    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();

        json.put("lat", latitude);
        json.put("lon", longitude);
        json.put("pickup", isPickup);
        json.put("address", address);

        // Places built by the JSON constructor always have a CourierLocation, so their output
        // always includes these contact keys.
        if (courierLocation != null) {
            json.put("company_name", courierLocation.getCompanyName());
            json.put("contact_name", courierLocation.getContactName());
            json.put("email", courierLocation.getEmailAddress());
            json.put("phone", courierLocation.getPhoneNumber());
            json.put("details", courierLocation.getRoomNumber());
            json.put("postcode", courierLocation.getPostCode());
            // The JSON constructor reads the city from "city", so this value is not picked up
            // again if the output is parsed back into a Place.
            json.put("address_city", courierLocation.getCityName());
            json.put("address_street", courierLocation.getStreetName());
            json.put("email", courierLocation.getEmailAddress());
        }

        return json;
    }

    public String getAddress()
    {
        // Empty or null addresses come back as null. Anything else has HTML markup stripped and
        // entities decoded, so "A &amp; B" becomes "A & B".
        return TextUtils.isEmpty(address) ? null : Html.fromHtml(address).toString();
    }

    public AddressBook getAddressBook()
    {
        return addressBook;
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public Long getCountryId()
    {
        return countryId;
    }

    public String getCountryName()
    {
        return countryName;
    }

    public CourierLocation getCourierLocation()
    {
        return courierLocation;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public String getName()
    {
        return name;
    }

    public Order getOrder()
    {
        return order;
    }

    public String getPlaceId()
    {
        return placeId;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setAddressBook(AddressBook addressBook)
    {
        this.addressBook = addressBook;
    }

    public void setCountryCode(String countryCode)
    {
        this.countryCode = countryCode;
    }

    public void setCountryId(Long countryId)
    {
        this.countryId = countryId;
    }

    public void setCountryName(String countryName)
    {
        this.countryName = countryName;
    }

    public void setCourierLocation(CourierLocation courierLocation)
    {
        this.courierLocation = courierLocation;
    }

    public void setIsPickup(boolean isPickup)
    {
        this.isPickup = isPickup;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public void setLocationUnknown(boolean locationUnknown)
    {
        this.locationUnknown = locationUnknown;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOrder(Order order)
    {
        this.order = order;
    }

    public void setPlaceId(String placeId)
    {
        this.placeId = placeId;
    }

    public Place(JSONObject jsonObject)
    {
        // Missing or non-numeric coordinates become 0.0. Two such places then compare equal in
        // isSameLocation.
        this.latitude = jsonObject.optDouble("lat", 0.0);
        this.longitude = jsonObject.optDouble("lon", 0.0);
        // optBoolean gives false when "pickup" is missing, so such a location is treated as
        // drop-off.
        this.isPickup = jsonObject.optBoolean("pickup");

        jsonObject.optBoolean("confirmed_by_recipient", false);

        // address stays null when the key is missing or JSON null. getAddress also returns null
        // for an empty string.
        if (!jsonObject.isNull("address")) {
            this.address = jsonObject.optString("address");
        }

        if (!jsonObject.isNull("address_type")) {
            jsonObject.optString("address_type");
        }

        if (!jsonObject.isNull("neighborhood")) {
            jsonObject.optString("neighborhood");
        }

        // Created unconditionally, even when none of the contact keys below are present.
        // getCourierLocation is therefore never null for a parsed Place.
        this.courierLocation = new CourierLocation();

        if (!jsonObject.isNull("company_name")) {
            this.courierLocation.setCompanyName(jsonObject.optString("company_name"));
        }

        if (!jsonObject.isNull("contact_name")) {
            this.courierLocation.setContactName(jsonObject.optString("contact_name"));
        }

        if (!jsonObject.isNull("email")) {
            this.courierLocation.setEmailAddress(jsonObject.optString("email"));
        }

        if (!jsonObject.isNull("phone")) {
            this.courierLocation.setPhoneNumber(jsonObject.optString("phone"));
        }

        if (!jsonObject.isNull("details")) {
            this.courierLocation.setRoomNumber(jsonObject.optString("details"));
        }

        if (!jsonObject.isNull("postcode")) {
            this.courierLocation.setPostCode(jsonObject.optString("postcode"));
        }

        if (!jsonObject.isNull("city")) {
            this.courierLocation.setCityName(jsonObject.optString("city"));
        }

        if (!jsonObject.isNull("address_street")) {
            this.courierLocation.setStreetName(jsonObject.optString("address_street"));
        }
    }
}
