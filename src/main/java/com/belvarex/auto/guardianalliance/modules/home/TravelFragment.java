/*
 * Shows up to four travel entries for the current device and lets the user open one in the editor,
 * switch each entry on or off on the server, and send a fan command to the device. On view
 * creation, the four item views are filled from a JSON list cached per device. Each onStart then
 * asks the server for the list, caches the reply and redraws. The travelInfoList field is shared
 * by the cache path, the network callback and displayData. Each item view keeps the entry it
 * shows, and the click handlers read that entry back.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.CacheUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.MainActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.OperationResult;
import com.belvarex.auto.guardianalliance.api.models.device.CmdParameter;
import com.belvarex.auto.guardianalliance.api.models.device.CmdResult;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.travel.TravelInfo;
import com.belvarex.auto.guardianalliance.modules.home.views.TravelItemView;
import com.belvarex.auto.guardianalliance.modules.travel.EditTravelActivity;
import com.belvarex.auto.guardianalliance.push.PushMsgType;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "TravelFragment";

    @BindView(R.id.item_view1)
    TravelItemView itemView1;
    @BindView(R.id.item_view2)
    TravelItemView itemView2;
    @BindView(R.id.item_view3)
    TravelItemView itemView3;
    @BindView(R.id.item_view4)
    TravelItemView itemView4;

    @BindView(R.id.go_image_view)
    ImageView goImageView;

    /**
     * Holds the last list read from the cache or the server. It is null until one of them
     * succeeds, and displayData does nothing while it is null.
     */
    List<TravelInfo> travelInfoList;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because the @BindView fields used below are null until then.
        ButterKnife.bind(this, view);
        CacheUtils cu = CacheUtils.getInstance();
        // A cached list is drawn at once, before the server answers in onStart. When the stored
        // string is empty, the views keep their layout state.
        String json = cu.getString(cacheKey());
        if (!StringUtil.isEmpty(json)) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson builds TravelInfo objects
            // rather than untyped maps.
            Type listType = new TypeToken<List<TravelInfo>>(){}.getType();
            try {
                travelInfoList = gson.fromJson(json, listType);
                displayData();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        itemView1.setOnClickListener(this);
        itemView2.setOnClickListener(this);
        itemView3.setOnClickListener(this);
        itemView4.setOnClickListener(this);
        // The numbers 1 to 4 match the tag values that onItemSwitchClicked maps back to item
        // views.
        itemView1.setSwitchOnClickListener(this, 1);
        itemView2.setSwitchOnClickListener(this, 2);
        itemView3.setSwitchOnClickListener(this, 3);
        itemView4.setSwitchOnClickListener(this, 4);
        goImageView.setOnClickListener(this);
    }

    /**
     * Adds a fixed suffix to the device identifier, so each device has its own cached list. For
     * example, identifier "A1" gives the key "A1-travel".
     */
    private String cacheKey() {
        return deviceInfo.getIdentifier() + "-travel";
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the list is fetched again on return from the editor. The
        // editor's result handler below only logs.
        loadData();
    }

    private void loadData() {
        // setError gets null before each request, and onFailure sets the travel error again if the
        // request fails.
        setError(null);
        // The request uses the device's id from MainActivity, while cacheKey uses the device's
        // identifier.
        ServiceUtil.apiService().travelInfo(MainActivity.getInstance().deviceInfo.getId())
                .enqueue(ApiCallback.callback(new Callback<List<TravelInfo>>() {
            @Override
            public void onResponse(Call<List<TravelInfo>> call, Response<List<TravelInfo>> response) {
                // The reply replaces the cached list and is written back under the same key, so
                // the next onViewCreated starts from it.
                TravelFragment.this.travelInfoList = response.body();
                CacheUtils.getInstance().put(cacheKey(), new Gson().toJson(TravelFragment.this.travelInfoList));
                displayData();
            }

            @Override
            public void onFailure(Call<List<TravelInfo>> call, Throwable t) {
                t.printStackTrace();
                // The list field is left unchanged on failure.
                setError(R.string.error_field_travel);
            }
        }));
    }

    /**
     * Only the first four entries are shown and extra entries are ignored. With fewer entries, the
     * remaining views are emptied.
     */
    private void displayData() {
        if (travelInfoList == null) return;

        // For example, with a two-entry list, views 1 and 2 get entries 0 and 1, and views 3 and 4
        // get null.
        itemView1.setTravelInfo(travelInfoList.size() >= 1 ? travelInfoList.get(0) : null);
        itemView2.setTravelInfo(travelInfoList.size() >= 2 ? travelInfoList.get(1) : null);
        itemView3.setTravelInfo(travelInfoList.size() >= 3 ? travelInfoList.get(2) : null);
        itemView4.setTravelInfo(travelInfoList.size() >= 4 ? travelInfoList.get(3) : null);
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Java matches the switch_view and go_image_view labels exactly, even though they come
        // after default. Only ids matching none of the labels reach default, which shares the
        // editor path with the four item views.
        switch (v.getId()) {
            case R.id.item_view1:
            case R.id.item_view2:
            case R.id.item_view3:
            case R.id.item_view4:
            default:
                // For an id other than the four items, info stays null and the editor gets a null
                // extra. An item view emptied by displayData gives null as well.
                TravelInfo info = null;
                switch (v.getId()) {
                    case R.id.item_view1:
                        info = itemView1.getTravelInfo();
                        break;
                    case R.id.item_view2:
                        info = itemView2.getTravelInfo();
                        break;
                    case R.id.item_view3:
                        info = itemView3.getTravelInfo();
                        break;
                    case R.id.item_view4:
                        info = itemView4.getTravelInfo();
                        break;
                }
                Intent intent = new Intent(getContext(), EditTravelActivity.class);
                intent.putExtra(EditTravelActivity.ACTION_DATA_KEY, info);
                // Request code 10 is the code onActivityResult picks out.
                startActivityForResult(intent, 10);
                break;
            case R.id.switch_view:
                onItemSwitchClicked((CompoundButton) v);
                break;
            case R.id.go_image_view:
                goTravel();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the editor's code, the result and data are not read, and the refresh comes from
        // onStart. Every other code goes to the superclass.
        if (requestCode == 10) {
            Log.d(TAG, "onActivityResult");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onItemSwitchClicked(final CompoundButton buttonView) {
        // The tag must be an Integer. A value outside 1 to 4 leaves info null, and the method
        // returns below.
        int tag = (int)buttonView.getTag();
        TravelInfo info = null;
        switch (tag) {
            case 1:
                info = itemView1.getTravelInfo();
                break;
            case 2:
                info = itemView2.getTravelInfo();
                break;
            case 3:
                info = itemView3.getTravelInfo();
                break;
            case 4:
                info = itemView4.getTravelInfo();
                break;
        }
        // By the time the click is handled, the switch already shows its new state. So isChecked
        // is the requested state, and onFailure inverts it to undo the click.
        final boolean isChecked = buttonView.isChecked();

        // An emptied slot has no entry, so nothing is sent and the switch keeps the state the
        // click gave it.
        if (info == null)
            return;

        ((BaseActivity)getActivity()).showProgress();
        // These final copies let the anonymous callback capture the entry and the requested state.
        final TravelInfo switchedInfo = info;

        ApiCallback callback = ApiCallback.callback(new Callback<OperationResult>() {
            @Override
            public void onResponse(Call<OperationResult> call, Response<OperationResult> response) {
                // An answer that arrives after the fragment left its activity is dropped.
                if (getActivity() == null) return;
                ((BaseActivity)getActivity()).hideProgress();
                // The entry in the list is set to 1 or 0 only after the server answers. The cache
                // is not rewritten here.
                switchedInfo.setIsOn(isChecked ? 1 : 0);
            }

            @Override
            public void onFailure(Call<OperationResult> call, Throwable t) {
                t.printStackTrace();
                if (getActivity() == null) return;
                ((BaseActivity)getActivity()).showToast(R.string.error_field_required);
                ((BaseActivity)getActivity()).hideProgress();
                // Turns the switch back, so a failed attempt to turn an entry on leaves the switch
                // off again.
                buttonView.setChecked(!isChecked);
            }
        });

        // A checked switch calls enableTravel and an unchecked one calls disableTravel. Both use
        // the entry id and share one callback.
        if (isChecked) {
            ServiceUtil.apiService().enableTravel(info.getId()).enqueue(callback);
        } else {
            ServiceUtil.apiService().disableTravel(info.getId()).enqueue(callback);
        }
    }


    private void goTravel() {
        // The activity is captured once, and both callbacks use this reference instead of calling
        // getActivity again.
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showProgress();
        DeviceInfo deviceInfo = MainActivity.getInstance().deviceInfo;
        // Sends the fan command with an empty parameter object, addressed by the device
        // identifier.
        ServiceUtil.apiService().runCommand(
                deviceInfo.getIdentifier(),
                PushMsgType.CMD_TURN_ON_FAN,
                new CmdParameter()
        ).enqueue(ApiCallback.callback(new Callback<CmdResult>() {
            @Override
            public void onResponse(Call<CmdResult> call, Response<CmdResult> response) {
                activity.hideProgress();
                // A successful result shows the fixed success text. Otherwise the server's own
                // message is shown.
                if (response.body().isSuccess()) {
                    activity.alert(R.string.operation_success);
                } else {
                    activity.alert(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<CmdResult> call, Throwable t) {
                activity.hideProgress();
                activity.alert(R.string.error_field_exec_cmd);
            }
        }));
    }
}
