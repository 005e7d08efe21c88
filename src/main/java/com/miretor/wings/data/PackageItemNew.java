/*
 * Holds one package option: its id, name and description, plus courier, vehicle and price details
 * taken from nested JSON objects. The JSON constructor flattens the "courier_type" and
 * "vehicle_type" objects into plain fields and hands "price" to OrderPriceNew. Nested objects and
 * keys that are missing or JSON null leave their fields null. The no-arg constructor and setters
 * let callers build or change an item by hand. Instances are Serializable, so every field type
 * must be serializable too.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageItemNew implements Serializable
{
    private Integer id;

    private String name;

    private String description;

    private String courierTypeIcon;

    private CourierType courierType;

    /**
     * Keeps the raw "type" string next to the CourierType parsed from it. The original text
     * survives whatever CourierType.fromValue returns.
     */
    private String courierTypeCode;

    private String vehicleType;

    private String vehicleIcon;

    private String vehicleName;

    private OrderPriceNew orderPrice;

    public PackageItemNew()
    {
    }

    public CourierType getCourierType()
    {
        return courierType;
    }

    public String getCourierTypeCode()
    {
        return courierTypeCode;
    }

    public String getCourierTypeIcon()
    {
        return courierTypeIcon;
    }

    public String getDescription()
    {
        return description;
    }

    public Integer getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public OrderPriceNew getOrderPrice()
    {
        return orderPrice;
    }

    public String getVehicleName()
    {
        return vehicleName;
    }

    public String getVehicleType()
    {
        return vehicleType;
    }

    public String getVehicle_icon()
    {
        return vehicleIcon;
    }

    public void setCourierType(CourierType courierType)
    {
        this.courierType = courierType;
    }

    public void setCourierTypeCode(String courierTypeCode)
    {
        this.courierTypeCode = courierTypeCode;
    }

    public void setCourierTypeIcon(String courierTypeIcon)
    {
        this.courierTypeIcon = courierTypeIcon;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOrderPrice(OrderPriceNew orderPrice)
    {
        this.orderPrice = orderPrice;
    }

    public void setVehicleName(String vehicleName)
    {
        this.vehicleName = vehicleName;
    }

    public void setVehicleType(String vehicleType)
    {
        this.vehicleType = vehicleType;
    }

    public void setVehicle_icon(String vehicleIcon)
    {
        this.vehicleIcon = vehicleIcon;
    }

    public PackageItemNew(JSONObject jsonObject) throws JSONException
    {
        // optInt gives 0 when "id" is missing or not numeric, so id is never null after this
        // constructor, unlike after the no-arg one.
        this.id = jsonObject.optInt("id");
        this.name = jsonObject.optString("name");

        // isNull is true both for a missing key and for JSON null, so description is always
        // non-null here, falling back to "".
        if (!jsonObject.isNull("description")) {
            this.description = jsonObject.optString("description");
        } else {
            this.description = "";
        }

        if (!jsonObject.isNull("courier_type")) {
            // getJSONObject throws JSONException if "courier_type" holds something other than an
            // object. The exception reaches the caller through the constructor's throws clause.
            JSONObject jCourierType = jsonObject.getJSONObject("courier_type");
            if (!jCourierType.isNull("icon")) {
                this.courierTypeIcon = jCourierType.optString("icon");
            }

            if (!jCourierType.isNull("type")) {
                // courierType and courierTypeCode are set together, so either both are filled or
                // both stay null.
                this.courierType = CourierType.fromValue(jCourierType.optString("type"));
                this.courierTypeCode = jCourierType.optString("type");
            }
        }

        if (!jsonObject.isNull("vehicle_type")) {
            JSONObject jVehicle = jsonObject.getJSONObject("vehicle_type");
            if (!jVehicle.isNull("icon")) {
                this.vehicleIcon = jVehicle.optString("icon");
            }

            if (!jVehicle.isNull("type")) {
                this.vehicleType = jVehicle.optString("type");
            }

            if (!jVehicle.isNull("name")) {
                this.vehicleName = jVehicle.optString("name");
            }
        }

        if (!jsonObject.isNull("price")) {
            JSONObject jPrice = jsonObject.getJSONObject("price");
            // Price parsing is left to OrderPriceNew. orderPrice stays null when "price" is
            // missing or null.
            this.orderPrice = new OrderPriceNew(jPrice);
        }
    }
}
