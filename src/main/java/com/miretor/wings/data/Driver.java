/*
 * Holds a driver's name, contact details, rating, photo and vehicle, parsed from JSON or set
 * through setters. The vehicle is kept as four SelectItem parts (make, model, body type and color)
 * plus a plate number. getVehicleName joins those parts into one label. The stored vehicleName
 * field is set only by its setter and appears only in toString.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Driver implements Serializable {
    protected String photo;
    private Integer driverId;
    private String firstName;
    private String lastName;
    private String email;
    private String vehicleName;
    private String phone;
    private double rate;
    private String plateNumber;
    private SelectItem make;
    private SelectItem vehicleModel;

    public SelectItem getBodyType() {
        return bodyType;
    }

    public SelectItem getColor() {
        return color;
    }

    private SelectItem bodyType;
    private SelectItem color;

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public Integer getId() {
        return driverId;
    }

    public String getLastName() {
        return lastName;
    }

    public SelectItem getMake() {
        return make;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public double getRate() {
        return rate;
    }

    public SelectItem getVehicleModel() {
        return vehicleModel;
    }

    public String getVehicleName() {
        // Builds the label from make, model and color rather than from the vehicleName field, and
        // skips any null part; make "Toyota", model "Corolla" and color "White" give "Toyota
        // Corolla, White", and color alone gives "White".
        StringBuilder vehicleFullnameBuilder = new StringBuilder();
        if (make != null) {
            vehicleFullnameBuilder.append(make.getName()).append(" ");
        }
        if (vehicleModel != null) {
            vehicleFullnameBuilder.append(vehicleModel.getName()).append(", ");
        }
        if (color != null) {
            vehicleFullnameBuilder.append(color.getName());
        }
        return vehicleFullnameBuilder.toString();
    }

    public void setBodyType(SelectItem bodyType) {
        this.bodyType = bodyType;
    }

    public void setColor(SelectItem color) {
        this.color = color;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String first_name) {
        this.firstName = first_name;
    }

    public void setId(Integer driverId) {
        this.driverId = driverId;
    }

    public void setLastName(String last_name) {
        this.lastName = last_name;
    }

    public void setMake(SelectItem make) {
        this.make = make;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setVehicleModel(SelectItem vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    @Override
    public String toString() {
        // Leaves out id, rate, photo and the vehicle parts, and prints the stored vehicleName,
        // which can differ from what getVehicleName returns.
        return "Driver{" +
                ", first_name='" + firstName + '\'' +
                ", last_name='" + lastName + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", vehicleName='" + vehicleName + '\'' +
                '}';
    }

    /**
     * Leaves every field unset, for callers that fill it through setters.
     */
    public Driver() {

    }

    public Driver(JSONObject jo) throws JSONException {
        // A missing email or phone becomes an empty string through optString, and first and last
        // name are preset to empty, so a JSON null also yields empty rather than null.
        this.email = jo.optString("email");
        this.firstName = "";
        if (!jo.isNull("first_name")) this.firstName = jo.optString("first_name");
        this.lastName = "";
        if (!jo.isNull("last_name")) this.lastName = jo.optString("last_name");
        this.phone = jo.optString("phone");
        // rate defaults to 0.0 and photo stays null when absent. The constructor never reads an
        // id, so getId returns null unless setId is called.
        this.rate = jo.optDouble("rate", 0d);
        if (!jo.isNull("photo")) this.photo = jo.optString("photo");

        // Without a vehicle object, the plate number and all four parts stay null, so
        // getVehicleName returns an empty string.
        if (!jo.isNull("vehicle")) {
            // getJSONObject throws JSONException if vehicle, or any of its make, model, body_type
            // or color entries, is present but not an object.
            JSONObject vehicleJO = jo.getJSONObject("vehicle");
            this.plateNumber = vehicleJO.optString("plate_number");
            if (!vehicleJO.isNull("make")) {
                this.make = new SelectItem(vehicleJO.getJSONObject("make"));
            }
            if (!vehicleJO.isNull("model")) {
                this.vehicleModel = new SelectItem(vehicleJO.getJSONObject("model"));
            }
            if (!vehicleJO.isNull("body_type")) {
                this.bodyType = new SelectItem(vehicleJO.getJSONObject("body_type"));
            }
            if (!vehicleJO.isNull("color")) {
                this.color = new SelectItem(vehicleJO.getJSONObject("color"));
            }
        }
    }
}
