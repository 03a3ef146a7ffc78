/*
 * Base for screens that receive pushed vehicle positions as server-sent events. onCreate builds an
 * EventSource on /location/{id}/event for MainActivity's current device. Each message is parsed
 * from JSON into LocationInfo and passed to onLocationUpdated on the UI thread. The stream
 * connects in onResume and closes in onPause, so updates arrive only while the screen is in the
 * foreground.
 */
package com.belvarex.auto.guardianalliance.modules.vehicle;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.star_zero.sse.EventHandler;
import com.star_zero.sse.EventSource;
import com.star_zero.sse.MessageEvent;
import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.MainActivity;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.device.LocationInfo;

public class LocationBaseActivity extends BaseActivity {
    private static final String TAG = "VehicleLocationActivity";

    EventSource eventSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The source is only created here; the first connect happens in onResume, which runs after
        // onCreate.
        eventSource = ServiceUtil.eventSource("/location/" + MainActivity.getInstance().deviceInfo.getId() + "/event", new EventHandler() {
            @Override
            public void onOpen() {
                Log.d(TAG, "EventHandler => onOpen");
            }

            @Override
            public void onMessage(MessageEvent event) {
                Log.d(TAG, "EventHandler => onMessage");
                Log.d(TAG, event.getData());
                // If parsing yields null, it is still passed on, so subclasses must handle a null
                // position, as FindVehicleActivity does.
                final LocationInfo locationInfo = new Gson().fromJson(event.getData(), LocationInfo.class);

                if (locationInfo != null) {
                    Log.d(TAG, String.format("已加载车辆位置信息 => (%f, %f)", locationInfo.getLng(), locationInfo.getLat()));
                }

                // The callback is moved to the UI thread because subclasses update views in
                // onLocationUpdated.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLocationUpdated(locationInfo);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "EventHandler => onError");
            }
        });

    }

    /**
     * Hook for subclasses that does nothing by default; it is always called on the UI thread.
     */
    protected void onLocationUpdated(LocationInfo locationInfo) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        eventSource.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventSource.connect();
    }
}
