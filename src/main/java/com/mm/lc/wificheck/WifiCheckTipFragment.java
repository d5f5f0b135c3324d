/*
 * Shows instructions before a Wi-Fi check and, when the device has a network, moves on to the
 * measuring page. It also owns the back stack name under which the activity and the connect page
 * register this page, so the failure page can pop back to it.
 */
package com.mm.lc.wificheck;

import appcontext.AppContextHolder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lc.base.ui.LCFragment;
import com.lc.stl.util.NetworkUtil;
import com.mm.android.lc.wificheck.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen;

@SensorsDataTrackAppViewScreen
public class WifiCheckTipFragment extends LCFragment implements View.OnClickListener {
    /**
     * Shared back stack name: the activity and WifiConnectFragment add this page under it, and
     * WifiCheckFailedFragment pops to it.
     */
    public static String backStackTag = "WifiCheckTipFragment";

    public static WifiCheckTipFragment newInstance() {
        WifiCheckTipFragment fragment = new WifiCheckTipFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private static void setSlideAnimations(FragmentTransaction transaction) {
        transaction.setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        setupNextButton(view);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_wifi_check_tip;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_next) {
            // Connectivity is checked again at tap time because it may have dropped after the page
            // appeared; without a network, only a toast is shown.
            if (NetworkUtil.isNetworkConnected(AppContextHolder.getContext())){
                WifiCheckingFragment checkingFragment = WifiCheckingFragment.newInstance();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                setSlideAnimations(transaction);
                transaction.replace(R.id.content, (Fragment) checkingFragment);
                // The unnamed back stack entry raises the count above one, which lets the
                // activity's back handler pop from the checking page back to this one.
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            } else  {
                showToast(R.string.add_device_con_wifi);
            }

        }

        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setupNextButton(View view) {
        TextView nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }
}
