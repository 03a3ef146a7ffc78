// Stand-in for the Baidu location SDK's LocationClient: keeps its option and listener; there is no device location, so no fix arrives.
package com.baidu.location;

import android.content.Context;

/**
 * Delivers the phone's location fixes to a listener. With no location service here, start()
 * only marks the client started.
 */
public class LocationClient {
    private LocationClientOption option;
    private BDAbstractLocationListener listener;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
