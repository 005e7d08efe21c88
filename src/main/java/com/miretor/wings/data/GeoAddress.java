/*
 * Holds a titled postal address with its map coordinates, and supports Java serialization by
 * writing the coordinates by hand. writeObject and readObject must stay in step: default fields,
 * then a presence flag, then latitude and longitude only when the flag is true.
 */
package com.miretor.wings.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class GeoAddress implements Serializable {

    private String title;
    /**
     * LatLng is not Serializable, so its coordinates are written separately by writeObject.
     */
    private transient LatLng latLng;
    private String streetName;
    private String postCode;
    private String cityName;
    private String countryCode;


    public String getCityName() {
        return cityName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getTitle() {
        return title;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public GeoAddress() {

    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Writes every non-transient field first; the coordinates follow after it.
        out.defaultWriteObject();
        // The flag lets a null latLng round-trip as null; without it readObject could not tell
        // whether two doubles follow.
        out.writeBoolean(latLng != null);
        if (latLng != null) {
            out.writeDouble(latLng.latitude);
            out.writeDouble(latLng.longitude);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads in the same order writeObject wrote: default fields, flag, then latitude before
        // longitude.
        in.defaultReadObject();
        if (in.readBoolean()) {
            // Java evaluates arguments left to right, so the first double read becomes the
            // latitude, matching the write order.
            latLng = new LatLng(in.readDouble(), in.readDouble());
        }
    }

}
