/*
 * Holds the app's current vehicle in a singleton that is created on first use, reading the last
 * stored DeviceInfo from the "data.device" entry through SerializHelper. updateDevice replaces the
 * device, writes the new value under the same key and sends a local ACTION_VEHICLE_UPDATE
 * broadcast, so listeners can read current() again.
 */
package com.belvarex.auto.guardianalliance.modules.vehicle;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvarex.auto.guardianalliance.App;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.utilitys.SerializHelper;

public class VehicleHelper {

    private static VehicleHelper instance;
    public static final String ACTION_VEHICLE_UPDATE="com.belvarex.auto.guardianalliance.ACTION_VEHICLE_UPDATE";
    private static final String TAG = "VehicleHelper";

    public static VehicleHelper getInstance() {
        if (instance == null) {
            synchronized (VehicleHelper.class) {
                if (instance == null) {
                    instance = new VehicleHelper();
                }
            }
        }

        return instance;
    }

    DeviceInfo deviceInfo;

    private VehicleHelper() {
         deviceInfo = SerializHelper.readObject("data.device");
    }

    /**
     * Returns null after updateDevice(null), which doDeleteDevice calls when the current vehicle
     * is removed.
     */
    public DeviceInfo current() {
        return deviceInfo;
    }

    public void updateDevice(DeviceInfo newDeviceInfo) {
        deviceInfo = newDeviceInfo;
        // A null value is written here as well, so the cleared state is what later reads of
        // "data.device" return.
        SerializHelper.saveObject(newDeviceInfo, "data.device");

        Intent intent = new Intent(ACTION_VEHICLE_UPDATE);
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
    }
}
