/*
 * Declares an empty fragment that adds only a log tag to BaseFragment.
 */
package com.belvarex.auto.guardianalliance.modules.home;

public class WelfareFragment extends BaseFragment {

    private static final String TAG = "WelfareFragment";

}
