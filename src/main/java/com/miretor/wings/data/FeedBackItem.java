/*
 * Holds one rating left on an order: its score, comment and rating type, plus the driver and
 * supplier it names, read from JSON or set through setters.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class FeedBackItem implements Serializable {

    private Integer id;
    private Integer orderId;
    private String comment;
    private String ratingType;
    private SelectItem driver;
    private Integer score;
    private SelectItem supplier;

    public FeedBackItem() {
    }

    public String getComment() {
        return comment;
    }

    public SelectItem getDriver() {
        return driver;
    }

    public Integer getId() {
        return id;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public String getRatingType() {
        return ratingType;
    }

    public Integer getScore() {
        return score;
    }

    public SelectItem getSupplier() {
        return supplier;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDriver(SelectItem driver) {
        this.driver = driver;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setRatingType(String ratingType) {
        this.ratingType = ratingType;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setSupplier(SelectItem supplier) {
        this.supplier = supplier;
    }

    public FeedBackItem(JSONObject jo) {
        // A missing id, order_id or score gives 0 through optInt, so these boxed fields are never
        // null after this constructor, whereas the no-arg constructor leaves them null.
        this.id = jo.optInt("id");
        this.orderId = jo.optInt("order_id");
        // comment and ratingType stay null when note or rating_type is missing or JSON null.
        if (!jo.isNull("note"))
            this.comment = jo.optString("note");
        if (!jo.isNull("rating_type"))
            this.ratingType = jo.optString("rating_type");
        this.score = jo.optInt("score");
        // driver and supplier are built only when the key holds a non-null value; otherwise they
        // stay null.
        if (!jo.isNull("driver")) {
            this.driver = new SelectItem(jo.optJSONObject("driver"));
        }
        if (!jo.isNull("supplier")) {
            this.supplier = new SelectItem(jo.optJSONObject("supplier"));
        }

    }
}
