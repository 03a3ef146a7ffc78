/*
 * Builds the app's API client and its server-sent-event streams, both pointed at apiHost() and
 * authenticated with the AccountHelper token as a bearer header. apiService() builds one Retrofit
 * instance on first use and keeps it in apiRetrofit. Every request then passes through its
 * interceptor, which reads the token at send time. eventSource() instead copies the token into its
 * headers when the stream is created. unauthorizedTip() shows at most one dialog at a time; when
 * that dialog closes, it opens LoginActivity and finishes the other activities.
 */
package com.belvarex.auto.guardianalliance.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.star_zero.sse.EventHandler;
import com.star_zero.sse.EventSource;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.modules.account.AccountHelper;
import com.belvarex.auto.guardianalliance.modules.account.LoginActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceUtil {
    private static final String TAG = "ServiceUtil";

    /**
     * Built lazily by apiService() and then reused. Its base URL is fixed when it is built, so
     * later changes to the property only affect eventSource().
     */
    static Retrofit apiRetrofit;

    /**
     * Each call returns a fresh proxy from create(), but every proxy shares the one client and
     * interceptor.
     */
    public static ApiService apiService() {
        if (apiRetrofit == null) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();

                    // Checked on every request, so signing in or out takes effect without
                    // rebuilding the client.
                    AccountHelper accountHelper = AccountHelper.getInstance();
                    Request.Builder builder = request.newBuilder().method(request.method(), request.body());
                    if (accountHelper.isSigned()) {
                        // header() replaces any Authorization value already on the request; the
                        // value is the word "bearer", a space, then the token.
                        builder.header("Authorization", "bearer " + accountHelper.getToken());
                    }
                    request = builder.build();

                    // Logs the full URL, query included, at debug level.
                    Log.d(TAG, request.method() + " " + request.url().toString());

                    return chain.proceed(request);
                }
            }).readTimeout(45, TimeUnit.SECONDS);
            OkHttpClient client = httpClientBuilder.build();
            apiRetrofit = new Retrofit.Builder()
                    .baseUrl(apiHost())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return apiRetrofit.create(ApiService.class);
    }

    public static EventSource eventSource(String uri, EventHandler handler) {
        Map<String, String> headers = new HashMap<>();
        AccountHelper accountHelper = AccountHelper.getInstance();
        // The token is copied once, here; a stream opened before sign-in keeps no header even
        // after the user signs in.
        if (accountHelper.isSigned()) {
            headers.put("Authorization", "bearer " + accountHelper.getToken());
        }
        // The uri is joined by plain concatenation, so it must start with "/": passing "/events"
        // gives apiHost() + "/events".
        return new EventSource(apiHost() + uri, headers, handler);
    }

    /**
     * The API address: the system property guardianalliance.api when set (the stand-in server),
     * otherwise the production host.
     */
    static String apiHost() {
        return System.getProperty("guardianalliance.api", "https://api.vendor.example");
    }

    // Set while the unauthorized dialog is showing, so it is shown only once at a time
    private static boolean onTip = false;
    public static void unauthorizedTip() {
        if (onTip) {
            return;
        }
        onTip = true;
        Context context = ActivityUtils.getTopActivity();
        // With no activity to host the dialog, the flag is cleared so that a later call can try
        // again.
        if (null == context) {
            onTip = false;
            return;
        }

        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle(R.string.app_name).setMessage(context.getString(R.string.error_unauthorized))
                .setNegativeButton(R.string.close, null).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, by the close button or otherwise, clears the flag and sends the
                // user to login.
                onTip = false;
                ActivityUtils.startActivity(new Intent(context, LoginActivity.class));
                // Finishes every activity except LoginActivity, so the back button cannot return
                // to the earlier screens.
                ActivityUtils.finishOtherActivities(LoginActivity.class);
            }
        });
        ad.show();
    }
}
