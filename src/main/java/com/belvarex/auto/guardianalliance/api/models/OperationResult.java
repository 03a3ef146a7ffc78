/*
 * Untyped server reply: callers look up keys in data and cast the values. An id of 5, for example,
 * reads back as the Double 5.0.
 */
package com.belvarex.auto.guardianalliance.api.models;

import java.util.Map;

/**
 * Result of a server operation: success flag, message and an optional map of values.
 */
public class OperationResult extends BaseModel {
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
