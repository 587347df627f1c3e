// Stand-in for the Baidu map SDK's Overlay: something drawn on a map, in z-index order.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;
    int zIndex;

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        if (map != null) {
            map.changed();
        }
    }
}
