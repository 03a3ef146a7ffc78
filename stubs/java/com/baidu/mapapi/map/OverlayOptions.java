// Stand-in for the Baidu map SDK's OverlayOptions: the description of an overlay to add.
package com.baidu.mapapi.map;

/**
 * Describes an overlay; BaiduMap.addOverlay makes it.
 */
public abstract class OverlayOptions {
    abstract Overlay createOverlay(BaiduMap map);
}
