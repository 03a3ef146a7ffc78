/*
 * The static factory wraps a caller's callback. onResponse sorts usable answers from HTTP errors,
 * and transport failures pass straight through.
 */
package com.belvarex.auto.guardianalliance.api;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps a callback so that it only sees usable responses. A 2xx response with a body is passed on
 * to onResponse; every other response reaches onFailure, so callers may read body() unchecked.
 * A 401 also shows the unauthorized dialog, which leads to login.
 */
public class ApiCallback<T> implements Callback<T> {
    private final Callback<T> callback;

    private ApiCallback(Callback<T> callback) {
        this.callback = callback;
    }

    public static <T> ApiCallback<T> callback(Callback<T> callback) {
        return new ApiCallback<>(callback);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            callback.onResponse(call, response);
            return;
        }

        if (response.code() == 401) {
            // The tip comes first, and the caller still hears of the failure right after.
            ServiceUtil.unauthorizedTip();
        }
        // For example "HTTP 500 Server Error", or "HTTP 204 " for a 2xx without a body.
        callback.onFailure(call, new IOException("HTTP " + response.code() + " " + response.message()));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Network errors and body conversion errors arrive here unchanged, and they skip the 401
        // check.
        callback.onFailure(call, t);
    }
}
