/*
 * Describes one courier offer built from a JSON object: its id, name and description, a courier
 * type with icon, a vehicle type with icon and name, a price, and a supplier with logo and rating.
 * The JSON constructor reads each nested object only when it is present and leaves that object's
 * fields at their defaults otherwise. The no-arg constructor and the setters let callers build an
 * instance by hand.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CourierPackageItem implements Serializable {
    private Integer id;
    private String name;
    private String description;
    private String courierTypeIcon;
    private CourierType courierType;
    private String vehicleIcon;
    private String vehicleType;
    private String courierTypeCode;
    private String vehicleName;
    private OrderPriceNew orderPrice;
    private int supplierId;
    private String supplierName;
    private String supplierIcon;
    /**
     * Boxed, so it stays null when the JSON has no supplier object.
     */
    private Double supplierRate;


    /**
     * Leaves every field unset: id and supplierRate are null and supplierId is 0.
     */
    public CourierPackageItem() {
    }


    public CourierType getCourierType() {
        return courierType;
    }

    public String getCourierTypeCode() {
        return courierTypeCode;
    }

    public String getCourierTypeIcon() {
        return courierTypeIcon;
    }

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public OrderPriceNew getOrderPrice() {
        return orderPrice;
    }

    public String getSupplierIcon() {
        return supplierIcon;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public Double getSupplierRate() {
        return supplierRate;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getVehicle_icon() {
        return vehicleIcon;
    }

    public void setCourierType(CourierType courierType) {
        this.courierType = courierType;
    }

    public void setCourierTypeCode(String courierTypeCode) {
        this.courierTypeCode = courierTypeCode;
    }

    public void setCourierTypeIcon(String courierTypeIcon) {
        this.courierTypeIcon = courierTypeIcon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderPrice(OrderPriceNew orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setSupplierIcon(String supplierIcon) {
        this.supplierIcon = supplierIcon;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setSupplierRate(Double supplierRate) {
        this.supplierRate = supplierRate;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setVehicle_icon(String iconFile) {
        this.vehicleIcon = iconFile;
    }

    public CourierPackageItem(JSONObject jo) throws JSONException {
        // A missing id gives 0 from optInt, so id is never null after this constructor.
        this.id = jo.optInt("id");
        this.name = jo.optString("name");
        // description becomes an empty string, not null, when the key is missing or JSON null.
        if (!jo.isNull("description"))
            this.description = jo.optString("description");
        else
            this.description = "";
        if (!jo.isNull("courier_type")) {
            // getJSONObject throws JSONException if courier_type holds something other than an
            // object; the same holds for vehicle_type, price and supplier below.
            JSONObject courierTypeObj = jo.getJSONObject("courier_type");
            if (!courierTypeObj.isNull("icon")) {
                courierTypeIcon = courierTypeObj.optString("icon");
            }
            if (!courierTypeObj.isNull("type")) {
                // fromValue falls back to URGENT for unknown text, while courierTypeCode keeps the
                // raw string; for "in_5_days" the type is SAVER and the code stays "in_5_days".
                courierType = CourierType.fromValue(courierTypeObj.optString("type"));
                courierTypeCode = courierTypeObj.optString("type");
            }
        }

        if (!jo.isNull("vehicle_type")) {
            JSONObject vehicleTypeObj = jo.getJSONObject("vehicle_type");
            if (!vehicleTypeObj.isNull("icon")) {
                vehicleIcon = vehicleTypeObj.optString("icon");
            }
            if (!vehicleTypeObj.isNull("type")) {
                vehicleType = vehicleTypeObj.optString("type");
            }
            if (!vehicleTypeObj.isNull("name")) {
                vehicleName = vehicleTypeObj.optString("name");
            }
        }

        if (!jo.isNull("price")) {
            JSONObject priceJo = jo.getJSONObject("price");
            // orderPrice stays null when price is missing or JSON null.
            this.orderPrice = new OrderPriceNew(priceJo);
        }

        if (!jo.isNull("supplier")) {
            JSONObject supplierObj = jo.getJSONObject("supplier");
            // A missing supplier id gives 0 and a missing rating gives 0.0, so supplierRate is
            // null only when the whole supplier object is absent.
            this.supplierId = supplierObj.optInt("id");
            if (!supplierObj.isNull("name")) {
                supplierName = supplierObj.optString("name");
            }
            if (!supplierObj.isNull("logo")) {
                supplierIcon = supplierObj.optString("logo");
            }
            this.supplierRate = supplierObj.optDouble("rating", 0d);
        }
    }

}
