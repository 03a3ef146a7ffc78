/*
 * Hotspot settings that are both read and written. The enabled flag, SSID and password have
 * getters and setters. deviceId and deviceIdentifier have setters only, so callers fill them in
 * before the object is sent and never read them back through this class.
 */
package com.belvarex.auto.guardianalliance.api.models.wifi;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

/**
 * Wi-Fi hotspot settings of a device; also the request body to change them.
 */
public class DeviceWifiApConf extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * 1 when the hotspot is on.
     */
    private int isWifiApEnabled;
    private String ssid;
    private String password;
    /**
     * Write-only here: callers set deviceId and deviceIdentifier, and nothing in this class reads
     * them. An unset deviceId stays 0 and an unset deviceIdentifier stays null.
     */
    private int deviceId;
    private String deviceIdentifier;

    public int getIsWifiApEnabled() {
        return isWifiApEnabled;
    }

    public void setIsWifiApEnabled(int isWifiApEnabled) {
        this.isWifiApEnabled = isWifiApEnabled;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }
}
