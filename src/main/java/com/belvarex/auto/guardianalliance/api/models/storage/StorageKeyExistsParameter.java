/*
 * Carries a single storage key as a plain bean, set and read through its getter and setter.
 */
package com.belvarex.auto.guardianalliance.api.models.storage;

public class StorageKeyExistsParameter {
    String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
