/*
 * Read-only bind state. getDisplayName gives a label, and the two int flags are tested against
 * zero rather than as booleans.
 */
package com.belvarex.auto.guardianalliance.api.models.device;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

/**
 * Bind state of a scanned device.
 */
public class DeviceBindInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String identifier;
    private String license;
    /**
     * Nonzero when some account has bound the device.
     */
    private int isBinded;
    /**
     * Nonzero when this account has bound it already.
     */
    private int isBindedWithMe;

    public String getIdentifier() {
        return identifier;
    }

    public String getLicense() {
        return license;
    }

    public int getIsBinded() {
        return isBinded;
    }

    public int getIsBindedWithMe() {
        return isBindedWithMe;
    }

    /**
     * The licence plate when the device has one, otherwise its identifier.
     */
    public String getDisplayName() {
        // An empty licence counts as missing: license "X1" gives "X1", while "" or null gives the
        // identifier.
        return license != null && license.length() > 0 ? license : identifier;
    }
}
