/*
 * Holds one saved address: contact details, coordinates, and country, city and neighborhood
 * references, serializable as a plain Java object. The JSONObject constructor is the main way
 * instances are filled. It copies each field from the server's keys, defaults most free-text parts
 * to an empty string, and derives the local phone number when the server omits it. Other code
 * reads and adjusts the fields through getters and setters, several of which come in pairs that
 * share one field.
 */
package com.miretor.wings.data;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class AddressBook implements Serializable {

    /**
     * Boxed types let the default constructor leave these null; the JSON constructor fills some of
     * them with defaults instead, as noted there.
     */
    private Long id;
    private String name;
    private String phone;
    private String phoneWithoutCode;
    private String phoneCode;
    private Double lat;
    private Double lon;
    private Long countryId;
    private String countryName;
    private String countryCode;
    private Long cityId;
    private String cityName;
    private String cityCode;
    private Long neighborhoodId;
    private String neighborhoodCode;
    private String regionName;
    private String addressType;
    private Boolean pickup;
    private String street;
    private String building;
    private String apartment;
    private String landmark;
    private String address;
    private String email;
    /**
     * Not read from JSON, so it stays false unless its setter is called.
     */
    private boolean souqAddress;

    public AddressBook() {
    }

    /**
     * Compares coordinates exactly with Double.compare, so values that differ only in the last
     * digit count as different places. Both addresses need non-null lat and lon, because each is
     * unboxed. After the JSON constructor a missing coordinate is NaN, and Double.compare treats
     * NaN as equal to NaN, so two addresses that both lack coordinates compare as the same
     * location.
     */
    public boolean isSameLocation(AddressBook to) {
        return Double.compare(to.getLat(), this.getLat()) == 0 && Double
                .compare(to.getLon(), this.getLon()) == 0;
    }

    public boolean isSouqAddress() {
        return souqAddress;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    public String getAddressData() {
        return this.address;
    }

    public String getAddressType() {
        return this.addressType;
    }

    public String getApartment() {
        return this.apartment;
    }

    /**
     * Paired with setBuiding; both read and write the building field.
     */
    public String getBuiding() {
        return this.building;
    }

    public String getCityCode() {
        return this.cityCode;
    }

    public Long getCityId() {
        return this.cityId;
    }

    public String getCityName() {
        return this.cityName;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public Long getCountryId() {
        return this.countryId;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public String getEmail() {
        return this.email;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Returns the same field as getPickup; setIsPickup and setPickup likewise both write it.
     */
    public Boolean getIsPickup() {
        return this.pickup;
    }

    public String getLandmark() {
        return this.landmark;
    }

    public Double getLat() {
        return this.lat;
    }

    public Double getLon() {
        return this.lon;
    }

    public String getName() {
        return this.name;
    }

    public String getNeighborhoodCode() {
        return this.neighborhoodCode;
    }

    public Long getNeighborhoodId() {
        return this.neighborhoodId;
    }

    public String getPhone() {
        return this.phone;
    }

    /**
     * @return phone code
     */
    public String getPhoneCode() {
        return phoneCode;
    }

    /**
     * @return phone without code
     */
    public String getPhoneWithoutCode() {
        return this.phoneWithoutCode;
    }

    /**
     * @return is for pickup
     */
    public Boolean getPickup() {
        return pickup;
    }

    /**
     * @return region name
     */
    public String getRegionName() {
        return this.regionName;
    }

    /**
     * @return street name
     */
    public String getStreetName() {
        return this.street;
    }

    /**
     * @param address address data
     */
    public void setAddressData(String address) {
        this.address = address;
    }

    /**
     * @param addressType address type
     */
    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    /**
     * @param apartment apartment
     */
    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    /**
     * @param building building
     */
    public void setBuiding(String building) {
        this.building = building;
    }

    /**
     * @param cityCode city code
     */
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * @param cityId city id
     */
    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    /**
     * @param cityName city name
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * @param countryCode country code
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * @param countryId country id
     */
    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    /**
     * @param countryName country name
     */
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * @param email email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @param id id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @param pickup is for pickup
     */
    public void setIsPickup(Boolean pickup) {
        this.pickup = pickup;
    }

    /**
     * @param landmark landmark
     */
    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    /**
     * @param lat latitude
     */
    public void setLat(Double lat) {
        this.lat = lat;
    }

    /**
     * @param lon longitude
     */
    public void setLon(Double lon) {
        this.lon = lon;
    }

    /**
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param neighborhoodCode neighborhood code
     */
    public void setNeighborhoodCode(String neighborhoodCode) {
        this.neighborhoodCode = neighborhoodCode;
    }

    /**
     * @param neighborhoodId neighborhood id
     */
    public void setNeighborhoodId(Long neighborhoodId) {
        this.neighborhoodId = neighborhoodId;
    }

    /**
     * @param phone phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @param phoneCode phone code
     */
    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    /**
     * @param phoneWithoutCode phone without code
     */
    public void setPhoneWithoutCode(String phoneWithoutCode) {
        this.phoneWithoutCode = phoneWithoutCode;
    }

    /**
     * @param pickup is for pickup
     */
    public void setPickup(Boolean pickup) {
        this.pickup = pickup;
    }

    /**
     * @param regionName region name
     */
    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setSouqAddress(boolean isSouqAddress) {
        this.souqAddress = isSouqAddress;
    }

    /**
     * @param streetName street name
     */
    public void setStreetName(String streetName) {
        this.street = streetName;
    }

    /**
     * Reads the server's address JSON. isNull is true for a missing key as well as for an explicit
     * null, so each guarded field below keeps its default when the key is absent.
     */
    public AddressBook(JSONObject addressObject) {

        if (addressObject.has("id") && !addressObject.isNull("id")) {
            // A missing or null id leaves the field null, which matches what the default
            // constructor gives.
            this.id = addressObject.optLong("id");
        }
        // Name defaults to an empty string, unlike phone, email, addressType and phoneCode, which
        // stay null when absent.
        name = addressObject.isNull("name") ? "" : addressObject.optString("name");


        if (!addressObject.isNull("phone")) {
            phone = addressObject.optString("phone");
        }
        if (!addressObject.isNull("phone_without_code")) {
            this.phoneWithoutCode = addressObject.optString("phone_without_code");
        } else if (!addressObject.isNull("phone")) {
            // Strip the dialing code of the detected country from the digits
            String phoneNumber = this.phone.replaceAll("[^0-9]", "");
            // This runs only when the server omits phone_without_code. The phone is reduced to
            // digits, so "+12 345 6789" becomes "123456789". If CountryCodes finds a country for
            // it, as many leading digits are dropped as its dial code has characters, so a dial
            // code "12" leaves "3456789". With no matched country, or an empty dial code, the
            // field stays null.
            if (CountryCodes.getCountryForPhone(phoneNumber) != null) {
                String countryCode = CountryCodes.getDialCode(CountryCodes.getCountryForPhone(phoneNumber));
                if (!TextUtils.isEmpty(countryCode)) {
                    this.phoneWithoutCode = phoneNumber.substring(countryCode.length());
                }
            }
        }

        if (!addressObject.isNull("phone_code")) {
            this.phoneCode = addressObject.optString("phone_code");
        }
        // optDouble returns NaN when the key is missing or not a number, so lat and lon are never
        // null after this constructor.
        this.lat = addressObject.optDouble("lat");
        this.lon = addressObject.optDouble("lon");

        if (!addressObject.isNull("country")) {
            // A non-null country must be a JSON object. Its id defaults to 0 when absent, and name
            // and code are copied only when present.
            JSONObject country = addressObject.optJSONObject("country");
            this.countryId = country.optLong("id", 0);
            if (!country.isNull("name")) {
                this.countryName = country.optString("name");
            }
            if (!country.isNull("code")) {
                this.countryCode = country.optString("code");
            }
        }
        if (!addressObject.isNull("city")) {
            // City follows the same rules as country: id 0 when absent, and name and code only
            // when present.
            JSONObject city = addressObject.optJSONObject("city");
            this.cityId = city.optLong("id", 0);
            if (!city.isNull("name")) {
                this.cityName = city.optString("name");
            }
            if (!city.isNull("code")) {
                this.cityCode = city.optString("code");
            }
        }
        if (!addressObject.isNull("neighborhood")) {
            JSONObject neighborhood = addressObject.optJSONObject("neighborhood");
            this.neighborhoodId = neighborhood.optLong("id", 0);
            if (!neighborhood.isNull("name")) {
                // The neighborhood's name is stored as regionName, so getRegionName returns it.
                this.regionName = neighborhood.optString("name");
            }
            if (!neighborhood.isNull("code")) {
                this.neighborhoodCode = neighborhood.optString("code");
            }
        }
        if (!addressObject.isNull("address_type")) {
            this.addressType = addressObject.optString("address_type");
        }
        // pickup is false when missing, so it is never null after this constructor.
        pickup = addressObject.optBoolean("pickup", false);
        // Street, building, apartment, landmark and address fall back to an empty string, so
        // callers can concatenate them without null checks.
        if (!addressObject.isNull("street")) {
            street = addressObject.optString("street");
        } else {
            street = "";
        }

        if (!addressObject.isNull("building")) {
            building = addressObject.optString("building");
        } else {
            building = "";
        }
        if (!addressObject.isNull("apartment")) {
            apartment = addressObject.optString("apartment");
        } else {
            apartment = "";
        }

        if (!addressObject.isNull("landmark")) {
            landmark = addressObject.optString("landmark");
        } else {
            landmark = "";
        }
        if (!addressObject.isNull("address")) {
            address = addressObject.optString("address");
        } else {
            address = "";
        }
        if (!addressObject.isNull("email")) {
            email = addressObject.optString("email");
        }
    }

    public void setFromMeToSouq(boolean fromMeToSouq) {
    }
}
