// Stand-in for the Baidu map SDK's Overlay: a marker on a map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker added to a map, until remove().
 */
public class Overlay {
    private final BaiduMap map;
    private final LatLng position;
    private final BitmapDescriptor icon;

    Overlay(BaiduMap map, LatLng position, BitmapDescriptor icon) {
        this.map = map;
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
