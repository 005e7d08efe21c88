/*
 * Records one step in an order's history: status, when it happened, and the position, read from a
 * JSON object.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class HistoryItem implements Serializable {

    private OrderStatus status;
    private Date date;
    private double lat;private double lon;

    public HistoryItem(JSONObject json) {

        status = OrderStatus.fromValue(json.optString("status"));
        date = TimeUtils.parseDate(json.optString("date"));
        // optDouble with no default gives NaN for a missing or non-numeric coordinate, so an
        // absent position shows as NaN rather than 0.
        lon = json.optDouble("lon");
        lat = json.optDouble("lat");

    }

    public Date getDate() {
        return date;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }
}
