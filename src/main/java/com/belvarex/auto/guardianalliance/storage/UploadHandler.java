/*
 * Receives the uploaded key and whether it already existed, or the error.
 */
package com.belvarex.auto.guardianalliance.storage;

public interface UploadHandler {
    void onSuccess(String key, boolean exists);
    void onError(Throwable error);
}
