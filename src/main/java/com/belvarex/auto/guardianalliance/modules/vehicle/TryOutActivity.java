/*
 * Lists demo devices the user can try out and binds the chosen one to the account. loadData clears
 * the list, shows the refresh spinner and fetches tryOutList. displayData creates the adapter on
 * the first reply and appends to it after that. Tapping an item builds a BindParameter from it and
 * calls bind. On success every other activity is closed, and once the success dialog is dismissed
 * the returned device is stored through VehicleHelper and MainActivity is started again.
 */
package com.belvarex.auto.guardianalliance.modules.vehicle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.MainActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.OperationResult2;
import com.belvarex.auto.guardianalliance.api.models.device.BindParameter;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.device.TryoutDeviceInfo;
import com.belvarex.auto.guardianalliance.modules.vehicle.adapter.TryoutDeviceAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TryOutActivity extends BaseActivity {
    private static final String TAG = "TryOutActivity";

    /**
     * Created on the first successful reply; item clicks read from it.
     */
    private TryoutDeviceAdapter adapter;

    @BindView(R.id.swipe_refresh_view)
    SwipeRefreshLayout swipeRefreshView;

    @BindView(R.id.list_view)
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_try_out);
        ButterKnife.bind(this);

        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TryoutDeviceInfo item = adapter.getItem(position);
                tryout(item);
            }
        });

        loadData();
    }

    private void loadData() {
        // Clearing before a refetch keeps addAll in displayData from duplicating entries; on the
        // first load there is no adapter yet.
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        swipeRefreshView.setRefreshing(true);
        doLoadData();
    }

    private void doLoadData() {
        ServiceUtil.apiService().tryOutList().enqueue(ApiCallback.callback(new Callback<List<TryoutDeviceInfo>>() {
            @Override
            public void onResponse(Call<List<TryoutDeviceInfo>> call, Response<List<TryoutDeviceInfo>> response) {
                swipeRefreshView.setRefreshing(false);
                displayData(response.body());
            }

            @Override
            public void onFailure(Call<List<TryoutDeviceInfo>> call, Throwable t) {
                // After a failure the spinner stops and the list stays empty, because loadData
                // already cleared it.
                alert(R.string.error_field_required);
                swipeRefreshView.setRefreshing(false);
            }
        }));
    }

    private void displayData(List<TryoutDeviceInfo> deviceInfoList) {
        Log.d(TAG, "显示列表: " + deviceInfoList);
        if (adapter == null) {
            // The first reply's list backs the adapter; later loads add into it after loadData has
            // cleared it.
            adapter = new TryoutDeviceAdapter(this, R.layout.tryout_list_item, deviceInfoList);
            listView.setAdapter(adapter);
        } else {
            adapter.addAll(deviceInfoList);
        }

        // An empty reply, size 0, shows a tip dialog instead of a blank list.
        if (deviceInfoList.size() <= 0) {
            alert(R.string.tip_no_tryout_device);
        }
    }

    private void tryout(TryoutDeviceInfo tryoutDeviceInfo) {
        Log.d(TAG, "试用此车辆: " + tryoutDeviceInfo.getLicense());

        BindParameter parameter = new BindParameter();
        parameter.setIdentifier(tryoutDeviceInfo.getIdentifier());
        parameter.setLicense(tryoutDeviceInfo.getLicense());
        // The bound device gets a fixed name from resources, not one the user typed.
        parameter.setName(getString(R.string.tryout_default_name));
        parameter.setCode(tryoutDeviceInfo.getCode());

        showProgress();
        ServiceUtil.apiService().bind(parameter).enqueue(ApiCallback.callback(new Callback<OperationResult2<DeviceInfo>>() {
            @Override
            public void onResponse(Call<OperationResult2<DeviceInfo>> call, final Response<OperationResult2<DeviceInfo>> response) {
                hideProgress();
                if (!response.body().isSuccess()) {
                    showToast(response.body().getMessage());
                } else {
                    Log.d(TAG, "设备绑定成功");
                    // Only the newest activity is kept, here this one, so the old screens are gone
                    // before MainActivity is opened again.
                    ActivityUtils.finishAllActivitiesExceptNewest();
                    alert(R.string.tip_tryout_bind_success, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The device is stored only after the dialog closes. This screen then
                            // finishes and a new MainActivity starts from the application context.
                            VehicleHelper.getInstance().updateDevice(response.body().getData());
                            TryOutActivity.this.finish();
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<OperationResult2<DeviceInfo>> call, Throwable t) {
                hideProgress();
                t.printStackTrace();
                showToast(R.string.error_field_required);
            }
        }));
    }
}
