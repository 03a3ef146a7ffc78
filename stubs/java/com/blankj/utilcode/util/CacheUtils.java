// Stand-in for utilcode's old CacheUtils: hands every call on to the served CacheDiskUtils.
package com.blankj.utilcode.util;

import java.io.Serializable;

/**
 * Disk cache with the old CacheUtils names. The served utilcodex calls it CacheDiskUtils, whose
 * default instance lives in the app's cache directory.
 */
public final class CacheUtils {
    private static final CacheUtils INSTANCE = new CacheUtils();

    private CacheUtils() {
    }

    public static CacheUtils getInstance() {
        return INSTANCE;
    }

    public void put(String key, String value) {
        CacheDiskUtils.getInstance().put(key, value);
    }

    public void put(String key, Serializable value) {
        CacheDiskUtils.getInstance().put(key, value);
    }

    /**
     * Returns null when the key is missing or its entry cannot be read.
     */
    public String getString(String key) {
        return CacheDiskUtils.getInstance().getString(key);
    }

    /**
     * Returns null when the key is missing or its entry cannot be read.
     */
    public Object getSerializable(String key) {
        return CacheDiskUtils.getInstance().getSerializable(key);
    }
}
