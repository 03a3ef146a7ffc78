/*
 * Plain name and phone pair. Its getters and setters let it be read from JSON and also edited in
 * place.
 */
package com.belvarex.auto.guardianalliance.api.models.device;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

/**
 * An emergency contact of a device.
 */
public class ContractInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String name;
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
