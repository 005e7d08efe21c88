/*
 * Holds a price quote parsed from a JSON object: the moving, base and helper rates, the current
 * and previous totals, and a Route built from optional direction_data. Each rate and total
 * defaults to 0 when its key is missing, and the setters let callers overwrite any of them
 * afterwards.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.directions.route.Route;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderPrice implements Serializable{
    private double movingRate, total, oldTotal, baseRate, helperRate;
    private Route route;

    public double getBaseRate() {
        return baseRate;
    }

    public double getHelperRate() {
        return helperRate;
    }

    public double getMovingRate() {
        return movingRate;
    }

    public double getOldTotal() {
        return oldTotal;
    }

    public Route getRoute() {
        return route;
    }

    public double getTotal() {
        return total;
    }

    public void setBaseRate(double d) {
        this.baseRate = d;
    }

    public void setHelperRate(double d) {
        this.helperRate = d;
    }

    public void setMovingRate(double d) {
        this.movingRate = d;
    }

    public void setOldTotal(double d) {
        this.oldTotal = d;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public void setTotal(double d) {
        this.total = d;
    }

    public OrderPrice(JSONObject json) {
        String durationText;
        String distanceText;
        this.movingRate = json.optDouble("moving_rate", 0.0d);
        // With a default, a missing total becomes 0 rather than NaN.
        this.total = json.optDouble("total", 0.0d);
        this.oldTotal = json.optDouble("old_total", 0.0d);
        this.baseRate = json.optDouble("base_rate", 0.0d);
        this.helperRate = json.optDouble("helper_rate", 0.0d);
        // route is always non-null, even when direction_data is absent; its fields are set only
        // inside the branch below.
        this.route = new Route();
        if (!json.isNull("direction_data")) {
            JSONObject directionData = json.optJSONObject("direction_data");
            // Each part of direction_data is optional. Given {"duration":{"text":"5
            // mins","value":300}} with no distance, durationText becomes "5 mins", durationTime
            // 300, distanceText empty and length 0.
            if (directionData.isNull("duration")) {
                durationText = "";
            } else {
                durationText = directionData.optJSONObject("duration").optString("text");
            }
            this.route.setDurationText(durationText);
            this.route.setDurationTime(directionData.isNull("duration") ? 0 : directionData.optJSONObject("duration").optLong("value"));
            if (directionData.isNull("distance")) {
                distanceText = "";
            } else {
                distanceText = directionData.optJSONObject("distance").optString("text");
            }
            this.route.setDistanceText(distanceText);
            // end_address is read with optString, so a missing key yields an empty string.
            this.route.setEndAddressText(directionData.optString("end_address"));
            this.route.setLength(directionData.isNull("distance") ? 0 : directionData.optJSONObject("distance").optInt("value"));
        }
    }
}
