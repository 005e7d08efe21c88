/*
 * Holds version information read from a JSON object: a message, a version name and code, and a
 * device type.
 */
package com.miretor.wings.data;

import org.json.JSONObject;

public class AppVersion {

    private String message;
    private String versionName;
    private Integer versionCode;
    private String deviceType;

    /**
     * For missing keys optString gives an empty string and optInt gives 0, so no field is null
     * after this constructor, and a missing version_code reads as version 0.
     */
    public AppVersion(JSONObject response) {
        this.message = response.optString("message");
        this.versionName = response.optString("version_name");
        this.versionCode = response.optInt("version_code");
        this.deviceType = response.optString("device_type");
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getMessage() {
        return message;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
