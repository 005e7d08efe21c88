/*
 * Holds one category of delivery packages read from a JSON object, with its name, code, photo,
 * capacity, vehicle type and the packages built from the nested array. The constructor fills most
 * fields. The cities and the vehicle type id are set only through setters.
 */
package com.miretor.wings.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryPackageItem implements Serializable {
    private String vehicleTypeId;
    private String vehicleType;
    private String name;
    private String photo;
    private String code;
    private String capacity;
    @Deprecated
    private Place cityFrom;
    @Deprecated
    private Place cityTo;
    /**
     * Starts as an empty list, not null, so a JSON object without a packages array yields an empty
     * list.
     */
    private ArrayList<NewPackageItem> packageItems = new ArrayList<NewPackageItem>();

    public CategoryPackageItem(JSONObject jo) throws JSONException {
        name = jo.optString("name");
        // photo and capacity stay null when the key is missing or JSON null, while name, code and
        // vehicle_type fall back to the empty string from optString.
        if (!jo.isNull("photo")) photo = jo.optString("photo");
        code = jo.optString("code");
        if (!jo.isNull("capacity")) capacity = jo.optString("capacity");
        vehicleType = jo.optString("vehicle_type");
        JSONArray packagesArray = jo.optJSONArray("packages");
        // The null check sits in the loop condition, so a missing or non-array packages value
        // skips the loop; each element becomes one NewPackageItem in array order.
        for (int i = 0; packagesArray != null && i < packagesArray.length(); i++) {
            getPackageItems().add(new NewPackageItem(packagesArray.optJSONObject(i)));
        }
    }

    public String getCapacity() {
        return capacity;
    }

    public Place getCityFrom() {
        return cityFrom;
    }

    public Place getCityTo() {
        return cityTo;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public ArrayList<NewPackageItem> getPackageItems() {
        return packageItems;
    }

    public String getPhoto() {
        return photo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    /**
     * Returns vehicleTypeId, not vehicleType; the constructor never sets it, so it stays null
     * until setVehicle_type is called.
     */
    public String getVehicle_type() {
        return vehicleTypeId;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setCityFrom(Place city_from) {
        this.cityFrom = city_from;
    }

    public void setCityTo(Place cityTo) {
        this.cityTo = cityTo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageItems(ArrayList<NewPackageItem> packageItems) {
        this.packageItems = packageItems;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicleTypeId = vehicle_type;
    }
}
