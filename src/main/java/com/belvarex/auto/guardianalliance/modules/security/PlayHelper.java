/*
 * Obtains a playback URL for the current vehicle's live video stream of a given type. start first
 * asks the server for an existing URL, with no retry. If that fails, it sends CMD_START_LIVE
 * through runCommand and, when the command succeeds, polls for the URL with up to three retries
 * two seconds apart. Results come back through StartPlayCallback: onSuccess gets the URL, and
 * onError gets an Exception that carries the server's message or a string resource. The vehicle
 * identifier is read from VehicleHelper on every request.
 */
package com.belvarex.auto.guardianalliance.modules.security;

import android.os.Handler;
import android.util.Log;

import com.belvarex.auto.guardianalliance.App;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.OperationResult;
import com.belvarex.auto.guardianalliance.api.models.device.CmdParameter;
import com.belvarex.auto.guardianalliance.api.models.device.CmdResult;
import com.belvarex.auto.guardianalliance.modules.vehicle.VehicleHelper;
import com.belvarex.auto.guardianalliance.push.PushMsgType;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayHelper {

    public static final String TAG = "PlayHelper";

    public interface  StartPlayCallback {
        /**
         * 视频开始播放时回调
         */
        void onSuccess(String url);

        /**
         * 启动视频失败时回调
         */
        void onError(Throwable throwable);
    }

    /**
     * A tryCount of 0 means a single attempt. Any failure, including a network error, is taken to
     * mean the stream is not running, and doStart is called.
     */
    public static void start(final String type, final StartPlayCallback callback) {
        getPlayUrl(type, 0, new StartPlayCallback() {
            @Override
            public void onSuccess(String url) {
                Log.d(TAG, "视频已经在推流，无需重复执行命令。");

                callback.onSuccess(url);
            }

            @Override
            public void onError(Throwable throwable) {
                Log.d(TAG, "视频未在推流，需执行启动命令。");
                doStart(type, callback);
            }
        });
    }

    /**
     * tryCount is the number of retries left after this attempt, so 3 allows up to four requests
     * with three 2-second waits between them.
     */
    public static void getPlayUrl(final String type, final int tryCount, final StartPlayCallback callback) {
        ServiceUtil.apiService().rtmpPlayUrl(
                getIdentifier(),
                type
        ).enqueue(ApiCallback.callback(new Callback<OperationResult>() {
            @Override
            public void onResponse(Call<OperationResult> call, Response<OperationResult> response) {
                // On success the URL is read from the "url" entry of the response's data map and
                // cast to String.
                if (response.body().isSuccess()) {
                    callback.onSuccess((String) response.body().getData().get("url"));
                } else {
                    if (tryCount > 0) {
                        Log.d(TAG, "获取播放地址失败，将重试。");
                        // Server-side refusals and network failures retry the same way; they
                        // differ only in the final error, which here carries the server's message.
                        retryGetPlayUrl(type, tryCount -1, callback);
                    } else {
                        Log.d(TAG, "获取播放地址失败，结束重试。");
                        Exception e = new Exception(response.body().getMessage());
                        callback.onError(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<OperationResult> call, Throwable t) {
                t.printStackTrace();

                if (tryCount > 0) {
                    Log.d(TAG, "获取播放地址失败，将重试。");
                    retryGetPlayUrl(type, tryCount -1, callback);
                } else {
                    Log.d(TAG, "获取播放地址失败，结束重试。");
                    Exception e = new Exception(App.getInstance().getString(R.string.error_field_required));
                    callback.onError(e);
                }
            }
        }));
    }

    private static void retryGetPlayUrl(final String type, final int tryCount, final StartPlayCallback callback) {
        // The Handler attaches to the Looper of the thread running this callback, and the retry is
        // posted back onto that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPlayUrl(type, tryCount, callback);
            }
        }, 2000);
    }
    private static String getIdentifier() {
        // A current vehicle must be selected, and its identifier is read fresh each time a request
        // is built.
        return VehicleHelper.getInstance().current().getIdentifier();
    }

    private static void doStart(final String type, final StartPlayCallback callback) {
        // The command's only parameter is the stream type, the same type later used to fetch the
        // URL.
        Map cmd = new HashMap<>();
        cmd.put("type", type);

        ServiceUtil.apiService().runCommand(
                getIdentifier(),
                PushMsgType.CMD_START_LIVE,
                new CmdParameter(cmd)
        ).enqueue(ApiCallback.callback(new Callback<CmdResult>() {
            @Override
            public void onResponse(Call<CmdResult> call, Response<CmdResult> response) {
                if (response.body().isSuccess()) {
                    Log.d(TAG, "启动推流成功，将尝试获取播放地址。");

                    // A stream that has just started may not have a URL yet, so the lookup is
                    // polled with 3 retries instead of a single try.
                    getPlayUrl(type, 3, callback);
                } else {
                    Log.d(TAG, "启动监控视频失败: " + response.body().getMessage());

                    Exception e = new Exception(response.body().getMessage());
                    callback.onError(e);
                }
            }

            @Override
            public void onFailure(Call<CmdResult> call, Throwable t) {
                t.printStackTrace();

                // A network failure while sending the command is not retried; the caller gets the
                // generic command-error string instead.
                Exception e = new Exception(App.getInstance().getString(R.string.error_field_exec_cmd));
                callback.onError(e);
            }
        }));
    }

}
