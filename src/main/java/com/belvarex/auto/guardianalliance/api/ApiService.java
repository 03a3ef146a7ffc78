/*
 * Declares the backend's HTTP endpoints as a Retrofit interface. ServiceUtil.apiService() turns it
 * into a working proxy that uses a shared OkHttp client, which adds the bearer token, and the Gson
 * converter. Each method only builds a Call, and nothing is sent until the caller runs execute()
 * or enqueue(); a Call can be run only once. Every path starts with "/", so Retrofit resolves it
 * against the root of the base host and drops any path the base URL carries. @Path values are
 * URL-encoded into their segment, and @Body objects are serialized to JSON by Gson.
 */
package com.belvarex.auto.guardianalliance.api;

import com.belvarex.auto.guardianalliance.api.models.CSInfo;
import com.belvarex.auto.guardianalliance.api.models.OperationResult;
import com.belvarex.auto.guardianalliance.api.models.OperationResult2;
import com.belvarex.auto.guardianalliance.api.models.StorageConfig;
import com.belvarex.auto.guardianalliance.api.models.account.AccountInfo;
import com.belvarex.auto.guardianalliance.api.models.account.ForgotPasswordParameter;
import com.belvarex.auto.guardianalliance.api.models.account.LoginParameter;
import com.belvarex.auto.guardianalliance.api.models.account.LoginResult;
import com.belvarex.auto.guardianalliance.api.models.account.RegisterParameter;
import com.belvarex.auto.guardianalliance.api.models.account.UnregisterParameter;
import com.belvarex.auto.guardianalliance.api.models.account.UpdateAccountInfo;
import com.belvarex.auto.guardianalliance.api.models.account.UpdateNotification;
import com.belvarex.auto.guardianalliance.api.models.device.BindParameter;
import com.belvarex.auto.guardianalliance.api.models.device.CmdParameter;
import com.belvarex.auto.guardianalliance.api.models.device.CmdResult;
import com.belvarex.auto.guardianalliance.api.models.device.ContractInfo;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceBindInfo;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.device.LocationInfo;
import com.belvarex.auto.guardianalliance.api.models.device.PurifyInfo;
import com.belvarex.auto.guardianalliance.api.models.device.StatusInfo;
import com.belvarex.auto.guardianalliance.api.models.device.TryoutDeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.device.UpdateParameter;
import com.belvarex.auto.guardianalliance.api.models.event.EventInfo;
import com.belvarex.auto.guardianalliance.api.models.event.UnreadEvent;
import com.belvarex.auto.guardianalliance.api.models.storage.StorageKeyExistsParameter;
import com.belvarex.auto.guardianalliance.api.models.travel.TravelInfo;
import com.belvarex.auto.guardianalliance.api.models.wifi.DeviceWifiApConf;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    @GET("/storage/upload/config2")
    Call<StorageConfig> storageUploadConfig();

    /**
     * The phone number goes into the URL path rather than a body, so it is URL-encoded and appears
     * in the request URL that ServiceUtil logs.
     */
    @GET("/account/verification/{phoneNumber}")
    Call<OperationResult> sendVerificationCode(@Path("phoneNumber") String phoneNumber);

    @POST("/account/register")
    Call<OperationResult> register(@Body RegisterParameter parameter);

    /**
     * Shares its path with myInfo: a POST with the credentials body logs in, and a GET on the same
     * path returns account info.
     */
    @POST("/auth")
    Call<LoginResult> login(@Body LoginParameter parameter);

    @GET("/auth/signout")
    Call<OperationResult> logout();

    @POST("/account/change/password")
    Call<OperationResult> changePassword(@Body ForgotPasswordParameter parameter);

    @POST("/account/un-register")
    Call<OperationResult> unRegister(@Body UnregisterParameter parameter);

    /**
     * Takes no parameters; it identifies the account only through the Authorization header that
     * ServiceUtil adds when AccountHelper reports signed in.
     */
    @GET("/auth")
    Call<AccountInfo> myInfo();

    @POST("/account/update")
    Call<OperationResult> updateAccount(@Body UpdateAccountInfo updateAccountInfo);

    @POST("/account/update/notification")
    Call<OperationResult> updateNotification(@Body UpdateNotification parameter);

    @Multipart
    @POST("/upload")
    Call<OperationResult> uploadFile(@Part MultipartBody.Part part);

    /**
     * Unlike most calls here, the reply wraps a typed payload in OperationResult2, in this case
     * the bound device.
     */
    @POST("/devices/bind")
    Call<OperationResult2<DeviceInfo>> bind(@Body BindParameter parameter);

    /**
     * Device calls use two keys: the numeric deviceId, as here, or the string deviceIdentifier
     * used by bind info, live play, wifi and commands.
     */
    @POST("/devices/unbind/{deviceId}")
    Call<OperationResult> unbind(@Path("deviceId") int deviceId);

    @GET("/devices/bind/info/{deviceIdentifier}")
    Call<OperationResult2<DeviceBindInfo>> queryDeviceBindInfo(@Path("deviceIdentifier")String deviceIdentifier);

    @GET("/devices/my")
    Call<List<DeviceInfo>> myDevices();

    @GET("/devices/tryout")
    Call<List<TryoutDeviceInfo>> tryOutList();

    @POST("/devices/update/{deviceId}")
    Call<OperationResult> updateDevice(@Path("deviceId") int deviceId, @Body UpdateParameter parameter);

    @GET("/devices/status/{deviceId}")
    Call<StatusInfo> deviceStatus(@Path("deviceId") int deviceId);

    @GET("/devices/purify/{deviceId}")
    Call<OperationResult2<PurifyInfo>> devicePurify(@Path("deviceId") int deviceId);

    /**
     * Both identifier and type become path segments, in that order.
     */
    @GET("/live/play/rtmp-url/{deviceIdentifier}/{type}")
    Call<OperationResult> rtmpPlayUrl(@Path("deviceIdentifier") String deviceIdentifier, @Path("type") String type);

    @GET("/location/{deviceId}")
    Call<OperationResult2<LocationInfo>> newestLocation(@Path("deviceId") int deviceId);

    @GET("/devices/contract/{deviceId}")
    Call<List<ContractInfo>> contractList(@Path("deviceId") int deviceId);

    /**
     * Gson sends the whole list as one JSON array body.
     */
    @POST("/devices/contract/{deviceId}")
    Call<OperationResult> updateContract(@Path("deviceId") int deviceId, @Body List<ContractInfo> list);

    /**
     * Adding is keyed by the device, while update, disable and enable below take the travel
     * entry's own id.
     */
    @POST("/travel/add/{deviceId}")
    Call<OperationResult> addTravel(@Path("deviceId") int deviceId, @Body TravelInfo travelInfo);

    @POST("/travel/update/{travelId}")
    Call<OperationResult> updateTravel(@Path("travelId") int travelId, @Body TravelInfo travelInfo);

    @POST("/travel/disable/{travelId}")
    Call<OperationResult> disableTravel(@Path("travelId") int travelId);

    @POST("/travel/enable/{travelId}")
    Call<OperationResult> enableTravel(@Path("travelId") int travelId);

    @GET("/travel/{deviceId}")
    Call<List<TravelInfo>> travelInfo(@Path("deviceId") int deviceId);

    @GET("/event/unread")
    Call<UnreadEvent> unreadEventInfo();

    /**
     * Retrofit leaves out the type query parameter when the argument is null, so a null type
     * requests /event with no filter.
     */
    @GET("/event")
    Call<List<EventInfo>> loadEventList(@Query("type") String type);

    /**
     * The trailing slash is kept, so this requests exactly /css/.
     */
    @GET("/css/")
    Call<List<CSInfo>> customerServiceList();

    @GET("/wifi/{deviceIdentifier}")
    Call<DeviceWifiApConf> getWifiApConfig(@Path("deviceIdentifier") String deviceIdentifier);

    @POST("/wifi")
    Call<OperationResult> setWifiApConfig(@Body DeviceWifiApConf parameter);

    /**
     * The command goes both into a path segment and alongside the CmdParameter body.
     */
    @POST("/devices/cmd/exec/{deviceIdentifier}/{cmd}")
    Call<CmdResult> runCommand(@Path("deviceIdentifier") String deviceIdentifier, @Path("cmd")String cmd, @Body CmdParameter parameter);

    @POST("/storage/exists2")
    Call<OperationResult> storageKeyExists(@Body StorageKeyExistsParameter parameter);
}
