/*
 * Bind request filled through setters. identifier can only be set, while name, license and code
 * also have getters, so a caller can read them back before sending.
 */
package com.belvarex.auto.guardianalliance.api.models.device;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

/**
 * Bind request body.
 */
public class BindParameter extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String identifier;
    private String name;
    private String license;
    /**
     * The device code that proves the user has the device.
     */
    private String code;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
