// Stand-in for the Baidu location SDK's LocationClientOption: how fixes are asked for.
package com.baidu.location;

/**
 * Whether GPS is used, the coordinate type of the fixes and the interval between them in ms;
 * with no location service here, nothing reads them.
 */
public class LocationClientOption {
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
