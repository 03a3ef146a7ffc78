/*
 * Read-only holder of one trial device's identifier, license, bind code and bind count. Only
 * getters are declared, so nothing in this class changes an entry once it is filled, and an unset
 * bindCount reads as 0.
 */
package com.belvarex.auto.guardianalliance.api.models.device;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

/**
 * A device offered for trial, with the code needed to bind it.
 */
public class TryoutDeviceInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String identifier;
    private String license;
    private String code;
    private int bindCount;

    public String getIdentifier() {
        return identifier;
    }

    public String getLicense() {
        return license;
    }

    public String getCode() {
        return code;
    }

    public int getBindCount() {
        return bindCount;
    }
}
