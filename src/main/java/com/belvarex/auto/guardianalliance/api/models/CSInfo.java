/*
 * Read-only reply object with no setters, so only deserialization fills link and online.
 */
package com.belvarex.auto.guardianalliance.api.models;

/**
 * A customer service entry: its link and whether it is online.
 */
public class CSInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String link;
    private boolean online;

    public String getLink() {
        return link;
    }

    public boolean isOnline() {
        return online;
    }
}
