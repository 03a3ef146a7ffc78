/*
 * Builds one shared instance on first use that captures a device identifier and the build model
 * once, in the private constructor. Both values are served through getters for the life of the
 * process and are never recomputed. Callers must go through getInstance, and both values are
 * logged at debug level when they are first computed.
 */
package com.belvarex.auto.guardianalliance.device;

import android.os.Build;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;

public class DeviceHelper {
    private static final String TAG = "DeviceHelper";
    private static DeviceHelper instance = null;
    private final String identifier;
    private final String model;

    /**
     * 获得设备帮助类实例.
     */
    public static DeviceHelper getInstance() {
        // double check
        if (instance == null) {
            synchronized (DeviceHelper.class) {
                if (instance == null) {
                    instance = new DeviceHelper();
                }
            }
        }

        return instance;
    }

    private DeviceHelper() {
        // 通过网卡MAC地址的MD5生成设备标识
        identifier = EncryptUtils.encryptMD5ToString(DeviceUtils.getMacAddress()).toLowerCase();
        model = Build.MODEL;
        Log.d(TAG, "设备标识: " + identifier);
        Log.d(TAG, "设备型号: " + model);
    }

    /**
     * 获得设备标识.
     */
    public String getIdentifier() {
        return identifier;
    }


    /**
     * 获取设备型号
     * */
    public String getModel() {
        return model;
    }

}
