/*
 * Builds the settings screen from setting_preferences and wires its rows. The version row starts a
 * manual update check. The two notification switches show and edit bits of the account's
 * notification value. The sign-out row calls SettingActivity.signOut. The switches read the cached
 * AccountInfo once, when the fragment is created. Every change is handed to the host activity,
 * which is cast to SettingActivity, so the fragment depends on being hosted there.
 */
package com.belvarex.auto.guardianalliance.modules.setting;

import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.util.Log;

import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.modules.account.AccountHelper;

import ezy.boost.update.UpdateManager;

public class SettingFragment extends PreferenceFragment {
    private static final String TAG = "SettingFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_preferences);
        Preference appVersionPP = getPreferenceManager().findPreference("app_version");
        // The summary shows "v", then the version name, then the build number in parentheses.
        appVersionPP.setSummary(String.format("v%s(%d)", "3.2.0", 471));
        appVersionPP.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Asks UpdateManager for a manual update check. Returning true marks the click as
                // handled.
                UpdateManager.checkManual(getActivity());
                return true;
            }
        });
        // Each call ties one switch to one bit flag from SettingActivity.
        updateNtcUI("scratch_tips", SettingActivity.SCRATCH_NTC);
        updateNtcUI("collide_tips", SettingActivity.COLLIDE_NTC);

        getPreferenceManager().findPreference("sign_out")
            .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ((SettingActivity)getActivity()).signOut();
                    return true;
                }
            });
    }

    /**
     * Sets the switch's starting state from the cached notification value and attaches a listener
     * that sends later changes. With no cached account the switch starts off. For example, a
     * stored value of 2 gives scratch (bit 0x01) off and collide (bit 0x02) on.
     */
    private void updateNtcUI(String key, byte ntcBit) {
        SwitchPreference ntcSP = (SwitchPreference) getPreferenceManager().findPreference(key);
        int settingValue;
        boolean isChecked = false;
        if (AccountHelper.getInstance().getAccountInfo() != null) {
            settingValue = AccountHelper.getInstance().getAccountInfo().getNotification();
            Log.d(TAG, "通知值: " + settingValue);
            isChecked = (ntcBit & settingValue) != 0;
        }
        ntcSP.setChecked(isChecked);
        ntcSP.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The change listener runs before the switch stores its new state. The 100 ms
                // delay lets isChecked report the new state by the time updateNtcSetting reads
                // both switches.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((SettingActivity)getActivity()).updateNtcSetting();
                    }
                }, 100);
                // Returning true lets the switch accept the change right away, without waiting for
                // the server's reply.
                return true;
            }
        });
    }
}
