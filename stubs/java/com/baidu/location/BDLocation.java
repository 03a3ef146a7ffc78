// Stand-in for the Baidu location SDK's BDLocation: one location fix.
package com.baidu.location;

/**
 * A fix: position in degrees, accuracy radius in metres, direction in degrees clockwise from
 * north.
 */
public class BDLocation {
    /**
     * Never set, so getters return 0, unlike real fixes.
     */
    private double latitude;
    private double longitude;
    private float radius;
    private float direction;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }
}
