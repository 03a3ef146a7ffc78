/*
 * Typed counterpart of OperationResult. For example, OperationResult2<StorageConfig> gives a
 * StorageConfig from getData with no cast.
 */
package com.belvarex.auto.guardianalliance.api.models;

/**
 * Result of a server operation whose data has the type T. Gson takes T from the declared
 * return type of the ApiService method.
 */
public class OperationResult2<T> extends BaseModel {
    private static final long serialVersionUID = 1L;

    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
