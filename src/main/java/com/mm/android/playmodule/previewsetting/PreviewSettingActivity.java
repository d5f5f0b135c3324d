/*
 * Shows one preview-setting screen picked from the launching intent's extras. The extras are
 * checked in a fixed order: linkage video, remind region, cross-line detection, then a non-empty
 * remind-region play type. The chosen fragment is kept in a field. finish, the back key and
 * onActivityResult forward to that fragment. A new intent rebuilds the fragment in place. On
 * destroy, players are released only when no dialogs are registered.
 */
package com.mm.android.playmodule.previewsetting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lc.base.BaseFragment;
import com.lc.base.ui.LCActivity;
import com.lc.videoview.LCVideoView;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;
import com.mm.android.playmodule.previewsetting.crossLine.CrossLineEditorFragment;
import com.mm.android.playmodule.previewsetting.p_linkagevideo.LinkageVideoFragment;
import com.mm.android.playmodule.previewsetting.p_motionarea.MotionAreaSettingFragment;
import com.mm.android.playmodule.previewsetting.p_motionarea.MultiMotionAreaSettingFragment;
import com.mm.lc.mediasettingsmoduleapi.entity.LinkageInfo;

import app.media2.DialogRegistry;

public class PreviewSettingActivity extends LCActivity {
    /**
     * The single hosted fragment. It stays null when no extra matched, and then back just finishes
     * the activity and results are not forwarded.
     */
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is built only on first creation. After a recreation the fragment manager
        // restores it, and the field is taken back from the container so finish, back and result
        // forwarding reach it.
        if (savedInstanceState == null) {
            this.init();
        } else if (this.getSupportFragmentManager().findFragmentById(R.id.preview_setting_fragment) instanceof BaseFragment) {
            this.fragment = (BaseFragment) this.getSupportFragmentManager().findFragmentById(R.id.preview_setting_fragment);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Players are released only when the registry returns an empty list. A null list or any
        // open dialog leaves them untouched.
        if (DialogRegistry.getDialogs() != null && DialogRegistry.getDialogs().size() == 0) {
            LCVideoView.releaseAllPlayers();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come before init so that init reads the new extras. If none of them
        // match, the field is not cleared and the old fragment stays shown.
        this.setIntent(intent);
        this.init();
        super.onNewIntent(intent);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_preview_setting;
    }

    private void init() {
        // The first matching extra wins, in the order below. For example, an intent with both
        // IS_REMIND_REGION and crossLineDetect true gets the motion area fragment.
        if (this.getIntent() != null) {
            if (this.getIntent().getBooleanExtra("IS_LINKAGE_VIDEO_SETTINT", false)) {
                this.fragment = this.createLinkageVideoFragment();
            } else if (this.getIntent().getBooleanExtra("IS_REMIND_REGION", false)) {
                this.fragment = this.createMotionAreaFragment();
            } else if (this.getIntent().getBooleanExtra("crossLineDetect", false)) {
                this.fragment = this.createCrossLineFragment();
            } else if (!TextUtils.isEmpty(this.getIntent().getStringExtra("remindRegionPlayType"))) {
                this.fragment = this.createMultiMotionAreaFragment(this.getIntent().getStringExtra("remindRegionPlayType"));
            }

            if (this.fragment != null) {
                // commitAllowingStateLoss lets the replace run even after state is saved, as it
                // can be when init is reached from onNewIntent. Such a transaction can then be
                // lost on recreation.
                this.getSupportFragmentManager().beginTransaction().replace(R.id.preview_setting_fragment, this.fragment).commitAllowingStateLoss();
            }

        }
    }

    private MediaPlayBaseFragment createLinkageVideoFragment() {
        // The presence of product_id alone picks the factory. Without it, the ap_id path is taken
        // even when ap_id is null. Both paths pass the same device, channel, linkage info and
        // flags.
        return this.getIntent().hasExtra("product_id") ? LinkageVideoFragment.newInstanceWithProductId(this.getIntent().getStringExtra("device_id"), this.getIntent().getStringExtra("channel_id"), (LinkageInfo) this.getIntent().getSerializableExtra("linkage_info"), this.getIntent().getStringExtra("product_id"), this.getIntent().getStringExtra("be_linkage_device_id"), this.getIntent().getBooleanExtra("IS_ADD_LINKAGE", false), this.getIntent().getBooleanExtra("IS_SMART_SENCE_LINKAGE", false)) : LinkageVideoFragment.newInstanceWithApId(this.getIntent().getStringExtra("device_id"), this.getIntent().getStringExtra("channel_id"), (LinkageInfo) this.getIntent().getSerializableExtra("linkage_info"), this.getIntent().getStringExtra("ap_id"), this.getIntent().getStringExtra("be_linkage_device_id"), this.getIntent().getBooleanExtra("IS_ADD_LINKAGE", false), this.getIntent().getBooleanExtra("IS_SMART_SENCE_LINKAGE", false));
    }

    private MediaPlayBaseFragment createMotionAreaFragment() {
        return MotionAreaSettingFragment.newInstance(this.getIntent().getStringExtra("device_id"), this.getIntent().getStringExtra("channel_id"));
    }

    private BaseFragment createCrossLineFragment() {
        return CrossLineEditorFragment.newInstance(this.getIntent().getStringExtra("device_id"), this.getIntent().getStringExtra("channel_id"));
    }

    private MediaPlayBaseFragment createMultiMotionAreaFragment(String type) {
        return MultiMotionAreaSettingFragment.newInstance(this.getIntent().getStringExtra("device_id"), this.getIntent().getStringExtra("channel_id"), type);
    }

    @Override
    public void finish() {
        // Only media-play fragments own a video view to stop. The cross-line editor is a plain
        // BaseFragment and is skipped.
        if (this.fragment != null && this.fragment instanceof MediaPlayBaseFragment) {
            ((MediaPlayBaseFragment) this.fragment).stopVideoView();
        }

        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is routed as back: the fragment may consume it, or else the activity
        // finishes. Either way the event is reported as handled, so the default key handling never
        // runs for it.
        if (keyCode == 4) {
            if (this.fragment != null && this.fragment.onBackPressed()) {
                return true;
            } else {
                this.finish();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10086 reaches the hosted fragment. Other results stop at the activity.
        if (requestCode == 10086 && this.fragment != null) {
            this.fragment.onActivityResult(requestCode, resultCode, data);
        }

    }
}
