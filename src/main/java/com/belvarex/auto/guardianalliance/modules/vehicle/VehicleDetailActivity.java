/*
 * Shows one device passed in the launching intent, lets an admin edit its name, licence plate and
 * location-privacy flag, and manages its contracts locally through EditContractActivity until a
 * save. Saving first sends the contract list when it has changed, and sends the device update only
 * when that succeeds, so a failed contract update leaves the device untouched. A successful update
 * is copied into the DeviceInfo held here and, when the same device is the current one, into
 * VehicleHelper, which stores it and broadcasts the change. Deleting unbinds the device on the
 * server and then returns either to MainActivity or to the previous screen.
 */
package com.belvarex.auto.guardianalliance.modules.vehicle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.MainActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.OperationResult;
import com.belvarex.auto.guardianalliance.api.models.device.ContractInfo;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.device.UpdateParameter;
import com.belvarex.auto.guardianalliance.modules.vehicle.adapter.ContractAdapter;
import com.belvarex.auto.guardianalliance.utilitys.AllCapTransformationMethod;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick routes the delete and add-contract buttons registered in onCreate, telling them
 * apart by view id.
 */
public class VehicleDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This one key is used for the device received here, for the contract passed to and returned
     * from EditContractActivity, and for the contract list in the saved-state bundle.
     */
    public final static String ACTION_DATA_KEY = "data";
    /**
     * The two request codes tell onActivityResult whether to append the returned contract or to
     * copy it into editContractInfo.
     */
    private final static int ACTION_ADD_CONTRACT_REQUEST = 1;
    private final static int ACTION_EDIT_CONTRACT_REQUEST = 2;
    private final static String TAG = "VehicleDetailActivity";

    @BindView(R.id.device_identifier)
    EditText deviceIdentifier;

    @BindView(R.id.device_license)
    EditText deviceLicense;

    @BindView(R.id.device_name)
    EditText deviceName;

    @BindView(R.id.license1_spinner)
    Spinner license1Spinner;

    @BindView(R.id.license2_spinner)
    Spinner license2Spinner;

    @BindView(R.id.contract_list_view)
    ListView contractListView;

    @BindView(R.id.contract_progress_bar)
    ProgressBar contractProgressBar;

    @BindView(R.id.version_info)
    TextView versionInfo;

    @BindView(R.id.privacy_switch)
    Switch privacySwitch;

    /**
     * This holds the device from the intent. After a successful save it is updated in place, so
     * the title shows the saved name.
     */
    private DeviceInfo deviceInfo;
    /**
     * This is the list behind the current adapter. It stays null until the list is loaded or
     * restored, or until a first contract is added.
     */
    private List<ContractInfo> contractInfoList;
    ContractAdapter contractAdapter;
    /**
     * This is the contract last tapped for editing. onActivityResult writes the edited name and
     * phone into this same object, so it must be an element of contractInfoList for the change to
     * show and be sent.
     */
    private ContractInfo editContractInfo;
    /**
     * Any add, edit or delete sets this flag, and attemptSave sends the contract list to the
     * server only while it is true.
     */
    private boolean isContractChanged = false;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicle_detail);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Callers must put a DeviceInfo under ACTION_DATA_KEY, because every later step reads this
        // object.
        deviceInfo = (DeviceInfo) intent.getSerializableExtra(ACTION_DATA_KEY);

        // 设置标题
        setTitle(deviceInfo.getDisplayName());

        // 设置编号和型号
        deviceIdentifier.setText(deviceInfo.getModel() + "(" + deviceInfo.getIdentifier().substring(0, 10) + "...)");
        deviceName.setText(deviceInfo.getName());
        versionInfo.setText(String.format(getString(R.string.info_version_name), deviceInfo.getVersionName(), deviceInfo.getVersionCode()));
        // Any nonzero privacy value turns the switch on, and toModel writes back only 1 or 0.
        if (deviceInfo.getLocationPrivacy() != 0) {
            privacySwitch.setChecked(true);
        }

        // 设置车牌号
        String license = deviceInfo.getLicense();
        // A stored plate is split across three controls: the first char goes to license1Spinner,
        // the second to license2Spinner, and the rest to the text field. For example, "AB12345"
        // selects "A" and "B" and shows "12345". Plates of three chars or fewer, or with a prefix
        // the spinners lack, go whole into the text field and the spinners are hidden.
        if (!StringUtil.isEmpty(license)) {
            if (license.length() <= 3) {
                deviceLicense.setText(license);
            } else {
                String prefix1 = license.substring(0, 1);
                String prefix2 = license.substring(1, 2);
                String licenseNo = license.substring(2, license.length());

                Log.d(TAG, "车牌: " + prefix1 + prefix2 + " " + licenseNo);

                List<String> license1 = Arrays.asList(getResources().getStringArray(R.array.license1));
                List<String> license2 = Arrays.asList(getResources().getStringArray(R.array.license2));

                int idx1 = license1.indexOf(prefix1);
                int idx2 = license2.indexOf(prefix2);

                if (idx1 >= 0 && idx2 >= 0) {
                    license1Spinner.setSelection(idx1);
                    license2Spinner.setSelection(idx2);
                    deviceLicense.setText(licenseNo);
                } else {
                    deviceLicense.setText(license);
                }
            }
            // toModel leaves hidden spinners out, so such a plate is saved as it stands.
            if (license.equals(deviceLicense.getText().toString())) {
                license1Spinner.setVisibility(View.GONE);
                license2Spinner.setVisibility(View.GONE);
            }
        }

        // 非管理员不允许编辑
        if (deviceInfo.getIsAdmin() == 0) {
            // deviceName stays enabled, so a non-admin can still rename the device and save. The
            // hidden privacy switch keeps its loaded state, which toModel sends back unchanged.
            privacySwitch.setEnabled(false);
            findViewById(R.id.privacy_views).setVisibility(View.GONE);
            deviceLicense.setEnabled(false);
            license1Spinner.setEnabled(false);
            license2Spinner.setEnabled(false);
        }

        findViewById(R.id.delete_button).setOnClickListener(this);
        findViewById(R.id.add_contract_button).setOnClickListener(this);

        // toModel uppercases the saved licence, so the case the user types does not reach the
        // server.
        deviceLicense.setTransformationMethod(new AllCapTransformationMethod(true));
        deviceName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL also covers the Enter key of a hardware keyboard, so that key saves
                // too.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    attemptSave();
                    return true;
                }
                return false;
            }
        });

        contractListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped object itself is kept, so the edited values can later be written
                // straight into the list entry.
                editContractInfo = (ContractInfo) parent.getItemAtPosition(position);
                Intent intent = new Intent(VehicleDetailActivity.this, EditContractActivity.class);
                intent.putExtra(ACTION_DATA_KEY, editContractInfo);
                startActivityForResult(intent, ACTION_EDIT_CONTRACT_REQUEST);
            }
        });

        contractListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                confirm(R.string.tip_delete_contract, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // The removal stays local; it reaches the server only when attemptSave
                            // sends the whole list. The position is captured as final when the
                            // long click happens.
                            isContractChanged = true;
                            contractAdapter.remove(contractAdapter.getItem(position));
                        }
                    }
                });

                return true;
            }
        });
        // After a recreation the contracts come back as they were shown, with unsaved changes and
        // the one being edited; otherwise they are loaded.
        if (savedInstanceState != null && savedInstanceState.containsKey(ACTION_DATA_KEY)) {
            contractInfoList = (List<ContractInfo>) savedInstanceState.getSerializable(ACTION_DATA_KEY);
            int editIndex = savedInstanceState.getInt("editContract");
            // -1 is stored when no contract was being edited or it was no longer in the list. Any
            // other index, such as 2, points editContractInfo at the third restored element, so a
            // pending edit result lands in the restored list.
            editContractInfo = editIndex >= 0 ? contractInfoList.get(editIndex) : null;
            isContractChanged = savedInstanceState.getBoolean("isContractChanged");
            displayContractData();
        } else {
            loadContractList();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved before an adapter exists, so a recreation during a pending or failed
        // load simply loads the list again.
        if (contractAdapter != null) {
            // The list is copied into an ArrayList because putSerializable needs a Serializable
            // value and the List interface is not one.
            outState.putSerializable(ACTION_DATA_KEY, new ArrayList<>(contractInfoList));
            outState.putInt("editContract", contractInfoList.indexOf(editContractInfo));
            outState.putBoolean("isContractChanged", isContractChanged);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_button:
                deleteDevice();
                break;
            case R.id.add_contract_button:
                addContract();
                break;
            case R.id.save_button:
                attemptSave();
                break;
        }
    }

    @Override
    public void onTitleBarClicked(View v, int action, String extra) {
        // Only the right-side title-bar button and text save. Every other action keeps the base
        // behaviour.
        if (action != CommonTitleBar.ACTION_RIGHT_BUTTON && action != CommonTitleBar.ACTION_RIGHT_TEXT) {
            super.onTitleBarClicked(v, action, extra);
            return;
        }

        attemptSave();
    }

    /**
     * attemptSave checks the typed plate and then the name, so at most one field error shows per
     * attempt. It then runs the contract update and the device update one after the other, with
     * the progress indicator shown across both calls.
     */
    private void attemptSave() {
        final UpdateParameter data = toModel();
        // The licence is the spinner values plus the typed text, which must not be empty.
        if (StringUtil.isEmpty(deviceLicense.getText().toString())) {
            deviceLicense.setError(getString(R.string.error_invalid_license));
            deviceLicense.requestFocus();
            return;
        } else if (StringUtil.isEmpty(data.getName())) {
            deviceName.setError(getString(R.string.error_invalid_name));
            deviceName.requestFocus();
            return;
        }

        showProgress();
        // The list is rebuilt from the adapter, so the server receives the rows in the order they
        // are displayed.
        if (isContractChanged) {
            List<ContractInfo> newContracts = new ArrayList<>();
            for (int i = 0; i < contractAdapter.getCount(); i++) {
                newContracts.add(contractAdapter.getItem(i));
            }

            ServiceUtil.apiService().updateContract(deviceInfo.getId(), newContracts).enqueue(ApiCallback.callback(new Callback<OperationResult>() {
                @Override
                public void onResponse(Call<OperationResult> call, Response<OperationResult> response) {
                    // On success hideProgress is left to doSaveDevice, so the indicator stays up
                    // until the second call ends.
                    if (response.body().isSuccess()) {
                        doSaveDevice(data);
                    } else {
                        hideProgress();
                        showToast(response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<OperationResult> call, Throwable t) {
                    hideProgress();
                    t.printStackTrace();
                    showToast(R.string.error_field_required);
                }
            }));

        } else {
            doSaveDevice(data);
        }
    }

    /**
     * doSaveDevice sends the edited fields. On success it hides the progress indicator, mirrors
     * the name and licence into VehicleHelper when this is the current device, and copies all
     * three fields into deviceInfo.
     */
    private void doSaveDevice(final UpdateParameter data) {
        ServiceUtil.apiService().updateDevice(deviceInfo.getId(), data).enqueue(ApiCallback.callback(new Callback<OperationResult>() {
            @Override
            public void onResponse(Call<OperationResult> call, final Response<OperationResult> response) {
                hideProgress();
                if (response.body().isSuccess()) {
                    Log.d(TAG, "设备更新成功");

                    // 更新当前车辆车牌号
                    DeviceInfo currentInfo = VehicleHelper.getInstance().current();
                    // The devices are matched by identifier because the helper's DeviceInfo need
                    // not be the same object shown here. updateDevice then persists the change and
                    // broadcasts it.
                    if (currentInfo.getIdentifier().equals(deviceInfo.getIdentifier())) {
                        currentInfo.setName(data.getName());
                        currentInfo.setLicense(data.getLicense());
                        VehicleHelper.getInstance().updateDevice(currentInfo);
                    }

                    deviceInfo.setLicense(data.getLicense());
                    deviceInfo.setName(data.getName());
                    // Only deviceInfo receives the privacy flag; the helper's copy gets just the
                    // name and licence.
                    deviceInfo.setLocationPrivacy(data.getLocationPrivacy());
                    setTitle(deviceInfo.getDisplayName());
                    alert(R.string.update_success);
                } else {
                    showToast(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<OperationResult> call, Throwable t) {
                hideProgress();
                t.printStackTrace();
                showToast(R.string.error_field_required);
            }
        }));
    }

    /**
     * The plate is built from the first spinner, the second spinner and the text, but only while
     * the spinners are visible; for example "A" + "B" + "12345" gives "AB12345". With hidden
     * spinners only the text is used, and the result is uppercased, so "ab1" becomes "AB1". A
     * checked switch gives privacy 1, an unchecked one 0.
     */
    private UpdateParameter toModel() {
        UpdateParameter info = new UpdateParameter();
        info.setName(deviceName.getText().toString());

        String license = (license1Spinner.getVisibility() == View.VISIBLE
                ? license1Spinner.getSelectedItem().toString() + license2Spinner.getSelectedItem().toString() : "")
                        + deviceLicense.getText().toString();
        info.setLicense(license.toUpperCase());
        info.setLocationPrivacy(privacySwitch.isChecked() ? 1 : 0);
        return info;
    }

    /**
     * The device is unbound only if the user presses the positive button of the confirmation
     * dialog.
     */
    private void deleteDevice() {
        confirm(R.string.tip_delete_device, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Log.d(TAG, "删除设备");
                    doDeleteDevice();
                }
            }
        });
    }

    private void doDeleteDevice() {
        showProgress();
        ServiceUtil.apiService().unbind(deviceInfo.getId()).enqueue(ApiCallback.callback(new Callback<OperationResult>() {
            @Override
            public void onResponse(Call<OperationResult> call, Response<OperationResult> response) {
                hideProgress();
                if (response.body().isSuccess()) {
                    // This check runs before the dialog is shown, so the dismiss handler later
                    // knows whether the removed device was the current one.
                    final boolean isDeleteCurrent = VehicleHelper.getInstance().current().getIdentifier().equals(deviceInfo.getIdentifier());
                    alert(R.string.operation_success, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (isDeleteCurrent) {
                                // Deleting the current vehicle returns to MainActivity and clears
                                // the helper's device, which stores null and broadcasts. Deleting
                                // any other vehicle closes only this screen.
                                ActivityUtils.finishToActivity(MainActivity.class, false);
                                VehicleHelper.getInstance().updateDevice(null);
                            } else {
                                finish();
                            }
                        }
                    });
                } else {
                    showToast(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<OperationResult> call, Throwable t) {
                hideProgress();
                t.printStackTrace();
                showToast(R.string.error_field_required);
            }
        }));
    }

    /**
     * The adapter is created when the list arrives, or by the first added contract. On failure
     * the list view keeps no adapter until a contract is added.
     */
    private void loadContractList() {
        contractProgressBar.setVisibility(View.VISIBLE);
        ServiceUtil.apiService().contractList(deviceInfo.getId()).enqueue(ApiCallback.callback(new Callback<List<ContractInfo>>() {
            @Override
            public void onResponse(Call<List<ContractInfo>> call, Response<List<ContractInfo>> response) {
                contractProgressBar.setVisibility(View.GONE);
                // Contracts added while the list was loading stay, after the loaded ones.
                if (contractAdapter != null) {
                    response.body().addAll(contractInfoList);
                }
                // The response list becomes the list behind the adapter, and displayContractData
                // replaces any earlier adapter.
                contractInfoList = response.body();
                displayContractData();
            }

            @Override
            public void onFailure(Call<List<ContractInfo>> call, Throwable t) {
                contractProgressBar.setVisibility(View.GONE);
                t.printStackTrace();
                showToast(R.string.error_field_get_contract);
            }
        }));
    }

    /**
     * The editor opens with no contract, and its result is handled as an add.
     */
    private void addContract() {
        Intent intent = new Intent(this, EditContractActivity.class);
        startActivityForResult(intent, ACTION_ADD_CONTRACT_REQUEST);
    }

    /**
     * Each call creates a new adapter over contractInfoList, so callers must set that list first.
     */
    private void displayContractData() {
        contractAdapter = new ContractAdapter(this, R.layout.contract_list_item, contractInfoList);
        contractListView.setAdapter(contractAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK go to the base class. An OK result, whether an add or an edit,
        // marks the contracts as changed.
        if (resultCode == RESULT_OK) {
            ContractInfo result = (ContractInfo) data.getSerializableExtra(ACTION_DATA_KEY);
            if (requestCode == ACTION_EDIT_CONTRACT_REQUEST) {
                // Only the name and phone are copied into the tapped contract, and the adapter is
                // then told to redraw.
                editContractInfo.setName(result.getName());
                editContractInfo.setPhoneNumber(result.getPhoneNumber());
                contractAdapter.notifyDataSetChanged();
            } else {
                // With the list not loaded (failed or still pending) the added contract starts one.
                if (contractAdapter == null) {
                    contractInfoList = new ArrayList<>();
                    displayContractData();
                }
                // The new contract goes into the adapter, so it is included when attemptSave
                // rebuilds the list.
                contractAdapter.add(result);
            }
            isContractChanged = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
