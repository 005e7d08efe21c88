package com.miretor.wings.utility.directions.route;

import com.google.android.gms.maps.model.LatLng;

public class Segment {
    private LatLng point;
    private int length;
    private double distance;
    private String instruction;

    public Segment() {
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getInstruction() {
        return instruction;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setPoint(LatLng point) {
        this.point = point;
    }

    /**
     * Shallow copy. The copy shares the same point and instruction references as the original.
     */
    public Segment copy() {
        Segment s = new Segment();
        s.point = point;
        s.instruction = instruction;
        s.length = length;
        s.distance = distance;

        return s;
    }
}
