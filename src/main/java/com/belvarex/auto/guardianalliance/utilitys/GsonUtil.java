/*
 * Hands out a fresh, unconfigured GsonBuilder from which callers build their own Gson.
 */
package com.belvarex.auto.guardianalliance.utilitys;

import com.google.gson.GsonBuilder;

/**
 * Gson set up like the API client's converter.
 */
public class GsonUtil {
    /**
     * A new builder each call, so callers may add settings of their own.
     */
    public static GsonBuilder getBuilder() {
        return new GsonBuilder();
    }
}
