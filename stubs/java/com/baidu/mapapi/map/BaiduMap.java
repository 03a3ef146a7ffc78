// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status, my-location data and overlays.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The state of a map: where it looks, the phone's own location layer and the overlays on it.
 */
public class BaiduMap {
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private final List<Overlay> overlays = new ArrayList<>();

    BaiduMap() {
    }

    /**
     * Applies the update; a value the update leaves unset keeps the current one.
     */
    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.apply(mapStatus);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /**
     * The phone's own location layer is not drawn here.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * Dropped here; Baidu's map keeps it and returns it from getLocationData.
     */
    public void setMyLocationData(MyLocationData data) {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    /**
     * The overlays on the map, oldest first.
     */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    public void clear() {
        overlays.clear();
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }
}
