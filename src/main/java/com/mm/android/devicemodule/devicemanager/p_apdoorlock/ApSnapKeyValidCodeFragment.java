/*
 * This is the identity-verification step for obtaining a quick-unlock key. It keeps the account,
 * device id and ap id as arguments. In onValidCodeVerified it replaces itself with
 * ApSnapKeyWaitingFragment, passing those values plus the verified code.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import app.device.view.KeyPageView;

import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseValidCodeFragment;

public class ApSnapKeyValidCodeFragment<T extends KeyPageView> extends BaseValidCodeFragment<T> {

    /**
     * These argument keys must match the ones onValidCodeVerified reads back; a missing id is
     * passed on as null.
     */
    public static ApSnapKeyValidCodeFragment newInstance(String account, String deviceId, String apId) {
        ApSnapKeyValidCodeFragment fragment = new ApSnapKeyValidCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("ap_id", apId);
        bundle.putString("SNAP_KEYS_OBTAIN_ACCOUNT", account);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
        setTitle(R.string.device_manager_snap_key_identity_verify);
    }

    @Override
    public void onValidCodeVerified(String validCode) {
        ApSnapKeyWaitingFragment waitingFragment = ApSnapKeyWaitingFragment.newObtainInstance(
                getArguments().getString("SNAP_KEYS_OBTAIN_ACCOUNT"),
                getArguments().getString("device_id"),
                getArguments().getString("ap_id"),
                validCode);

        // The waiting fragment takes over the same R.id.comment container. commitAllowingStateLoss
        // lets the swap go through even after the activity has saved its state, but the
        // transaction is then not kept in that saved state.
        getFragmentManager().beginTransaction().setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                .hide(this).replace(R.id.comment, waitingFragment).commitAllowingStateLoss();
    }
}
