/*
 * Shows a vehicle's newest position on a Baidu map. On creation it centres the map at zoom 17 on
 * the last point saved through setValue, then requests the newest location for the device held by
 * MainActivity. Both that response and onLocationUpdated store a LocationInfo and call
 * displayData. displayData shows the record time, converts the coordinates, saves the converted
 * point for the next start and replaces the single car marker held in overlay. The MapView
 * receives the activity's pause, resume and destroy calls.
 */
package com.belvarex.auto.guardianalliance.modules.vehicle;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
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

public class VehicleLocationActivity extends LocationBaseActivity {

    /**
     * Keys under which the last converted point is saved; getCachePoint restores a point only when
     * both values are present.
     */
    private static final String KEY_LAT = "VehicleLocationActivity.lat";
    private static final String KEY_LNG = "VehicleLocationActivity.lng";
    private static final String TAG = "VehicleLocationActivity";

    @BindView(R.id.mmap)
    MapView mapView;
    @BindView(R.id.location_info)
    TextView locationInfoView;
    DeviceInfo deviceInfo;
    LocationInfo locationInfo;
    /**
     * The car marker now on the map; it stays null until the first successful draw, and
     * displayData uses that null to decide whether to hide the progress.
     */
    private Overlay overlay = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_location);
        ButterKnife.bind(this);

        // MainActivity must already hold deviceInfo when this screen opens, because loadData reads
        // its id.
        deviceInfo = MainActivity.getInstance().deviceInfo;

        // 设置最新位置
        MapStatus.Builder builder = new MapStatus.Builder()
                .zoom(17);   // 地图缩放级别
        // The cached point was saved after conversion, so it becomes the centre as is; with
        // nothing cached the map keeps its default centre until data arrives.
        LatLng cachePoint = getCachePoint();
        if (cachePoint != null) {
            builder.target(cachePoint);
        }
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // 加载数据
        showProgress();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁地图
        mapView.onDestroy();
    }

    /**
     * 在暂停地图的同时暂停地图的绘制
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 恢复时重启地图绘制
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onLocationUpdated(LocationInfo info) {
        // Overwrites the stored record, so whichever of this hook and the loadData response runs
        // last decides what is drawn.
        locationInfo = info;
        displayData();
    }

    /**
     * 加载设备最新的位置
     */
    private void loadData() {
        ServiceUtil.apiService().newestLocation(deviceInfo.getId())
                .enqueue(ApiCallback.callback(new Callback<OperationResult2<LocationInfo>>() {
                    @Override
                    public void onResponse(Call<OperationResult2<LocationInfo>> call, Response<OperationResult2<LocationInfo>> response) {
                        hideProgress();

                        // A body reporting failure leaves locationInfo unchanged; displayData
                        // still runs below, so an earlier record stays shown or, with none, the
                        // no-data text appears.
                        if (!response.body().isSuccess()) {
                            showToast(response.body().getMessage());
                        } else {
                            locationInfo = response.body().getData();
                            if (locationInfo != null) {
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
                        showToast(R.string.error_field_required);
                    }
                }));
    }

    /**
     * 将车辆位置实时显示到地图上
     */
    private void displayData() {
        // Only before the first marker exists does this hide the progress; later redraws skip it.
        if (overlay == null) {
            hideProgress();
        }

        // Without a record only the text changes; any existing marker and the map centre stay as
        // they were.
        if (locationInfo == null) {
            locationInfoView.setText(R.string.error_no_location_data);
            return;
        }

        // 显示日期
        String date = String.format(getString(R.string.info_location_date), DateUtil.formatDate(locationInfo.getCreateTime()));
        locationInfoView.setText(date);

        // 要显示的位置
        LatLng location = new LatLng(locationInfo.getLat(), locationInfo.getLng());
        // Converts the raw position from the SDK's COMMON coordinate type into the map's own
        // coordinates before it is cached, centred on and marked.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(location);
        LatLng desLatLng = converter.convert();
        cachePoint(desLatLng);

        // 车辆图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_car);

        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions options = new MarkerOptions()
                .position(desLatLng)
                .icon(bitmap);

        //设置地图中心点
        MapStatus mapStatus = new MapStatus.Builder()
                .target(desLatLng).build();

        // 清除旧标注点
        if (overlay != null) {
            // Removing the old marker before adding the new one leaves exactly one car icon after
            // each update.
            overlay.remove();
        }
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));

        //在地图上添加Marker，并显示
        overlay = mapView.getMap().addOverlay(options);
    }

    /**
     * 保存上一次的坐标点
     *
     * @param latLng 坐标点
     */
    private void cachePoint(LatLng latLng) {

        // A null point passes null for both keys; displayData only ever passes a converted,
        // non-null point.
        String lat = null, lng = null;
        if (latLng != null) {
            // Each double is saved as its default decimal text, so 31.2304 becomes "31.2304",
            // which Double.parseDouble reads back as the same value.
            lat = latLng.latitude + "";
            lng = latLng.longitude + "";
        }

        setValue(KEY_LAT, lat);
        setValue(KEY_LNG, lng);
    }

    /**
     * 获取上一次的坐标点
     */
    private LatLng getCachePoint() {
        String latStr = getValue(KEY_LAT);
        String lngStr = getValue(KEY_LNG);

        // If either value is empty, null is returned and onCreate leaves the map centre unset.
        if (StringUtil.isEmpty(latStr) || StringUtil.isEmpty(lngStr)) {
            return null;
        }
        return new LatLng(Double.parseDouble(latStr), Double.parseDouble(lngStr));
    }
}
