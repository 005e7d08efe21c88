/*
 * Stores one step of a route: its point, instruction text, length and distance. The LatLng point
 * is transient. It is written by hand, as a presence flag plus two doubles after the default
 * fields, and read back in the same order.
 */
package com.miretor.wings.utility.directions.route;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Segment implements Serializable {
    /**
     * No getter exposes the point; it is only set, copied and serialized.
     */
    private transient LatLng point;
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
     * Copies field by field. The point and instruction are the same objects rather than
     * duplicates; LatLng and String are both immutable.
     */
    public Segment copy() {
        Segment s = new Segment();
        s.point = point;
        s.instruction = instruction;
        s.length = length;
        s.distance = distance;

        return s;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Without this flag, the reader could not tell a null point from a written one.
        out.writeBoolean(point != null);
        if (point != null) {
            out.writeDouble(point.latitude);
            out.writeDouble(point.longitude);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // A false flag leaves the point null, matching what was written.
        if (in.readBoolean()) {
            point = new LatLng(in.readDouble(), in.readDouble());
        }
    }
}
