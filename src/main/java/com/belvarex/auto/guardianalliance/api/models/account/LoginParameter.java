/*
 * Write-only body: it has setters but no getters, so the fields are read only when Gson turns the
 * object into the request JSON.
 */
package com.belvarex.auto.guardianalliance.api.models.account;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

/**
 * Sign-in request body.
 */
public class LoginParameter extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String account;
    private String password;
    /**
     * Identifier and model of this phone, see DeviceHelper.
     */
    private String deviceId;
    private String deviceName;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
