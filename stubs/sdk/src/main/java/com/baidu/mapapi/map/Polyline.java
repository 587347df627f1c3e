// Stand-in for the Baidu map SDK's Polyline: a line drawn through points of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

public final class Polyline extends Overlay {
    private final List<LatLng> points;
    private final int width;
    private final int color;

    Polyline(List<LatLng> points, int width, int color) {
        this.points = Collections.unmodifiableList(points);
        this.width = width;
        this.color = color;
    }

    /** Read-back: the points the line runs through. */
    public List<LatLng> getPoints() {
        return points;
    }

    /** Read-back: the line width in pixels. */
    public int getWidth() {
        return width;
    }

    /** Read-back: the line colour (ARGB). */
    public int getColor() {
        return color;
    }
}
