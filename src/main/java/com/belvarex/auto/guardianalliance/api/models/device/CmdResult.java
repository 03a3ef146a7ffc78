/*
 * Read-only reply: callers check isSuccess and then read values from data by key, casting each
 * one. A count of 3, for example, arrives as the Double 3.0.
 */
package com.belvarex.auto.guardianalliance.api.models.device;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

import java.util.Map;

/**
 * Answer to a device command; data holds its values.
 */
public class CmdResult extends BaseModel {
    private static final long serialVersionUID = 1L;

    private boolean success;
    private String message;
    /**
     * Gson reads JSON numbers in it as Double.
     */
    private Map<String, Object> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
