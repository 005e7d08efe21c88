/*
 * Serializable time slot record holding id, name, description, availability, and start, end and
 * cutoff times as text, plus estimated pickup and delivery dates parsed through TimeUtils. The
 * JSON constructor fills every field; two pairs of keys feed the same two date fields, and the
 * later key in each pair wins. Getter and setter names such as getStart_time differ from the field
 * names but read and write the same fields.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class TimeSlot implements Serializable{
    private String description;
    private String name;
    private String startTime;

    private Long id;
    /**
     * startTime, endTime and cutoffTime stay as raw strings from the JSON; only the two estimated
     * times are converted to Date.
     */
    private String cutoffTime;
    private String endTime;
    private Boolean available;
    private Integer timeslotAvailabilityId;
    private Date estimatedPickupTime;
    private Date estimatedDeliveryTime;
    private String timeSlotType;

    public TimeSlot() {

    }

    public Boolean getAvailable() {
        return available;
    }

    public String getCustoff_time() {
        return cutoffTime;
    }

    public String getDescription() {
        return description;
    }

    public String getEnd_time() {
        return endTime;
    }

    public Date getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }

    public Date getEstimatedPickupTime() {
        return estimatedPickupTime;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStart_time() {
        return startTime;
    }

    public String getTimeSlotType() {
        return timeSlotType;
    }

    public Integer getTimeslot_availability_id() {
        return timeslotAvailabilityId;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public void setCustoff_time(String cutoffTime) {
        this.cutoffTime = cutoffTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_time(String endTime) {
        this.endTime = endTime;
    }

    public void setEstimatedDeliveryTime(Date estimatedDeliveryTime) {
        this.estimatedDeliveryTime = estimatedDeliveryTime;
    }

    public void setEstimatedPickupTime(Date estimatedPickupTime) {
        this.estimatedPickupTime = estimatedPickupTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStart_time(String startTime) {
        this.startTime = startTime;
    }

    public void setTimeSlotType(String timeSlotType) {
        this.timeSlotType = timeSlotType;
    }

    public void setTimeslot_availability_id(Integer timeslotAvailabilityId) {
        this.timeslotAvailabilityId = timeslotAvailabilityId;
    }

    public TimeSlot(JSONObject json) {
        // Missing keys give 0 for id and timeslotAvailabilityId, false for available and the empty
        // string for text fields.
        this.id = json.optLong("id");
        this.available = json.optBoolean("available");
        this.cutoffTime = json.optString("cutoff_time");
        this.description = json.optString("description");
        this.endTime = json.optString("end_time");
        // Each date is parsed only when its key holds a non-null value; otherwise the field stays
        // null.
        if(!json.isNull("estimated_pickup_time"))
            this.estimatedPickupTime = TimeUtils.parseDate(json.optString("estimated_pickup_time"));
        if(!json.isNull("estimated_delivery_time"))
            this.estimatedDeliveryTime = TimeUtils.parseDate(json.optString("estimated_delivery_time"));
        // Runs after the estimated_* keys, so when both are present the timeslot time wins; e.g.
        // with estimated_pickup_time and pickup_timeslot_time both set, estimatedPickupTime holds
        // the parsed pickup_timeslot_time.
        if(!json.isNull("pickup_timeslot_time"))
            this.estimatedPickupTime = TimeUtils.parseDate(json.optString("pickup_timeslot_time"));
        if(!json.isNull("drop_off_timeslot_time"))
            this.estimatedDeliveryTime = TimeUtils.parseDate(json.optString("drop_off_timeslot_time"));
        this.name = json.optString("name");
        this.startTime = json.optString("start_time");
        this.timeslotAvailabilityId = json.optInt("timeslot_availability_id");
        // The slot type is read from the key named type.
        this.timeSlotType = json.optString("type");
    }
}
