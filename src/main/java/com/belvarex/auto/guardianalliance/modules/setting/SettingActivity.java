/*
 * Hosts SettingFragment and carries out the two server-backed actions that the fragment triggers:
 * signing out and saving the notification switches. signOut asks for confirmation and then calls
 * the logout endpoint. On either success or failure it clears the stored token and account,
 * finishes the open activities and opens LoginActivity. updateNtcSetting reads the two switches
 * from the fragment and packs them into a bitmask, then sends it. On success it writes the value
 * into the cached AccountInfo, and the fragment reads it from there the next time it builds the
 * switches. Both methods rely on onCreate having already created the fragment.
 */
package com.belvarex.auto.guardianalliance.modules.setting;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.SwitchPreference;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.OperationResult;
import com.belvarex.auto.guardianalliance.api.models.account.AccountInfo;
import com.belvarex.auto.guardianalliance.api.models.account.UpdateNotification;
import com.belvarex.auto.guardianalliance.modules.account.AccountHelper;
import com.belvarex.auto.guardianalliance.modules.account.LoginActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends BaseActivity {
    private static final String TAG = "SettingActivity";

    /**
     * Lets updateNtcSetting reach the fragment's preferences. It is assigned in onCreate.
     */
    private SettingFragment fragment;

    /**
     * These bit flags are combined into the account's notification value, and SettingFragment
     * tests the same bits when it reads that value back. Scratch is bit 0 and collide is bit 1, so
     * both on gives 3.
     */
    protected static final byte SCRATCH_NTC = 0x01;
    protected static final byte COLLIDE_NTC = 0x02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragment = new SettingFragment();
        ft.add(R.id.frame_layout, fragment);
        ft.commit();
    }

    public void signOut() {
        // Local sign-out shared by both network callbacks. It clears the token and then the
        // account, finishes the open activities, and then starts LoginActivity from the
        // application context.
        Runnable action = new Runnable() {
            @Override
            public void run() {
                AccountHelper.getInstance().updateToken(null);
                AccountHelper.getInstance().updateAccount(null);
                ActivityUtils.finishAllActivities(false);
                Intent intent= new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }
        };
        // Only the positive button goes on. The logout request is sent first, and the local
        // cleanup runs once the request answers or fails.
        confirm(R.string.tip_sign_out, (dialogInterface, i) -> {
            if (i == DialogInterface.BUTTON_POSITIVE) {
                // 退出后端登录
                ServiceUtil.apiService().logout()
                        .enqueue(ApiCallback.callback(new Callback<OperationResult>() {
                            @Override
                            public void onResponse(Call<OperationResult> call, Response<OperationResult> response) {
                                action.run();
                            }

                            // A failed request still runs the local cleanup, so signing out here
                            // does not depend on reaching the server.
                            @Override
                            public void onFailure(Call<OperationResult> call, Throwable t) {
                                t.printStackTrace();
                                action.run();
                            }
                        }));
            }
        });
    }

    public void updateNtcSetting(){
        // These keys must match the ones in setting_preferences and the ones SettingFragment
        // passes to updateNtcUI.
        SwitchPreference scratchTips = (SwitchPreference) fragment.getPreferenceManager().findPreference("scratch_tips");
        SwitchPreference collideTips = (SwitchPreference) fragment.getPreferenceManager().findPreference("collide_tips");
        // For example, scratch on and collide off gives 0 | 1 = 1, both on gives 3, and both off
        // gives 0.
        int settingValue = 0;
        if (scratchTips.isChecked()) {
            settingValue |= SCRATCH_NTC;
        }
        if (collideTips.isChecked()) {
            settingValue |= COLLIDE_NTC;
        }
        Log.d(TAG, "scratchTips: " + scratchTips.isChecked());
        Log.d(TAG, "collideTips: " + collideTips.isChecked());
        Log.d(TAG, "value: " + settingValue);
        // Effectively final copy so the anonymous callback can capture the value.
        int finalSettingValue = settingValue;
        UpdateNotification model = new UpdateNotification();
        model.setValue(settingValue);
        ServiceUtil.apiService().updateNotification(model)
                .enqueue(ApiCallback.callback(new Callback<OperationResult>() {
                    @Override
                    public void onResponse(Call<OperationResult> call, Response<OperationResult> response) {
                        // When the server rejects the change, its message is shown and the cached
                        // AccountInfo keeps its old notification value.
                        if (!response.body().isSuccess()) {
                            showToast(response.body().getMessage());
                            return;
                        }
                        // The new bits are stored through updateAccount, so SettingFragment shows
                        // them the next time it builds its switches.
                        AccountInfo accountInfo = AccountHelper.getInstance().getAccountInfo();
                        accountInfo.setNotification(finalSettingValue);
                        AccountHelper.getInstance().updateAccount(accountInfo);
                    }

                    @Override
                    public void onFailure(Call<OperationResult> call, Throwable t) {
                        // On a network failure only a toast is shown, and the cached value stays
                        // as it was.
                        showToast(R.string.error_field_required);
                    }
                }));
    }
}
