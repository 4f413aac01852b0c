/*
 * Stand-in for the Baidu map SDK's PolylineOptions: a holder of a line's width, colour and points.
 * As in the SDK, a line of fewer than two points is refused.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {

    int width;
    int color;
    List<LatLng> points;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        if (points.size() < 2) {
            throw new IllegalArgumentException("a polyline needs at least two points");
        }
        this.points = points;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
