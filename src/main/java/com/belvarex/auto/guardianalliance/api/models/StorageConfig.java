/*
 * Read-only values. The token lapses at createTime + expires × 1000 ms; for example, createTime
 * 1,000,000 with expires 3600 gives 4,600,000.
 */
package com.belvarex.auto.guardianalliance.api.models;

/**
 * Upload settings from the server: the upload token, when it was made and how long it lasts.
 */
public class StorageConfig extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String uploadToken;
    /**
     * Milliseconds since the epoch.
     */
    private long createTime;
    /**
     * Lifetime of the token in seconds.
     */
    private long expires;

    public String getUploadToken() {
        return uploadToken;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getExpires() {
        return expires;
    }
}
