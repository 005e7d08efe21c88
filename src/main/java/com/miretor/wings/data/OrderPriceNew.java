/*
 * Holds a price quote from a JSON object: an id, the currency name and code, the total and
 * previous total, the base, per-distance and per-weight rates, a chargeable weight, and a Route
 * filled with distance and duration figures. The numeric values default to 0 when absent, while
 * the currency strings stay null.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.directions.route.Route;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPriceNew implements Serializable{
    private Long id;
    private double total, oldTotal, baseRate, perDistance, perWeight, weight;
    private Route route;
    private String currencyName;
    private String currencyCode;

    public double getBaseRate() {
        return baseRate;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public Long getId() {
        return id;
    }

    public double getOldTotal() {
        return oldTotal;
    }

    public double getPerDistance() {
        return perDistance;
    }

    public double getPerWeight() {
        return perWeight;
    }

    public Route getRoute() {
        return route;
    }

    public double getTotal() {
        return total;
    }

    public double getWeight() {
        return weight;
    }

    public void setBaseRate(double baseRate) {
        this.baseRate = baseRate;
    }

    public void setCurrencyCode(String str) {
        this.currencyCode = str;
    }

    public void setCurrencyName(String str) {
        this.currencyName = str;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMetric(boolean metric) {
    }

    public void setOldTotal(double oldTotal) {
        this.oldTotal = oldTotal;
    }

    public void setPerDistance(double perDistance) {
        this.perDistance = perDistance;
    }

    public void setPerWeight(double perWeight) {
        this.perWeight = perWeight;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public OrderPriceNew(JSONObject json) throws JSONException {
        this.id = Long.valueOf(json.optLong("id"));
        // Currency name and code stay null, not empty, when the currency object or its own key is
        // absent or null.
        if (!json.isNull("currency")) {
            JSONObject currency = json.getJSONObject("currency");
            if (!currency.isNull("name")) {
                this.currencyName = currency.optString("name");
            }
            if (!currency.isNull("code")) {
                this.currencyCode = currency.optString("code");
            }
        }
        // A missing id above becomes 0 through optLong, so the boxed id is never null after this
        // constructor.
        this.total = json.optDouble("total", 0.0d);
        this.oldTotal = json.optDouble("old_total", 0.0d);
        // The base rate comes from the key base, and the weight below comes from
        // chargeable_weight.
        this.baseRate = json.optDouble("base", 0.0d);
        this.perDistance = json.optDouble("per_distance", 0.0d);
        this.perWeight = json.optDouble("per_weight", 0.0d);
        // unit is compared ignoring case, so "METRIC" and "metric" both pass true to setMetric; an
        // absent or null unit skips the call.
        if (!json.isNull("unit")) {
            setMetric("metric".equalsIgnoreCase(json.optString("unit")));
        }
        this.weight = json.optDouble("chargeable_weight", 0.0d);
        // route is always created. Distance, distance_included and duration are each copied only
        // when present, read as ints, and otherwise left as the Route default.
        this.route = new Route();
        if (!json.isNull("distance")) {
            this.route.setLength(json.optInt("distance"));
        }
        if (!json.isNull("distance_included")) {
            this.route.setDistanceIncluded(json.optInt("distance_included"));
        }
        if (!json.isNull("duration")) {
            this.route.setDurationTime(json.optInt("duration"));
        }
    }
}
