// Stand-in for the Baidu location SDK's BDAbstractLocationListener: receives location fixes.
package com.baidu.location;

/**
 * Called with each fix of a LocationClient.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
