/*
 * An empty screen that adds nothing to BaseFragment but a no-argument constructor.
 */
package com.belvarex.auto.guardianalliance.modules.home;

public class MarketFragment extends BaseFragment {
    private final static String TAG = MarketFragment.class.getSimpleName();

    public MarketFragment() {
    }
}
