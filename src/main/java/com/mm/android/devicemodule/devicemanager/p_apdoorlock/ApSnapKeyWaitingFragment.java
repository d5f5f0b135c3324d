/*
 * Waits on a single KeyApi request that either obtains a new quick-unlock key or resets an
 * existing one, as chosen by the IS_SNAP_KEYS_RESET argument. beforeViewBind reads the arguments,
 * creates the KeyApi and starts the request; bindView shows the matching tip and starts the
 * waiting animation. When the reply arrives while the fragment is attached, its ReportingHandler
 * sets the activity result or shows a toast, then finishes the host activity. The extras
 * SNAP_KEY_INFO and AP_SNAP_KEY_INFO_RECORD_ID are the ones ApSnapKeyListFragment reads in
 * onActivityResult.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import errors.ErrorMessages;

import app.device.KeyApi;
import app.device.KeyApiImpl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.base.BaseFragment;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.entity.ApSnapKeyInfo;

import handler.ReportingHandler;

/**
 * 主要用于场景是
 * a. 等待领取快捷开锁钥匙
 * b. 等待重置快捷开锁钥匙
 */
public class ApSnapKeyWaitingFragment extends BaseFragment {

    public ImageView animImage;
    /**
     * Set from the argument chosen by the factory that was used; it stays false when the argument
     * is missing.
     */
    private boolean isReset;
    public TextView tipText;
    private String deviceId;
    private String apId;
    /**
     * Created in readArguments and null before that; both requests go through it.
     */
    private KeyApi presenter11;
    /**
     * Kept so that resetCallback can return the record id once the asynchronous reply arrives.
     */
    private long recordId;

    private void initView() {
        // This depends on isReset, which readArguments sets.
        tipText.setText(isReset ? R.string.device_manager_snap_key_wait_reset_up_tip
                : R.string.device_manager_snap_key_wait_obtain_up_tip);
        // The next line casts this drawable to AnimationDrawable and starts it, so the resource
        // must be an animation list.
        animImage.setImageResource(R.drawable.snap_key_waiting_anim_list);
        ((AnimationDrawable) animImage.getDrawable()).start();
    }

    private void bindViews(View root) {
        animImage = (ImageView) root.findViewById(R.id.iv_anim);
        tipText = root.findViewById(R.id.tv_tip_up);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Each field keeps its default of false or null when its key is absent.
        if (bundle.containsKey("IS_SNAP_KEYS_RESET")) {
            isReset = bundle.getBoolean("IS_SNAP_KEYS_RESET", false);
        }
        if (bundle.containsKey("device_id")) {
            deviceId = bundle.getString("device_id");
        }
        if (bundle.containsKey("ap_id")) {
            apId = bundle.getString("ap_id");
        }
        // This must run before startRequest, which calls through presenter11.
        presenter11 = new KeyApiImpl();
    }

    /**
     * Builds arguments for the obtain path: the account and the verification code are stored, and
     * the reset flag is false.
     */
    public static ApSnapKeyWaitingFragment newObtainInstance(String phoneOrEmail, String deviceId, String apId,
                                                             String validCode) {
        ApSnapKeyWaitingFragment fragment = new ApSnapKeyWaitingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("ap_id", apId);
        bundle.putString("SNAP_KEYS_OBTAIN_ACCOUNT", phoneOrEmail);
        bundle.putString("SNAP_KEYS_OBTAIN_VALICODE", validCode);
        bundle.putBoolean("IS_SNAP_KEYS_RESET", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds arguments for the reset path: the key id and the record id are stored, and the reset
     * flag is true.
     */
    public static ApSnapKeyWaitingFragment newResetInstance(String keyId, long recorId, String deviceId, String apId) {
        ApSnapKeyWaitingFragment fragment = new ApSnapKeyWaitingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("ap_id", apId);
        bundle.putString("SNAP_KEY_INFO_ID", keyId);
        bundle.putLong("AP_SNAP_KEY_INFO_RECORD_ID", recorId);
        bundle.putBoolean("IS_SNAP_KEYS_RESET", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void requestObtain(String phoneOrEmail, String validCode, String deviceId, String apId) {
        presenter11.obtainApKey(phoneOrEmail, validCode, deviceId, apId, obtainCallback);
    }

    private ReportingHandler obtainCallback = new ReportingHandler() {
        @Override
        public void onMessage(Message msg) {
            // A reply that arrives after the fragment is detached is dropped; no result is set and
            // the activity stays open.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            // what == 1 means success with the ApSnapKeyInfo in obj. Any other value is an error,
            // and its code is in arg1.
            if (msg.what == 1) {
                ApSnapKeyInfo keyInfo = (ApSnapKeyInfo) msg.obj;
                //领取成功回传钥匙，刷新列表显示
                Intent result = new Intent();
                result.putExtra("SNAP_KEY_INFO", keyInfo);
                getActivity().setResult(Activity.RESULT_OK, result);
            } else {
                showToast(ErrorMessages.getMessage(msg.arg1, getActivity()));
            }
            // Both branches close the activity, which returns control to whatever launched it.
            getActivity().finish();
        }
    };



    private void startRequest() {
        Bundle bundle = getArguments();
        if (isReset) {
            // Missing keys fall back to an empty key id and record id 0 instead of failing.
            String keyId = bundle.containsKey("SNAP_KEY_INFO_ID") ?
                    bundle.getString("SNAP_KEY_INFO_ID") : "";
            long recordId = bundle.containsKey("AP_SNAP_KEY_INFO_RECORD_ID") ?
                    bundle.getLong("AP_SNAP_KEY_INFO_RECORD_ID") : 0;
            requestReset(keyId, recordId, deviceId,apId);
        } else {
            // The same fallback applies here: a missing account or code is sent as an empty
            // string.
            String phoneOrEmail = bundle.containsKey("SNAP_KEYS_OBTAIN_ACCOUNT") ?
                    bundle.getString("SNAP_KEYS_OBTAIN_ACCOUNT") : "";
            String validCode = bundle.containsKey("SNAP_KEYS_OBTAIN_VALICODE") ?
                    bundle.getString("SNAP_KEYS_OBTAIN_VALICODE") : "";
            requestObtain(phoneOrEmail, validCode, deviceId, apId);
        }
    }

    private void requestReset(String keyId, long recordId, String deviceId, String apId) {
        // Stored before the call because the reply handler has no other way to reach the record
        // id.
        this.recordId = recordId;
        presenter11.resetApSnapKey(deviceId, apId, keyId, resetCallback);
    }

    private ReportingHandler resetCallback = new ReportingHandler() {
        @Override
        public void onMessage(Message msg) {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            // Here what == 1 means the call completed, and obj is a Boolean for whether the reset
            // took effect. A false value only shows a toast and sets no result.
            if (msg.what == 1) {
                boolean success = (boolean) msg.obj;
                if (success) {
                    Intent intent = new Intent();
                    intent.putExtra("AP_SNAP_KEY_INFO_RECORD_ID", recordId);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                } else {
                    showToast(isReset ? R.string.device_manager_snap_key_wait_reset_failed
                            : R.string.device_manager_snap_key_wait_obtain_failed);
                }
            } else {
                showToast(ErrorMessages.getMessage(msg.arg1, getActivity()));
            }
            getActivity().finish();
        }
    };

    @Override
    public void afterViewBind(View root, Bundle savedInstanceState) {
        super.afterViewBind(root, savedInstanceState);
    }

    @Override
    public void beforeViewBind(View root) {
        super.beforeViewBind(root);
        readArguments();
        // The request starts as soon as readArguments has set every field it uses.
        startRequest();
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
        bindViews(root);
        initView();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_ap_snap_key_waiting;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
