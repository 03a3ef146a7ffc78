/*
 * Adds a vehicle by scanning its QR code. The next button opens QRCodeScanActivity for a result.
 * onActivityResult pulls a device identifier out of the scanned URL and passes it to addVehicle.
 * addVehicle asks the server for the device's binding info and opens ConfirmVehicleActivity with
 * it. The try-out button opens TryOutActivity instead.
 */
package com.belvarex.auto.guardianalliance.modules.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.EncodeUtils;
import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.OperationResult2;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceBindInfo;
import com.belvarex.auto.guardianalliance.modules.QRCodeScanActivity;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddVehicleActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddVehicleActivity";

    /**
     * Lets onActivityResult tell the scanner's result apart from the others.
     */
    private static final int QRCODE_REQUEST_CODE = 1;

    @BindView(R.id.next_button)
    Button nextButton;
    @BindView(R.id.try_out_button)
    Button tryoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);
        ButterKnife.bind(this);
        nextButton.setOnClickListener(this);
        tryoutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_button:
                startAdd();
                break;

            case R.id.try_out_button:
                startActivity(new Intent(this, TryOutActivity.class));
                break;
        }
    }

    private void startAdd() {
        Intent intent = new Intent(this, QRCodeScanActivity.class);
        startActivityForResult(intent, QRCODE_REQUEST_CODE);
    }

    private String deviceIdByQrCode(String qrCode) {
        Pattern r = Pattern.compile("^http[s]?://[a-zA-Z0-9.\\-:]+/qr/([a-zA-Z0-9=]+)[?]?");
        Matcher m = r.matcher(qrCode);
        // The pattern has exactly one group, so in practice the match test alone decides.
        if (!m.matches() || m.groupCount() < 1) {
            return null;
        }

        String group = m.group(1);
        return new String(EncodeUtils.base64Decode(group));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == QRCODE_REQUEST_CODE) {
            // A cancelled scan does nothing.
            if (resultCode != RESULT_OK) {
                return;
            }
            String qrCode = data.getStringExtra(QRCodeScanActivity.ACTION_RESULT_KEY);
            Log.d(TAG, "扫描结果: " + qrCode);
            String deviceId = deviceIdByQrCode(qrCode);
            // Both null from a non-matching URL and an empty decoded string show the
            // unsupported-device alert.
            if (StringUtil.isEmpty(deviceId)) {
                alert(R.string.tip_unsupport_device);
            } else {
                addVehicle(deviceId);
            }

            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addVehicle(String deviceIdentifier) {
        Log.d(TAG, "添加设备: " + deviceIdentifier);
        showProgress();
        ServiceUtil.apiService().queryDeviceBindInfo(deviceIdentifier).enqueue(ApiCallback.callback(new Callback<OperationResult2<DeviceBindInfo>>() {
            @Override
            public void onResponse(Call<OperationResult2<DeviceBindInfo>> call, Response<OperationResult2<DeviceBindInfo>> response) {
                hideProgress();
                // A server-side failure shows the server's message as a toast and stays on this
                // screen.
                if (!response.body().isSuccess()) {
                    showToast(response.body().getMessage());
                    return;
                }

                DeviceBindInfo bindInfo = response.body().getData();
                // A non-zero value means this user has already bound the device, so the flow stops
                // with an alert instead of opening confirmation.
                if (bindInfo.getIsBindedWithMe() != 0) {
                    // 已经和我绑定过
                    alert(R.string.tip_already_binded);
                    return;
                }
                Intent intent = new Intent(AddVehicleActivity.this, ConfirmVehicleActivity.class);
                // DeviceBindInfo goes through the extra as a Serializable, and
                // ConfirmVehicleActivity reads it back under the same key.
                intent.putExtra(ConfirmVehicleActivity.ACTION_BIND_INFO_KEY, bindInfo);
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<OperationResult2<DeviceBindInfo>> call, Throwable t) {
                hideProgress();
                t.printStackTrace();
                showToast(R.string.error_field_required);
            }
        }));
    }
}
