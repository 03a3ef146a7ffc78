/*
 * Mutable request body for a device update. The caller sets the name, license and location privacy
 * value before sending it, and any field left unset keeps its Java default: null for the strings,
 * 0 for the int.
 */
package com.belvarex.auto.guardianalliance.api.models.device;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

/**
 * Device update request body.
 */
public class UpdateParameter extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String name;
    private String license;
    /**
     * An int, not a boolean. A body that never calls setLocationPrivacy still carries 0.
     */
    private int locationPrivacy;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public int getLocationPrivacy() {
        return locationPrivacy;
    }

    public void setLocationPrivacy(int locationPrivacy) {
        this.locationPrivacy = locationPrivacy;
    }
}
