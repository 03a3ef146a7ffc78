/*
 * Shows the bound vehicle's latest position on a Baidu map, together with the user's own position.
 * onCreate centres the map at zoom 17 on the point cached from an earlier visit, starts a location
 * client for the user's own marker and asks the API for the newest vehicle position. Pushed
 * positions from LocationBaseActivity also arrive through onLocationUpdated. Both paths write
 * locationInfo and call displayData, which converts the coordinates, caches them, recentres the
 * map and replaces the single car marker kept in overlay.
 */
package com.belvarex.auto.guardianalliance.modules.vehicle;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.belvarex.auto.guardianalliance.MainActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.OperationResult2;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.device.LocationInfo;
import com.belvarex.auto.guardianalliance.utilitys.DateUtil;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindVehicleActivity extends LocationBaseActivity {
    /**
     * Keys under which the last converted vehicle point is stored as text through the base
     * activity's setValue and getValue.
     */
    private static final String KEY_LAT = "FindVehicleActivity.lat";
    private static final String KEY_LNG = "FindVehicleActivity.lng";
    private static final String TAG = "FindVehicleActivity";
    DeviceInfo deviceInfo;
    /**
     * Latest vehicle position from either the API or a push; the later arrival overwrites the
     * earlier one.
     */
    LocationInfo locationInfo;

    @BindView(R.id.mmap)
    MapView mapView;

    @BindView(R.id.location_info)
    TextView locationInfoView;

    /**
     * The car marker now on the map. It is null until the first successful displayData, and
     * displayData also uses that null to mean nothing has been drawn yet.
     */
    private Overlay overlay = null;
    private LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_find);
        ButterKnife.bind(this);

        // loadData reads this device's id, so MainActivity must already hold a device when this
        // screen opens.
        deviceInfo = MainActivity.getInstance().deviceInfo;

        MapStatus.Builder mapStatus = new MapStatus.Builder()
                .zoom(17);
        // Without a cached point only the zoom is set, and the map keeps its default centre until
        // data arrives.
        LatLng cachePoint = getCachePoint();
        if (cachePoint != null) {
            mapStatus.target(cachePoint);
        }
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus.build()));
        // Must be on for the MyLocationData set in MyLocationListener to be drawn.
        mapView.getMap().setMyLocationEnabled(true);

        initMyLocation();

        showProgress();
        loadData();
    }

    private void initMyLocation() {
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Own fixes are asked for in bd09ll, the map's own system, so they go on the map
        // unconverted; vehicle points are converted in displayData instead. A scan span of 1000
        // asks for a fix about every second.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        MyLocationListener myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is stopped before the map is destroyed so no further fix is handed to a dead
        // map.
        mLocationClient.stop();
        mapView.getMap().setMyLocationEnabled(false);
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onLocationUpdated(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
        displayData();
    }

    private void loadData() {
        ServiceUtil.apiService().newestLocation(deviceInfo.getId())
                .enqueue(ApiCallback.callback(new Callback<OperationResult2<LocationInfo>>() {
                    @Override
                    public void onResponse(Call<OperationResult2<LocationInfo>> call, Response<OperationResult2<LocationInfo>> response) {
                        hideProgress();
                        // On a reported failure the server's message is shown, and locationInfo
                        // keeps its earlier value, possibly null. displayData still runs and
                        // redraws that value or shows the no-data text.
                        if (!response.body().isSuccess()) {
                            showToast(response.body().getMessage());
                        } else {
                            locationInfo = response.body().getData();

                            if (locationInfo != null) {
                                // The log gives longitude first, then latitude.
                                Log.d(TAG, String.format("已加载车辆位置信息 => (%f, %f)", locationInfo.getLng(), locationInfo.getLat()));
                            } else {
                                Log.d(TAG, "已加载车辆位置信息");
                            }
                        }

                        displayData();
                    }

                    @Override
                    public void onFailure(Call<OperationResult2<LocationInfo>> call, Throwable t) {
                        hideProgress();
                        t.printStackTrace();
                        // A network failure only shows a toast; displayData is not called, so the
                        // map and text stay as they were.
                        showToast(R.string.error_field_required);
                    }
                }));

    }

    private void displayData() {
        // A null overlay means no marker has been drawn yet. Hiding the progress here also covers
        // a pushed position that arrives before the API reply.
        if (this.overlay == null) {
            hideProgress();
        }

        // With no position, only the text changes; any earlier marker and cached point stay in
        // place.
        if (locationInfo == null) {
            this.locationInfoView.setText(R.string.error_no_location_data);
            return;
        }

        // The label shows only the position's creation time, formatted by DateUtil.
        String content = String.format(getString(R.string.info_location_date), DateUtil.formatDate(locationInfo.getCreateTime()));
        this.locationInfoView.setText(content);

        LatLng sourceLatLng = new LatLng(locationInfo.getLat(), locationInfo.getLng());

        // Converts from the SDK's COMMON coordinate type into map coordinates. The converted point
        // is what gets cached, so the next onCreate can centre on it directly.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();

        cachePoint(desLatLng);

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_car);
        OverlayOptions option = new MarkerOptions()
                .position(desLatLng)
                .icon(bitmap);

        MapStatus mapStatus = new MapStatus.Builder()
                .target(desLatLng)
                .build();

        // The old marker is removed before the new one is added, so at most one car marker is on
        // the map.
        if (this.overlay != null) {
            this.overlay.remove();
        }

        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        this.overlay = mapView.getMap().addOverlay(option);
    }

    /**
     * Saves each coordinate as decimal text, for example 39.9 becomes "39.9". A null point writes
     * null for both keys.
     */
    private void cachePoint(LatLng point) {
        String latStr = null, lngStr = null;
        if (point != null) {
            latStr = point.latitude + "";
            lngStr = point.longitude + "";
        }
        setValue(KEY_LAT, latStr);
        setValue(KEY_LNG, lngStr);
    }

    /**
     * Returns null unless both stored strings are non-empty; "39.9" and "116.4" give LatLng(39.9,
     * 116.4). parseDouble throws on text that cachePoint did not write.
     */
    private LatLng getCachePoint() {
        String latStr = getValue(KEY_LAT);
        String lngStr = getValue(KEY_LNG);
        if (StringUtil.isEmpty(latStr) || StringUtil.isEmpty(lngStr)) {
            return null;
        }
        return new LatLng(Double.parseDouble(latStr), Double.parseDouble(lngStr));
    }

    /**
     * Receives the user's own fixes from mLocationClient and moves the my-location indicator; it
     * never touches the vehicle marker.
     */
    class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }
            // The fix's radius becomes the accuracy circle and its direction the heading.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mapView.getMap().setMyLocationData(locData);
        }
    }
}
