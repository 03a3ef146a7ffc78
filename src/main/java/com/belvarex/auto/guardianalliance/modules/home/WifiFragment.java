/*
 * Edits the device's Wi-Fi hotspot settings: an enable switch, a network name and a password.
 * onStart fetches the current configuration and fills the form. The set button builds a new
 * configuration from the form, checks the name and password only when the hotspot is being
 * enabled, and sends it to the server. wifiApConf is used only for display, while saving builds a
 * fresh object from the views in toModel.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.MainActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.OperationResult;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.wifi.DeviceWifiApConf;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WifiFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "WifiFragment";

    @BindView(R.id.set_button)
    Button setButton;

    @BindView(R.id.switch_view)
    Switch switchView;

    @BindView(R.id.name_edit_view)
    EditText nameView;

    @BindView(R.id.password_edit_view)
    EditText passwordView;

    /**
     * Holds the last configuration from the server. It is null before the first reply or when the
     * body is null, and then displayData leaves the form unchanged.
     */
    DeviceWifiApConf wifiApConf;
    DeviceInfo deviceInfo;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setButton.setOnClickListener(this);
        switchView.setOnClickListener(this);
        // Read after binding. Both loadData and toModel use it, so they depend on MainActivity's
        // device info being present when the view is created.
        deviceInfo = MainActivity.getInstance().deviceInfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_button:
                attemptSave();
                break;
            case R.id.switch_view:
                // This runs on clicks only, so the setChecked call in displayData does not reach
                // onSwitch.
                onSwitch(switchView.isChecked());
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loadData();
    }

    private void loadData() {
        setError(null);
        // The configuration is fetched by device identifier. On failure, the Wi-Fi hotspot error
        // is set.
        ServiceUtil.apiService().getWifiApConfig(deviceInfo.getIdentifier())
                .enqueue(ApiCallback.callback(new Callback<DeviceWifiApConf>() {
            @Override
            public void onResponse(Call<DeviceWifiApConf> call, Response<DeviceWifiApConf> response) {
                wifiApConf = response.body();
                displayData();
            }

            @Override
            public void onFailure(Call<DeviceWifiApConf> call, Throwable t) {
                t.printStackTrace();
                setError(R.string.error_field_wifi_ap);
            }
        }));
    }

    private void displayData() {
        if (this.wifiApConf == null) {
            return;
        }
        // Only the value 1 shows the switch on. Any other value shows it off.
        switchView.setChecked(wifiApConf.getIsWifiApEnabled() == 1);
        nameView.setText(wifiApConf.getSsid());
        passwordView.setText(wifiApConf.getPassword());
    }

    private void attemptSave() {
        // Reset errors.
        nameView.setError(null);
        passwordView.setError(null);

        DeviceWifiApConf c = toModel();
        boolean cancel = false;
        View focusView = null;

        // Validation runs only when enabling, so a disabled hotspot is sent even with empty
        // fields. The name is checked first. For example, if both fields are empty, only the name
        // gets an error and focus, and the password is checked only once the name is filled.
        if (c.getIsWifiApEnabled() == 1) {
            if (StringUtil.isEmpty(c.getSsid())) {
                nameView.setError(getString(R.string.error_invalid));
                focusView = nameView;
                cancel = true;
            } else if (StringUtil.isEmpty(c.getPassword())) {
                passwordView.setError(getString(R.string.error_invalid));
                focusView = passwordView;
                cancel = true;
            }
        }

        if (cancel) {
            // focusView is set whenever cancel is set to true, so it is not null here.
            focusView.requestFocus();
        } else {
            ((BaseActivity)getActivity()).showProgress();
            ServiceUtil.apiService().setWifiApConfig(c)
                    .enqueue(ApiCallback.callback(new Callback<OperationResult>() {
                @Override
                public void onResponse(Call<OperationResult> call, Response<OperationResult> response) {
                    // An answer that arrives after the fragment left its activity is dropped.
                    if (getActivity() == null) return;
                    ((BaseActivity)getActivity()).hideProgress();
                    Log.d(TAG, "WIFI AP 设置结果: " + response.body().getMessage());
                    // A successful save is only logged. A failed one shows the server's message in
                    // an alert.
                    if (!response.body().isSuccess()) {
                        ((BaseActivity)getActivity()).alert(response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<OperationResult> call, Throwable t) {
                    t.printStackTrace();
                    if (getActivity() == null) return;
                    ((BaseActivity)getActivity()).hideProgress();
                    ((BaseActivity)getActivity()).showToast(R.string.error_field_required);
                }
            }));
        }

    }

    private DeviceWifiApConf toModel() {
        DeviceWifiApConf c = new DeviceWifiApConf();
        // Checked becomes 1 and unchecked becomes 0, the same encoding displayData reads back.
        c.setIsWifiApEnabled(switchView.isChecked() ? 1 : 0);
        c.setSsid(nameView.getText().toString());
        c.setPassword(passwordView.getText().toString());
        // The request carries both the device's id and its identifier.
        c.setDeviceId(deviceInfo.getId());
        c.setDeviceIdentifier(deviceInfo.getIdentifier());
        return c;
    }

    /**
     * Disabled fields keep their text, and toModel still sends it.
     */
    private void onSwitch(boolean checked) {
        nameView.setEnabled(checked);
        passwordView.setEnabled(checked);
    }

}
