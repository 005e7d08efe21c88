/*
 * Gson-mapped pair of notification flags read from push_status and sms_status; because both are
 * boxed, each stays null when its key is absent.
 */
package com.miretor.wings.data;

import com.google.gson.annotations.SerializedName;

public class SettingsDto {
    /**
     * The annotation value must match the JSON key exactly; renaming the Java field alone keeps
     * the mapping intact.
     */
    @SerializedName("push_status")
    private Boolean pushStatus;

    @SerializedName("sms_status")
    private Boolean smsStatus;

    public Boolean getPushStatus() {
        return pushStatus;
    }

    public Boolean getSmsStatus() {
        return smsStatus;
    }

    public void setPushStatus(Boolean pushStatus) {
        this.pushStatus = pushStatus;
    }

    public void setSmsStatus(Boolean smsStatus) {
        this.smsStatus = smsStatus;
    }
}
