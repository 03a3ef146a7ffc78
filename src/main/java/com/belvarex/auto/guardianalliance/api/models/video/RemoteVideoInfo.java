/*
 * Model of one video file recorded on the device, identified by its camera type and file name.
 * equals and hashCode both use only those two fields, so they stay consistent with each other. Two
 * entries for the same file compare equal and hash alike whatever their size or status.
 */
package com.belvarex.auto.guardianalliance.api.models.video;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

import java.util.Objects;

/**
 * A recorded video on the device.
 */
public class RemoteVideoInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * File name, for example "2024-01-31-08-05.mp4" (yyyy-MM-dd-HH-mm).
     */
    private String name;
    /**
     * Camera, "A" to "D".
     */
    private String type;
    /**
     * Size in bytes.
     */
    private long size;
    /**
     * 1 uploading, 2 uploaded to storage; anything else: only on the device.
     */
    private int status;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The only setter. Status is the one field that can change after an entry is filled.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The same file: equal type and name. The status changes while the file uploads, so it is
     * left out.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RemoteVideoInfo)) {
            return false;
        }
        RemoteVideoInfo other = (RemoteVideoInfo) o;
        // Objects.equals treats two nulls as equal, so two entries that both lack a type and a
        // name match each other.
        return Objects.equals(type, other.type) && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals. For type "A" and a given name, the hash is the same
        // whether status is 1 or 2.
        return Objects.hash(type, name);
    }
}
