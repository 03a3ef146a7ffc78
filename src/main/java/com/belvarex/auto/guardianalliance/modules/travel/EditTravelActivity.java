/*
 * Lets the user create or edit a timed entry with an hour, a minute, a name and a repeat choice.
 * The entry to edit arrives as a serializable extra, and its absence means a new entry is being
 * created. onCreate fills two wheels with two-digit labels and shows any existing values. A save
 * from the title bar builds a model from the views, checks the name, sends an add or update
 * request, and returns the model to the caller with RESULT_OK. The field repeatValue is shared by
 * displayData, the choice dialog and toModel.
 */
package com.belvarex.auto.guardianalliance.modules.travel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.MainActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.OperationResult;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.travel.TravelInfo;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditTravelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same key carries the incoming entry and the result sent back to the caller.
     */
    public static final String ACTION_DATA_KEY = "data";

    @BindView(R.id.date_view)
    View dateView;
    @BindView(R.id.wheelviewH)
    WheelView wheelViewH;
    @BindView(R.id.wheelviewM)
    WheelView wheelViewM;
    @BindView(R.id.repeat_edit_view)
    EditText repeatView;
    @BindView(R.id.name_edit_view)
    EditText nameView;

    /**
     * Stays null when creating; that choice decides between add and update and whether the server
     * id is copied into the result.
     */
    TravelInfo travelInfo;
    /**
     * Index into R.array.repeat_data; written by displayData and the choice dialog, read by
     * toModel.
     */
    private int repeatValue;
    /**
     * Kept in a field so the item listener can dismiss the dialog after a pick.
     */
    private AlertDialog repeatAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_travel);

        ButterKnife.bind(this);
        repeatView.setOnClickListener(this);

        travelInfo = (TravelInfo) getIntent().getSerializableExtra(ACTION_DATA_KEY);

        // displayData selects wheel positions that index into the lists initView installs, so
        // initView must run first.
        initView();
        displayData();
    }

    private void initView() {
        wheelViewH.setCyclic(false);
        // Hours 0 to 23 give 24 items. An item's index equals its value, so setCurrentItem(hour)
        // selects that hour.
        List<String> dataH = toAdapterData(23);
        wheelViewH.setAdapter(new ArrayWheelAdapter<String>(dataH));

        wheelViewM.setCyclic(false);
        List<String> dataM = toAdapterData(59);
        wheelViewM.setAdapter(new ArrayWheelAdapter<String>(dataM));
    }

    private void displayData() {
        // New entry: repeat defaults to index 0, and the wheels and name keep their initial state.
        if (travelInfo == null) {
            String[] repeatData = getResources().getStringArray(R.array.repeat_data);
            repeatValue = 0;
            repeatView.setText(repeatData[0]);
            return;
        }

        // Works because the label lists hold 0..max in order, so hour 7 selects "07".
        wheelViewH.setCurrentItem(travelInfo.getHour());
        wheelViewM.setCurrentItem(travelInfo.getMinute());
        nameView.setText(travelInfo.getName());

        repeatValue = travelInfo.getRepeat();
        String[] repeatData = getResources().getStringArray(R.array.repeat_data);
        String repeat = "";
        // An out-of-range value shows empty text, but repeatValue keeps the raw value, and toModel
        // sends it back unchanged.
        if (repeatValue < repeatData.length && repeatValue >= 0) {
            repeat = repeatData[repeatValue];
        }
        repeatView.setText(repeat);
    }


    /**
     * Makes labels from 0 to maxValue inclusive: it prefixes "00" and keeps the last two
     * characters, so 5 gives "005" and then "05", and 42 gives "0042" and then "42". Only two
     * digits are kept, so it fits maxValue of 23 and 59.
     */
    private List<String> toAdapterData(int maxValue) {
        List<String> data = new ArrayList<>();
        for (int i = 0; i <= maxValue; ++i) {
            String item = String.format("00%d", i);
            data.add(item.substring(item.length() - 2));
        }
        return data;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.repeat_edit_view) {
            choseRepeat();
        }
    }

    @Override
    public void onTitleBarClicked(View v, int action, String extra) {
        // The right text and button both save; every other action falls through to the base
        // handling.
        if (action == CommonTitleBar.ACTION_RIGHT_TEXT || action == CommonTitleBar.ACTION_RIGHT_BUTTON) {
            attemptSave();
            return;
        }
        super.onTitleBarClicked(v, action, extra);
    }

    private void attemptSave() {
        // The name check reads the model, so it tests the same text that would be sent.
        final TravelInfo model = toModel();
        // Clears an earlier error so a corrected name stops showing it.
        nameView.setError(null);
        if (StringUtil.isEmpty(model.getName())) {
            nameView.setError(getString(R.string.error_invalid_name));
            nameView.requestFocus();
            return;
        }

        showProgress();
        // Only the add request uses this device id; update uses the entry's own id.
        DeviceInfo deviceInfo = MainActivity.getInstance().deviceInfo;
        ApiCallback callback = ApiCallback.callback(new Callback<OperationResult>() {
            @Override
            public void onResponse(Call<OperationResult> call, Response<OperationResult> response) {
                hideProgress();

                // For a new entry, the server's new id comes back as a string under "id" in the
                // response data. It is parsed and stored so the caller gets the complete entry.
                if (travelInfo == null) {
                    String id = (String) response.body().getData().get("id");
                    model.setId(Integer.parseInt(id));
                }

                Intent intent = new Intent();
                // The result carries the freshly built model, not travelInfo, so the caller sees
                // the edited values.
                intent.putExtra(ACTION_DATA_KEY, model);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(Call<OperationResult> call, Throwable t) {
                // The activity stays open on failure, so the user can save again.
                t.printStackTrace();
                showToast(R.string.error_field_required);
                hideProgress();
            }
        });
        if (travelInfo == null) {
            ServiceUtil.apiService().addTravel(deviceInfo.getId(), model).enqueue(callback);
        } else {
            ServiceUtil.apiService().updateTravel(travelInfo.getId(), model).enqueue(callback);
        }
    }

    /**
     * isOn defaults to 1 for a new entry and is copied from the edited entry otherwise, because
     * the form has no control for it. Hour and minute are parsed back from the selected labels, so
     * "07" becomes 7.
     */
    public TravelInfo toModel() {
        TravelInfo model = new TravelInfo();
        model.setIsOn(1);
        if (travelInfo != null) {
            model.setIsOn(travelInfo.getIsOn());
        }
        model.setName(nameView.getText().toString());
        String minute = wheelViewM.getAdapter().getItem(wheelViewM.getCurrentItem()).toString();
        model.setMinute(Integer.parseInt(minute));
        String hour = wheelViewH.getAdapter().getItem(wheelViewH.getCurrentItem()).toString();
        model.setHour(Integer.parseInt(hour));
        model.setRepeat(repeatValue);
        return model;
    }

    /**
     * The dialog preselects the current repeatValue. A pick updates the value and the text, then
     * closes the dialog. The close button leaves both unchanged.
     */
    private void choseRepeat() {
        final String[] data = getResources().getStringArray(R.array.repeat_data);

        repeatAlert = new AlertDialog.Builder(this)
                .setSingleChoiceItems(data, repeatValue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String item = data[which];
                        repeatValue = which;
                        repeatView.setText(item);
                        repeatAlert.dismiss();
                    }
                })
                .setTitle(R.string.please_select)
                .setNegativeButton(R.string.close, null)
                .show();
    }
}
