/*
 * Shows the current account's name, signature and avatar from AccountHelper and redraws them
 * whenever the AccountHelper.ACTION_UPDATE_ACCOUNT local broadcast arrives; the receiver is
 * registered in onCreate and unregistered in onDestroy. The user's device list is fetched from the
 * API on every resume and shown as display names. Tapping a row opens VehicleDetailActivity with
 * the DeviceInfo at that position. The title bar's right side opens UpdateProfileActivity, and the
 * experience action opens TryOutActivity.
 */
package com.belvarex.auto.guardianalliance.modules.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.account.AccountInfo;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.modules.vehicle.TryOutActivity;
import com.belvarex.auto.guardianalliance.modules.vehicle.VehicleDetailActivity;
import com.belvarex.auto.guardianalliance.storage.StorageHelper;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends BaseActivity {

    private static final String TAG = "ProfileActivity";

    @BindView(R.id.account_name)
    TextView accountNameView;

    @BindView(R.id.account_signature)
    TextView accountSignatureView;

    @BindView(R.id.account_avatar)
    ImageView accountAvatarView;

    @BindView(R.id.device_list)
    ListView deviceList;

    @BindView(R.id.device_list_progress_bar)
    ProgressBar deviceListProgressBar;

    @BindView(R.id.no_device_text_view)
    TextView noDeviceTextView;

    @BindView(R.id.device_title_text_view)
    TextView deviceTitleView;

    /**
     * Last list passed to displayDeviceList; row positions index into it, so it must be replaced
     * together with the adapter.
     */
    private List<DeviceInfo> deviceInfoList;
    /**
     * Kept in a field so onDestroy can unregister the same instance, after which it is set to
     * null.
     */
    BroadcastReceiver updateAccountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "更新用户信息");
            setupAccountInfo();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);

        // Drawn once at creation; later changes arrive only through the broadcast registered just
        // below.
        setupAccountInfo();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AccountHelper.ACTION_UPDATE_ACCOUNT);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(updateAccountReceiver, intentFilter);

        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into the list because the adapter was built from the
                // same list in the same order.
                DeviceInfo deviceInfo = deviceInfoList.get(position);

                Intent intent = new Intent(ProfileActivity.this, VehicleDetailActivity.class);
                intent.putExtra(VehicleDetailActivity.ACTION_DATA_KEY, deviceInfo);
                startActivity(intent);
            }
        });

        findViewById(R.id.action_experience).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileActivity.this, TryOutActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Labels the title bar's right text; taps on it go to onTitleBarClicked below.
        titleBar.getRightTextView().setText(R.string.title_activity_update_profile);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume keeps the list current after returning from the detail or other
        // screens.
        loadDeviceListData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != updateAccountReceiver) {
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .unregisterReceiver(updateAccountReceiver);
            // Setting the field to null makes the null check above skip a second unregister.
            updateAccountReceiver = null;
        }
    }

    private void setupAccountInfo() {
        AccountInfo accountInfo = AccountHelper.getInstance().getAccountInfo();

        accountNameView.setText(accountInfo.getName());
        accountSignatureView.setText(accountInfo.getSignature());

        // An empty avatar key loads nothing, leaving whatever image the view already shows;
        // otherwise the placeholder shows until Glide finishes loading.
        if (!StringUtil.isEmpty(accountInfo.getAvatar())) {
            Glide.with(this)
                    .load(StorageHelper.urlWithKey(accountInfo.getAvatar(), StorageHelper.imageControl(96)))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_avatar)
                    )
                    .into(accountAvatarView);
        }
    }

    @Override
    public void onTitleBarClicked(View v, int action, String extra) {
        // The title bar's right-side button and text
        if (CommonTitleBar.ACTION_RIGHT_BUTTON == action || CommonTitleBar.ACTION_RIGHT_TEXT == action) {
            startActivity(new Intent(this, UpdateProfileActivity.class));
        } else {
            super.onTitleBarClicked(v, action, extra);
        }
    }

    private void loadDeviceListData() {
        // Shown for the request and hidden again in both callbacks.
        deviceListProgressBar.setVisibility(View.VISIBLE);
        ServiceUtil.apiService().myDevices().enqueue(
                ApiCallback.callback(new Callback<List<DeviceInfo>>() {
                    @Override
                    public void onResponse(Call<List<DeviceInfo>> call, Response<List<DeviceInfo>> response) {
                        deviceListProgressBar.setVisibility(View.GONE);
                        // This local list shadows the field; displayDeviceList stores it into the
                        // field along with the adapter.
                        List<DeviceInfo> deviceInfoList = response.body();
                        // An empty list shows the no-device text; the rows always follow the list.
                        if (deviceInfoList.size() <= 0) {
                            noDeviceTextView.setVisibility(View.VISIBLE);
                        } else {
                            noDeviceTextView.setVisibility(View.GONE);
                        }
                        displayDeviceList(deviceInfoList);
                    }

                    @Override
                    public void onFailure(Call<List<DeviceInfo>> call, Throwable t) {
                        t.printStackTrace();
                        deviceListProgressBar.setVisibility(View.GONE);
                        // On failure the previous rows and field stay as they were, so taps still
                        // match the old list.
                        alert(R.string.error_field_get_devices_info);
                    }
                }));
    }

    private void displayDeviceList(List<DeviceInfo> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
        // The device title is made visible even when the list is empty, alongside the no-device
        // text.
        deviceTitleView.setVisibility(View.VISIBLE);

        List<String> dataList = new ArrayList<>();
        for (DeviceInfo deviceInfo : deviceInfoList) {
            dataList.add(deviceInfo.getDisplayName());
        }

        // One row per device in list order: two devices give two rows holding their display names.
        deviceList.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_expandable_list_item_1, dataList));
    }
}
