/*
 * Models a promo code: its benefit type and value, usage count, discount, display texts, image,
 * package type and visibility. The JSON constructor fills numeric fields with defaults and leaves
 * optional text fields null when their keys are absent. toJson writes the same key names back, so
 * the output can be handed to the constructor again. is_public accepts either a boolean or a text
 * value when read, but is always written as a Boolean.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoCod implements Serializable
{
    private String benefitType;

    /**
     * Never null after the JSON constructor, which defaults it to 0.0. It can be null only when
     * the no-arg constructor and setters are used.
     */
    private Double benefitValue;

    private String code;

    private Long countOfUsed;

    private Double discount;

    private Long id;

    private String imageUrl;

    private String subtitle;

    private String title;

    private Boolean isPublic;

    private String packageType;

    public PromoCod()
    {
    }

    /**
     * org.json's put drops keys whose value is null. Code, subtitle, title, package_type and
     * is_public are omitted when they were absent in the source JSON.
     */
    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();

        json.put("benefit_type", getBenefit_type());
        json.put("benefit_value", getBenefit_value());
        json.put("code", getCode());
        json.put("id", getId());
        json.put("image", getImageUrl());
        json.put("subtitle", getSubtitle());
        json.put("title", getTitle());
        json.put("discount", getDiscount());
        // Written as a Boolean, which the JSON constructor takes directly through its instanceof
        // branch on the way back in.
        json.put("is_public", getPublic());
        json.put("count_of_used", getCountOfUsed());
        json.put("package_type", getPackageType());

        return json;
    }

    public String getBenefit_type()
    {
        return benefitType;
    }

    public Double getBenefit_value()
    {
        return benefitValue;
    }

    public String getCode()
    {
        return code;
    }

    public Long getCountOfUsed()
    {
        return countOfUsed;
    }

    public Double getDiscount()
    {
        return discount;
    }

    public Long getId()
    {
        return id;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getPackageType()
    {
        return packageType;
    }

    public Boolean getPublic()
    {
        return isPublic;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public String getTitle()
    {
        return title;
    }

    public void setBenefit_type(String benefitType)
    {
        this.benefitType = benefitType;
    }

    public void setBenefit_value(Double benefitValue)
    {
        this.benefitValue = benefitValue;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setCountOfUsed(Long countOfUsed)
    {
        this.countOfUsed = countOfUsed;
    }

    public void setDiscount(Double discount)
    {
        this.discount = discount;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public void setPackageType(String packageType)
    {
        this.packageType = packageType;
    }

    public void setPublic(Boolean isPublic)
    {
        this.isPublic = isPublic;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public PromoCod(JSONObject json) throws JSONException
    {
        // optString gives "" for a missing "benefit_type", so this field is never null here.
        this.benefitType = json.optString("benefit_type");
        this.benefitValue = json.optDouble("benefit_value", 0.0);

        if (!json.isNull("code")) {
            this.code = json.optString("code");
        }

        // Missing usage counts become 0. The same holds for discount below, and id defaults to 0
        // through optLong.
        this.countOfUsed = json.optLong("count_of_used", 0l);
        this.discount = json.optDouble("discount", 0.0);
        this.id = json.optLong("id");

        if (!json.isNull("image")) {
            // getString is reached only after the isNull check has ruled out a missing key or JSON
            // null.
            this.imageUrl = json.getString("image");
        } else {
            // imageUrl is normalized to "", never null, when the key is missing or JSON null.
            this.imageUrl = "";
        }

        if (!json.isNull("subtitle")) {
            this.subtitle = json.optString("subtitle");
        }

        if (!json.isNull("title")) {
            this.title = json.optString("title");
        }

        if (!json.isNull("package_type")) {
            this.packageType = json.optString("package_type");
        }

        if (!json.isNull("is_public")) {
            // A boolean value is used as is; otherwise any value other than "private"
            // (case-insensitive), including "public" or unexpected text, marks the code public;
            // isPublic stays null when the key is null or missing.
            Object isPublicValue = json.get("is_public");
            this.isPublic = isPublicValue instanceof Boolean ? (Boolean) isPublicValue
                    : !"private".equalsIgnoreCase(json.optString("is_public"));
        }
    }
}
