// Stand-in for the Baidu map SDK's MarkerOptions: a marker's position, icon, z-index and whether
// it may be dragged.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Chained marker settings that addOverlay turns into a Marker; a missing position or icon throws
 * IllegalArgumentException.
 */
public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private int zIndex;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    @Override
    Overlay newOverlay() {
        if (position == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        if (icon == null) {
            throw new IllegalArgumentException("a marker needs an icon");
        }
        Marker marker = new Marker(position, icon, draggable);
        marker.zIndex = zIndex;
        return marker;
    }
}
