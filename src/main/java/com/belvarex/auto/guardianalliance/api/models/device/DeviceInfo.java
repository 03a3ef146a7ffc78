/*
 * Setters cover the fields a user can change: name, licence and location privacy. getDisplayName
 * builds a label from name, licence and identifier. equals and hashCode look only at id and
 * identifier, so lists, sets and maps still find a device after its editable fields change.
 */
package com.belvarex.auto.guardianalliance.api.models.device;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

import java.util.Objects;

/**
 * A device bound to the account.
 */
public class DeviceInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int id;
    private String identifier;
    private String name;
    private String license;
    private String model;
    private String versionName;
    private int versionCode;
    /**
     * Nonzero when location privacy is on.
     */
    private int locationPrivacy;
    /**
     * Nonzero when this account administers the device.
     */
    private int isAdmin;

    public int getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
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

    public String getModel() {
        return model;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getLocationPrivacy() {
        return locationPrivacy;
    }

    public void setLocationPrivacy(int locationPrivacy) {
        this.locationPrivacy = locationPrivacy;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    /**
     * Name and licence plate, for example "Car - X1"; either alone when the other is empty, and
     * the identifier when both are.
     */
    public String getDisplayName() {
        // An empty string counts as missing, the same as null.
        boolean hasName = name != null && name.length() > 0;
        boolean hasLicense = license != null && license.length() > 0;
        if (hasName && hasLicense) {
            return name + " - " + license;
        }
        if (hasName) {
            return name;
        }
        // For example, name "" with license null gives the identifier. If the identifier is null
        // too, the result is null.
        return hasLicense ? license : identifier;
    }

    /**
     * The same device: equal id and identifier. Name, licence and the other details may differ,
     * so a renamed or refreshed copy still matches the cached one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, and it lets a subclass equal a DeviceInfo with the same
        // keys.
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo other = (DeviceInfo) o;
        return id == other.id && Objects.equals(identifier, other.identifier);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal devices share a hash and can serve as
        // map keys.
        return Objects.hash(id, identifier);
    }
}
