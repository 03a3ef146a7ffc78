/*
 * Hands back the upload manager with a usable token, or the error.
 */
package com.belvarex.auto.guardianalliance.storage;

import com.qiniu.android.storage.UploadManager;

public interface StorageCallback {
    void onSuccess(UploadManager manager, String token);
    void onError(Throwable error);
}
