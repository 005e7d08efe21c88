/*
 * Describes one entry of a package menu: id, code, titles, icon URL, weight and a map of named
 * boolean options, all read from a JSON object. String fields default to "" because the
 * constructor uses optString. The options map is built only when the "options" key exists. Setters
 * allow manual construction through the no-arg constructor.
 */
package com.miretor.wings.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PackageMenuItem implements Serializable
{
    private Long id;

    private String code;

    private String title;

    private String titleHelpText;

    private String oldTitleHelpText;

    private String imageUrl;

    private Double weight;

    /**
     * Null when the JSON had no "options" key at all. Empty when the key was present but not an
     * object.
     */
    private Map<String, Boolean> options;

    public PackageMenuItem()
    {
    }

    public String getCode()
    {
        return code;
    }

    public Long getId()
    {
        return id;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getOldTitleHelpText()
    {
        return oldTitleHelpText;
    }

    public Map<String, Boolean> getOptions()
    {
        return options;
    }

    public String getTitle()
    {
        return title;
    }

    public String getTitleHelpText()
    {
        return titleHelpText;
    }

    public Double getWeight()
    {
        return weight;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public void setOldTitleHelpText(String oldTitleHelpText)
    {
        this.oldTitleHelpText = oldTitleHelpText;
    }

    public void setOptions(Map<String, Boolean> options)
    {
        this.options = options;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTitleHelpText(String titleHelpText)
    {
        this.titleHelpText = titleHelpText;
    }

    public void setWeight(Double weight)
    {
        this.weight = weight;
    }

    public PackageMenuItem(JSONObject jsonObject)
    {
        // optLong gives 0 for a missing "menu_id", and optString gives "" for each missing text
        // key. None of these fields is null after this constructor.
        this.id = jsonObject.optLong("menu_id");
        this.code = jsonObject.optString("code");
        this.title = jsonObject.optString("title");
        this.titleHelpText = jsonObject.optString("title_help");
        this.oldTitleHelpText = jsonObject.optString("old_title_help");
        this.imageUrl = jsonObject.optString("icon");
        // optDouble returns NaN, not null, when "weight" is missing or not numeric. Callers
        // comparing weights must allow for NaN.
        this.weight = jsonObject.optDouble("weight");
        // has() is true even when the value is JSON null, which is why the null check on jOptions
        // below is needed.
        if (jsonObject.has("options")) {
            this.options = new HashMap<String, Boolean>();
            JSONObject jOptions = jsonObject.optJSONObject("options");
            // "options" may be present but null or not an object
            if (jOptions != null) {
                Iterator<?> keys = jOptions.keys();
                while (keys.hasNext()) {
                    String key = (String)keys.next();
                    // Values that are not booleans or boolean text are stored as false rather than
                    // skipped. Each key of the options object therefore ends up in the map.
                    Boolean val = jOptions.optBoolean(key, false);
                    this.options.put(key, val);
                }
            }
        }
    }
}
