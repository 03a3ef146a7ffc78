// Stand-in for the Baidu map SDK's CoordinateConverter: returns the point unchanged (the real COMMON/GPS to BD09 shift is the SDK's).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts a point into the map's coordinate system. The stand-in map has no system of its own,
 * so convert() is the identity.
 */
public class CoordinateConverter {

    public enum CoordType {
        GPS,
        COMMON
    }

    private LatLng coord;

    /**
     * The type is ignored in this stub; Baidu's converter shifts the point according to it.
     */
    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    public LatLng convert() {
        return coord;
    }
}
