// Stand-in for the Baidu location SDK's LocationClient: there is no device location, so no fix arrives.
package com.baidu.location;

import android.content.Context;

/**
 * Delivers the phone's location fixes to a listener. With no location service here, every call
 * does nothing.
 */
public class LocationClient {
    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
    }

    public void start() {
    }

    public void stop() {
    }
}
