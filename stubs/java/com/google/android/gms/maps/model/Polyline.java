/*
 * Stand-in for the map renderer's model: a line drawn on a map through its points.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    /** The map side of a line (the stand-in map implements it). */
    public interface Host {
        void remove(Polyline polyline);

        void changed();
    }

    private final Host host;
    private final List<LatLng> points;
    private int color;
    private float width;

    public Polyline(Host host, PolylineOptions options) {
        this.host = host;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.width = options.width;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        host.changed();
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
        host.changed();
    }

    public void remove() {
        host.remove(this);
    }
}
