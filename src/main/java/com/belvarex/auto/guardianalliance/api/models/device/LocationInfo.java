/*
 * Read-only position fix: lat and lng are doubles taken as they come from the JSON, and Gson
 * parses createTime into a Date.
 */
package com.belvarex.auto.guardianalliance.api.models.device;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

import java.util.Date;

/**
 * A position of the device and when it was taken.
 */
public class LocationInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    private double lat;
    private double lng;
    private Date createTime;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
