/*
 * Confirms binding a device to the user. The bind info arrives under the "device" extra and fills
 * the form. The license is split into two prefix characters chosen with spinners and a typed rest.
 * attemptSave checks the license text, the name and the device code in that order, then sends a
 * bind request. On success it closes the other activities and shows an alert. Dismissing the alert
 * stores the returned device through VehicleHelper and starts MainActivity. Spinner visibility is
 * shared state: toModel includes the spinner values only while they are visible.
 */
package com.belvarex.auto.guardianalliance.modules.vehicle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.belvarex.auto.guardianalliance.api.models.device.DeviceBindInfo;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.utilitys.AllCapTransformationMethod;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmVehicleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same key AddVehicleActivity uses when it starts this screen.
     */
    public static final String ACTION_BIND_INFO_KEY = "device";

    private static final String TAG = "ConfirmVehicleActivity";

    @BindView(R.id.device_identifier)
    EditText deviceIdentifier;
    @BindView(R.id.device_license)
    EditText deviceLicense;
    @BindView(R.id.device_name)
    EditText deviceName;
    @BindView(R.id.device_code)
    EditText deviceCode;
    @BindView(R.id.device_code_tip)
    TextView deviceCodeTipView;
    @BindView(R.id.license1_spinner)
    Spinner license1Spinner;
    @BindView(R.id.license2_spinner)
    Spinner license2Spinner;

    /**
     * Read once in onCreate; its identifier is what toModel sends.
     */
    private DeviceBindInfo bindInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_vehicle);
        ButterKnife.bind(this);

        bindInfo = (DeviceBindInfo)getIntent().getSerializableExtra(ACTION_BIND_INFO_KEY);
        deviceIdentifier.setText(bindInfo.getDisplayName());

        String license = bindInfo.getLicense();
        if (!StringUtil.isEmpty(license)) {
            // A license of three characters or fewer, or with a character missing from its
            // spinner's array, goes into the text field whole, and the spinners are hidden.
            if (license.length() <= 3) {
                deviceLicense.setText(license);
            } else {
                // For "AB12345", l1 is "A", l2 is "B" and l3 is "12345". Each of the first two is
                // then looked up in its spinner's array.
                String l1 = license.substring(0, 1);
                String l2 = license.substring(1, 2);
                String l3 = license.substring(2, license.length());
                Log.d(TAG, "车牌: " + l1 + l2 + ' ' + l3);
                List<String> l1List = Arrays.asList(getResources().getStringArray(R.array.license1));
                List<String> l2List = Arrays.asList(getResources().getStringArray(R.array.license2));
                // indexOf returns -1 when the character is not in the array, which sends the
                // license to the else branch.
                int l1Index = l1List.indexOf(l1);
                int l2Index = l2List.indexOf(l2);
                if (l1Index >= 0 && l2Index >= 0) {
                    license1Spinner.setSelection(l1Index);
                    license2Spinner.setSelection(l2Index);
                    deviceLicense.setText(l3);
                } else {
                    deviceLicense.setText(license);
                }
            }
            // toModel leaves hidden spinners out, so such a license is sent as it stands.
            if (license.equals(deviceLicense.getText().toString())) {
                license1Spinner.setVisibility(View.GONE);
                license2Spinner.setVisibility(View.GONE);
            }
        }

        // An already-bound device gets a different tip for the device code field.
        if (bindInfo.getIsBinded() != 0) {
            deviceCodeTipView.setText(R.string.tip_device_code_rebind);
        }

        findViewById(R.id.save_button).setOnClickListener(this);

        // toModel uppercases the license itself, so the sent value does not depend on how this
        // field displays text.
        deviceLicense.setTransformationMethod(new AllCapTransformationMethod (true));
        deviceCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The done action or an Enter key (IME_NULL) on the code field submits like the
                // save button; returning true consumes the event.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptSave();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_button) {
            attemptSave();
        }
    }

    /**
     * On the first failing field, it shows an error, moves focus there, and sends nothing.
     */
    private void attemptSave() {
        BindParameter bindParameter = toModel();
        // The license is the spinner values plus the typed text, which must not be empty.
        if (StringUtil.isEmpty(deviceLicense.getText().toString())) {
            deviceLicense.setError(getString(R.string.error_invalid_license));
            deviceLicense.requestFocus();
            return;
        }
        if (StringUtil.isEmpty(bindParameter.getName())) {
            deviceName.setError(getString(R.string.error_invalid_name));
            deviceName.requestFocus();
            return;
        }

        if (StringUtil.isEmpty(bindParameter.getCode())) {
            deviceCode.setError(getString(R.string.error_invalid_device_code));
            deviceCode.requestFocus();
            return;
        }

        showProgress();
        ServiceUtil.apiService().bind(bindParameter).enqueue(ApiCallback.callback(new Callback<OperationResult2<DeviceInfo>>() {
            @Override
            public void onResponse(Call<OperationResult2<DeviceInfo>> call, final Response<OperationResult2<DeviceInfo>> response) {
                hideProgress();

                // A server-side failure shows the server's message and leaves the form open for
                // another try.
                if (!response.body().isSuccess()) {
                    showToast(response.body().getMessage());
                    return;
                }

                Log.d(TAG, "设备绑定成功");

                // 关闭除当前外的所有界面
                ActivityUtils.finishAllActivitiesExceptNewest();
                // The device is stored and MainActivity started only after the user dismisses the
                // success alert. This activity finishes first, and the main screen is started from
                // the application context.
                alert(R.string.tip_bind_success, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        DeviceInfo deviceInfo = response.body().getData();
                        VehicleHelper.getInstance().updateDevice(deviceInfo);
                        finish();

                        // 启动主界面
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(Call<OperationResult2<DeviceInfo>> call, Throwable t) {
                // A transport failure keeps the form and shows a generic toast.
                hideProgress();
                t.printStackTrace();
                showToast(R.string.error_field_required);
            }
        }));
    }

    /**
     * The license is spinner one, then spinner two, then the text, all uppercased, for example "A"
     * + "B" + "12345" gives "AB12345". With the spinners hidden it is the text alone.
     */
    private BindParameter toModel() {
        BindParameter model = new BindParameter();
        model.setIdentifier(bindInfo.getIdentifier());
        model.setName(deviceName.getText().toString());
        String license = license1Spinner.getVisibility() == View.VISIBLE
                ? license1Spinner.getSelectedItem().toString() + license2Spinner.getSelectedItem().toString() : "";
        model.setLicense((license + deviceLicense.getText().toString()).toUpperCase());
        model.setCode(deviceCode.getText().toString());
        return model;
    }
}
