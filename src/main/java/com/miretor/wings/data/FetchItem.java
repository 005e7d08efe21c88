/*
 * Models one item in a fetch request, filled either from a server JSON object or through setters,
 * and turned back into a request body by toJson. The JSON constructor maps absent or null text
 * fields to empty strings and missing prices to zero as BigDecimal, and it always leaves photos as
 * a list rather than null. toJson sends only part of the fields, so values such as the actual*
 * fields, message or paid live only in the object itself and in its Java serialization.
 */
package com.miretor.wings.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchItem implements Serializable {

    private Long id;
    private String name;
    private String desc;
    private String shopName;
    private FetchItemStatus status;
    private List<String> photos;
    private String message;
    private String actualPhoto;
    private BigDecimal approxPrice;
    private BigDecimal actualPrice;
    /**
     * Not read by the JSON constructor or written by toJson; only setCurrency fills it.
     */
    private String currency;
    private String actualName;
    private String actualDesc;
    /**
     * Stays null when the JSON has no non-null "match_type"; otherwise fromValue falls back to
     * EXACT_ITEM for unknown text.
     */
    private MatchTypeEnum matchTypeEnum;
    /**
     * Boxed so it can be null; getPaid reports a null as false.
     */
    private Boolean paid;

    public FetchItem() {

    }

    public Boolean getPaid() {
        return paid != null ? paid : false;
    }

    public FetchItem(JSONObject object) {

        // optLong yields 0 when "id" is absent or not a number, so a missing id becomes 0 rather
        // than null.
        id = object.optLong("id");
        // isNull is true both for a missing key and for a JSON null, so either case leaves an
        // empty string instead of null.
        if (!object.isNull("name"))
            name = object.optString("name");
        else
            name = "";

        if (!object.isNull("desc"))
            desc = object.optString("desc");
        else
            desc = "";
        if (!object.isNull("shop_name"))
            shopName = object.optString("shop_name");
        else
            shopName = "";
        // Like the text fields around it, a JSON null "message" maps to "".
        if (!object.isNull("message"))
            message = object.optString("message");
        else
            message = "";
        // fromValue matches case-insensitively and returns null for an absent or unknown status,
        // so status may be null after parsing.
        status = FetchItemStatus.fromValue(object.optString("status"));
        if (!object.isNull("actual_photo"))
            actualPhoto = object.optString("actual_photo");
        else
            actualPhoto = "";

        // optDouble also converts numeric strings, and BigDecimal.valueOf goes through the
        // double's decimal text: "approx_price": "12.50" gives 12.5, and a missing key gives 0.0.
        approxPrice = BigDecimal.valueOf(object.optDouble("approx_price", 0));
        actualPrice = BigDecimal.valueOf(object.optDouble("actual_price", 0));

        if (!object.isNull("actual_name"))
            actualName = object.optString("actual_name");
        else
            actualName = "";

        if (!object.isNull("actual_description"))
            actualDesc = object.optString("actual_description");
        else
            actualDesc = "";

        if (!object.isNull("match_type"))
            matchTypeEnum = MatchTypeEnum.fromValue(object.optString("match_type"));

        // Created before the check so getPhotos returns an empty list, not null, when the JSON has
        // no photos.
        photos = new ArrayList<>();

        if (!object.isNull("photos")) {
            JSONArray photosArray = object.optJSONArray("photos");
            int count = photosArray.length();
            for (int i = 0; i < count; i++) {
                photos.add(photosArray.optString(i));
            }
        }

        // A missing or non-boolean "paid" gives false.
        paid = object.optBoolean("paid", false);

    }

    /**
     * Builds the request body; the status is always sent as "created" whatever the field holds,
     * and desc and photos are left out when empty.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("shop_name", shopName);
            json.put("name", name);
            if (!TextUtils.isEmpty(desc))
                json.put("desc", desc);
            json.put("status", FetchItemStatus.CREATED.getText());
            json.put("approx_price", approxPrice);

            if (photos != null && photos.size() > 0) {
                JSONArray photosArr = new JSONArray();
                for (String photo : photos)
                    photosArr.put(photo);
                json.put("photos", photosArr);
            }

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws JSONException, after its stack trace is printed, so
        // callers must handle a null result.
        return null;
    }

    public String getActualDesc() {
        return actualDesc;
    }

    public String getActualName() {
        return actualName;
    }

    public String getActualPhoto() {
        return actualPhoto;
    }

    public BigDecimal getActualPrice() {
        return actualPrice;
    }

    public BigDecimal getApproxPrice() {
        return approxPrice;
    }

    public String getCurrency() {
        return currency;
    }


    public String getDesc() {
        return desc;
    }

    public Long getId() {
        return id;
    }


    public MatchTypeEnum getMatchTypeEnum() {
        return matchTypeEnum;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }


    public List<String> getPhotos() {
        return photos;
    }

    public String getShopName() {
        return shopName;
    }

    public FetchItemStatus getStatus() {
        return status;
    }

    public void setActualDesc(String actualDesc) {
        this.actualDesc = actualDesc;
    }

    public void setActualName(String actualName) {
        this.actualName = actualName;
    }

    public void setActualPhoto(String actualPhoto) {
        this.actualPhoto = actualPhoto;
    }

    public void setActualPrice(BigDecimal actualPrice) {
        this.actualPrice = actualPrice;
    }

    public void setApproxPrice(BigDecimal approxPrice) {
        this.approxPrice = approxPrice;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }


    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public void setMatchTypeEnum(MatchTypeEnum matchTypeEnum) {
        this.matchTypeEnum = matchTypeEnum;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setStatus(FetchItemStatus status) {
        this.status = status;
    }
}
