/*
 * Stores opening and closing times per named day under a numeric id, and carries them between
 * Android components as a Parcelable. Day entries go in through putDayHours or addDayHours, which
 * return this so calls can be chained. The JSON constructor fills the map from up to seven
 * lowercase weekday keys, passing each time through TimeUtils.formatTime. Writing to a parcel
 * stores the id and then a Bundle holding the map as a Serializable, and the parcel constructor
 * reads the two back in that same order.
 */
package com.miretor.wings.ui.shopping;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessHours implements Parcelable{
    private long id;
    /**
     * Keyed by day name; a day with no entry yields null on lookup.
     */
    private HashMap<String, BusinessDayHours> dayHours;

    public BusinessHours(long id) {
        this.id = id;
        this.dayHours = new HashMap<String, BusinessDayHours>();
    }

    /**
     * Adding a day that already has an entry replaces the earlier hours.
     */
    public BusinessHours putDayHours(String day, BusinessDayHours hours) {
        dayHours.put(day, hours);
        return this;
    }

    public BusinessHours addDayHours(String day, String openTime, String closeTime) {
        return this.putDayHours(day,
                new BusinessHours.BusinessDayHours(openTime, closeTime));
    }

    public long getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id must be written before the bundle because the parcel constructor reads them in
        // this order; swapping one side alone would misread the parcel.
        dest.writeLong(id);

        Bundle b = new Bundle();
        // The map is stored as a single Serializable, which works only because BusinessDayHours
        // implements Serializable; the key must match the one read back in the parcel constructor.
        b.putSerializable("BUSINESS_DAY_HOURS", dayHours);

        dest.writeBundle(b);
    }

    /**
     * Uses -1 as the id, the same value the JSON constructor uses when "id" is missing.
     */
    public BusinessHours() {
        this(-1);
    }

    protected BusinessHours(Parcel in) {
        this.id = in.readLong();
        Bundle b = in.readBundle();
        this.dayHours = (HashMap<String, BusinessDayHours>) b.getSerializable("BUSINESS_DAY_HOURS");
    }

    public static class BusinessDayHours implements Serializable {
        private String openTime;
        private String closeTime;

        public BusinessDayHours() {
            this.openTime = null;
            this.closeTime = null;
        }

        public BusinessDayHours(String openTime, String closeTime) {
            this.openTime = openTime;
            this.closeTime = closeTime;
        }

        public String getCloseTime() {
            return closeTime;
        }

        public String getOpenTime() {
            return openTime;
        }

        public BusinessDayHours setCloseTime(String closeTime) {
            this.closeTime = closeTime;
            return this;
        }

        public BusinessDayHours setOpenTime(String openTime) {
            this.openTime = openTime;
            return this;
        }
    }

    /**
     * Android uses this CREATOR to rebuild instances from a parcel; it hands the parcel to the
     * protected constructor.
     */
    public static final Parcelable.Creator<BusinessHours> CREATOR = new Parcelable.Creator<BusinessHours>() {
        @Override
        public BusinessHours createFromParcel(Parcel in) {
            return new BusinessHours(in);
        }

        @Override
        public BusinessHours[] newArray(int size) {
            return new BusinessHours[size];
        }
    };

    public BusinessHours(JSONObject businessHoursJson) throws JSONException {
        long id = businessHoursJson.has("id") ?
                businessHoursJson.getLong("id") :
                -1;

        this.id = id;
        this.dayHours = new HashMap<String, BusinessDayHours>();
        // Only these seven lowercase keys are read; any other key in the JSON is ignored and
        // weekdays that are absent get no entry.
        String[] weekdays = new String[] { "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday" };
        for (String weekday : weekdays) {
            if (businessHoursJson.has(weekday)) {
                JSONObject dayHours = businessHoursJson.getJSONObject(weekday);
                // isNull is true both for a JSON null and for a missing key, so a day object
                // without "open_time" yields null here rather than throwing.
                String openTime = !dayHours.isNull("open_time") ?
                        dayHours.getString("open_time") :
                        null;
                String closeTime = !dayHours.isNull("close_time") ?
                        dayHours.getString("close_time") :
                        null;

                // For example {"monday": {"open_time": "09:00", "close_time": null}} adds a
                // "monday" entry whose open time is formatTime("09:00") and whose close time is
                // formatTime(null).
                this.addDayHours(
                        weekday,
                        TimeUtils.formatTime(openTime),
                        TimeUtils.formatTime(closeTime)
                );
            }
        }
    }
}
