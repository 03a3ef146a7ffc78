/*
 * Reports whether a storage key already exists, or the lookup failure.
 */
package com.belvarex.auto.guardianalliance.storage;

public interface StorageFileExists {
    void onResponse(String key, boolean exists);
    void onError(Throwable error);
}
