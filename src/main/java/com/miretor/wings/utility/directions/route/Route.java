/*
 * Holds one directions result: text fields, numeric totals, the path points, step segments and a
 * bounding box. The LatLng and LatLngBounds fields are transient. Custom writeObject and
 * readObject store them as raw doubles after the default fields, so a Route can still go through
 * Java serialization. The reader must consume values in exactly the order the writer emits them.
 */
package com.miretor.wings.utility.directions.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class Route implements Serializable {
    /**
     * Built from two corners only, so it covers source and destination but not necessarily every
     * point of the path.
     */
    private transient LatLngBounds latLgnBounds;
    private String copyright;
    private String warning;
    private String durationText;
    private String distanceText;
    private String polyline;
    private String endAddressText;
    private String name;
    private String country;
    /**
     * Starts as an empty list so addPoints and writeObject work on a new Route; readObject
     * rebuilds it, because transient fields come back null.
     */
    private transient List<LatLng> points = new ArrayList<>();
    private int length;
    private int distanceIncluded;
    private long durationTime;
    private List<Segment> segments = new ArrayList<>();

    /**
     * The builder makes the smallest box holding both points: source (10, 20) and destination (5,
     * 30) give southwest (5, 20) and northeast (10, 30). Each call replaces the earlier bounds.
     */
    public void buildBounds(LatLng source, LatLng destination) {
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(source);
        builder.include(destination);
        latLgnBounds = builder.build();
    }

    /**
     * Appends, so two calls join both lists in order; a null list throws.
     */
    public void addPoints(List<LatLng> points) {
        this.points.addAll(points);
    }

    public void addSegment(Segment segment) {
        this.segments.add(segment);
    }

    public LatLngBounds getLatLgnBounds() {
        return latLgnBounds;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getWarning() {
        return warning;
    }

    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public long getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public String getPolyline() {
        return polyline;
    }

    public String getEndAddressText() {
        return endAddressText;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getDistanceIncluded() {
        return distanceIncluded;
    }

    public void setDistanceIncluded(int distance) {
        this.distanceIncluded = distance;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /**
     * Replaces the list itself; passing null makes later addSegment calls throw.
     */
    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public void setEndAddressText(String endAddressText) {
        this.endAddressText = endAddressText;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Tells readObject whether four doubles follow, since the bounds may never have been
        // built.
        out.writeBoolean(latLgnBounds != null);
        if (latLgnBounds != null) {
            out.writeDouble(latLgnBounds.southwest.latitude);
            out.writeDouble(latLgnBounds.southwest.longitude);
            out.writeDouble(latLgnBounds.northeast.latitude);
            out.writeDouble(latLgnBounds.northeast.longitude);
        }
        // The count comes first so the reader knows how many latitude/longitude pairs to read.
        out.writeInt(points.size());
        for (LatLng point : points) {
            out.writeDouble(point.latitude);
            out.writeDouble(point.longitude);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Reads in writeObject's order: flag, southwest, northeast, then the count and pairs. Java
        // evaluates constructor arguments left to right, so the first readDouble is the latitude.
        if (in.readBoolean()) {
            final LatLng southwest = new LatLng(in.readDouble(), in.readDouble());
            final LatLng northeast = new LatLng(in.readDouble(), in.readDouble());
            latLgnBounds = new LatLngBounds(southwest, northeast);
        }
        final int size = in.readInt();
        points = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            points.add(new LatLng(in.readDouble(), in.readDouble()));
        }
    }
}
