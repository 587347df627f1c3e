// Stand-in for the Baidu map SDK's Marker: an icon at a point of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final boolean draggable;

    Marker(LatLng position, BitmapDescriptor icon, boolean draggable) {
        this.position = position;
        this.icon = icon;
        this.draggable = draggable;
    }

    /** Read-back: where the marker stands. */
    public LatLng getPosition() {
        return position;
    }

    /** Read-back: the marker's icon. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
