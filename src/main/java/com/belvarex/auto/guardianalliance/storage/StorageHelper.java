/*
 * Uploads files to Qiniu cloud storage through one shared UploadManager, and builds the storage
 * keys and URLs for videos and images. A put can first ask the backend whether the key exists; if
 * it does, the upload is skipped. Otherwise doPut asks uploadManager for a token, which reuses the
 * cached StorageConfig until it nears expiry and fetches a fresh one from the API when needed. The
 * SDK upload then runs, and its outcome is reported through the caller's UploadHandler.
 */
package com.belvarex.auto.guardianalliance.storage;

import android.util.Log;

import com.blankj.utilcode.util.CacheUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.FileRecorder;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.belvarex.auto.guardianalliance.App;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.OperationResult;
import com.belvarex.auto.guardianalliance.api.models.StorageConfig;
import com.belvarex.auto.guardianalliance.api.models.storage.StorageKeyExistsParameter;
import com.belvarex.auto.guardianalliance.device.DeviceHelper;
import com.belvarex.auto.guardianalliance.utilitys.DateUtil;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StorageHelper {
    private static final String TAG = "StorageHelper";

    private static StorageHelper instance = null;

    /**
     * Cached upload configuration, null until the first token fetch succeeds, then replaced on
     * each refresh.
     */
    private CacheUtils cacheUtils = null;

    private StorageConfig storageConfig;

    private final UploadManager uploadManager;

    /**
     * Created lazily on the first call, which also builds the SDK configuration and the
     * UploadManager.
     */
    public static StorageHelper getInstance() {
        if (instance == null) {
            synchronized (StorageHelper.class) {
                if (instance == null) {
                    instance = new StorageHelper();
                }
            }
        }
        return instance;
    }

    private StorageHelper() {
        String dir = App.getInstance().getFilesDir().getAbsolutePath();
        // The recorder stores chunk progress under the app's files directory so interrupted
        // uploads can resume; if it cannot be created it stays null and uploads run without a
        // recorder.
        FileRecorder fileRecorder = null;
        try {
            fileRecorder = new FileRecorder(dir);
            Log.d(TAG, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Chunks are 256 * 1024 = 262,144 bytes.
        // The system property guardianalliance.upload (e.g. "http://127.0.0.1:8080") replaces the
        // SDK's own upload zone; unset, uploads go to the SDK's zone over https.
        String upHost = System.getProperty("guardianalliance.upload");
        // HTTPS is used when no override is set or the override itself is an https address.
        Configuration.Builder builder = new Configuration.Builder()
                .chunkSize(256 * 1024)
                .useHttps(upHost == null || upHost.startsWith("https://"))
                .recorder(fileRecorder)
                .responseTimeout(1800);
        if (upHost != null) {
            builder.zone(new FixedZone(new String[]{upHost.replaceFirst("^https?://", "")}));
        }
        uploadManager = new UploadManager(builder.build());
    }

    private synchronized void setStorageConfig(StorageConfig config) {
        this.storageConfig = config;
    }

    /**
     * Hands the caller the shared manager and a token, either from the cached config or, when none
     * is cached or it is stale, after fetching a new config from the API.
     */
    private void uploadManager(final StorageCallback callback) {
        // Stale means now is past createTime + expires * 1000 - 60 in milliseconds: createTime
        // 1,000,000 with expires 3600 goes stale after 4,599,940.
        boolean expired = storageConfig == null
                || System.currentTimeMillis() > storageConfig.getCreateTime() + storageConfig.getExpires() * 1000 - 60L;
        if (!expired) {
            callback.onSuccess(uploadManager,
                    storageConfig.getUploadToken());
        } else {
            ServiceUtil.apiService().storageUploadConfig()
                    .enqueue(ApiCallback.callback(new Callback<StorageConfig>() {
                        @Override
                        public void onResponse(Call<StorageConfig> call, Response<StorageConfig> response) {
                            // The new config is stored before the token is read, so later calls
                            // reuse it until it goes stale.
                            setStorageConfig(response.body());
                            callback.onSuccess(uploadManager,
                                    storageConfig.getUploadToken());
                        }

                        @Override
                        public void onFailure(Call<StorageConfig> call, Throwable t) {
                            callback.onError(t);
                        }
                    }));
        }
    }

    /**
     * With skipIfExists false the file is always uploaded; with true the backend is asked first
     * and the upload runs only when the key is missing.
     */
    public void put(boolean skipIfExists, final File file, final String key, final UploadHandler complete, final UploadOptions options) {
        if (!skipIfExists) {
            doPut(file, key, complete, options);
        } else {
            exists(key, new StorageFileExists() {
                @Override
                public void onResponse(String key, boolean exists) {
                    if (exists) {
                        // The true flag tells the handler that nothing was sent because the key
                        // was already present.
                        complete.onSuccess(key, true);
                    } else {
                        doPut(file, key, complete, options);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    error.printStackTrace();
                    // A failed existence check does not stop the put; the file is uploaded anyway.
                    doPut(file, key, complete, options);
                }
            });
        }
    }

    /**
     * Both a token failure and an upload that the SDK reports as not OK reach the handler's
     * onError; only a successful upload calls onSuccess, with exists set to false.
     */
    private void doPut(final File file, final String key, final UploadHandler complete,
                       final UploadOptions options) {
        uploadManager(new StorageCallback() {
            @Override
            public void onSuccess(UploadManager manager, String token) {
                Log.d(TAG, "上传文件: " + file.getAbsolutePath() + " ==> " + key);
                manager.put(file, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        Log.d(TAG, "上传完成: " + key);
                        if (!info.isOK()) {
                            Log.e(TAG, "上传文件失败: " + info.error);
                            complete.onError(new Exception(info.error));
                        } else {
                            complete.onSuccess(key, false);
                        }
                    }
                }, options);
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                complete.onError(error);
            }
        });
    }

    /**
     * For example, ("123", "front", "a.mp4") gives "video/123/front/a.mp4".
     */
    public static String videoKey(String imei, String type, String fileName) {
        return String.format("video/%s/%s/%s", imei, type, fileName);
    }

    /**
     * The folder is today's date as yyMMdd. The file name is the lowercase MD5 of the device
     * identifier, the current time and a random number, so each call yields a new name. The suffix
     * is taken from the last dot onward, so "a.b.jpeg" keeps ".jpeg", and a name with no dot gets
     * ".png".
     */
    public static String imageKey(String fileName) {
        String date = DateUtil.formatDate(new Date(), "yyMMdd");
        String fileKey = DeviceHelper.getInstance().getIdentifier()
                + "|" + DateUtil.formatDate(new Date())
                + "|" + Math.random();
        String suffix = fileName.contains(".") ?
                fileName.substring(fileName.lastIndexOf(".")) : ".png";
        return String.format("image/%s/%s%s", date,
                EncryptUtils.encryptMD5ToString(fileKey).toLowerCase(), suffix);
    }

    /**
     * Doubles the width, so 150 gives "imageView2/1/w/300"; urlWithKey appends the result as a
     * query part.
     */
    public static String imageControl(int width) {
        return "imageView2/1/w/" + (width * 2);
    }

    public static String urlWithKey(String key) {
        return urlWithKey(key, null);
    }

    /**
     * Absolute http or https keys are kept as they are. Other keys are prefixed with the storage
     * host, adding a "/" only when the key lacks one. The control is then joined with "?" or, if a
     * query is already present, with "&". For example, "image/a.png" with control
     * "imageView2/1/w/300" becomes "<host>/image/a.png?imageView2/1/w/300".
     */
    public static String urlWithKey(String key, String control) {
        if (!key.startsWith("http://") && !key.startsWith("https://")) {
            // The system property guardianalliance.storage points files at the stand-in server.
            String host = System.getProperty("guardianalliance.storage", "http://cdn.example");
            key = (!key.startsWith("/") ? host + "/" : host) + key;
        }
        if (!StringUtil.isEmpty(control)) {
            key += (!key.contains("?") ? "?" : "&") + control;
        }
        return key;
    }

    /**
     * Asks the backend whether the key is stored and reports the result through the callback.
     */
    public void exists(final String key, final StorageFileExists callback) {
        StorageKeyExistsParameter parameter = new StorageKeyExistsParameter();
        parameter.setKey(key);
        ServiceUtil.apiService().storageKeyExists(parameter)
                .enqueue(new Callback<OperationResult>() {
                    @Override
                    public void onResponse(Call<OperationResult> call, Response<OperationResult> response) {
                        if (response.isSuccessful()) {
                            callback.onResponse(key, response.body().isSuccess());
                        } else {
                            // A non-2xx reply counts as "not found", so put goes on to upload.
                            callback.onResponse(key, false);
                        }
                    }

                    @Override
                    public void onFailure(Call<OperationResult> call, Throwable t) {
                        // Only a network-level failure reaches onError.
                        callback.onError(t);
                    }
                });
    }
}
