/*
 * Hosts the motion-region preview fragment. When started with an "isRemindRegionPlay" extra, it
 * builds a uuid of the form SN$playMode$channelNum for the device in "devSN" and places a
 * MediaRemindRegionFragment in R.id.fragment. It keeps a reference to that fragment so the back
 * key and results for request 203 reach it, and takes the reference back from the fragment manager
 * after recreation. onNewIntent adopts the new intent and runs init again, and onDestroy releases
 * video views when the dialog registry is empty.
 */
package com.mm.android.olddevicemodule.view.playfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import app.media2.DialogRegistry;
import devicestore.ChannelManager;
import devicestore.DeviceManager;

import com.lc.base.ui.LCActivity;
import com.lc.videoview.LCVideoView;
import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.db.Channel;
import com.mm.android.olddevicemodule.db.Device;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;

import java.util.List;

public class SettingVideoActivity extends LCActivity {
    private MediaPlayBaseFragment currentFragment;
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_video_setting;
    }

    private void init() {
        // Only the presence of the key is checked, not its value; without extras nothing is shown.
        if (getIntent() == null || getIntent().getExtras() == null)
            return;
        if (getIntent().getExtras().containsKey("isRemindRegionPlay")) {
            showRegionFragment();
        }
    }

    private void showRegionFragment() {
        if (getIntent().hasExtra("devSN")) {
            String deviceSN = getIntent().getStringExtra("devSN");
            Device device = DeviceManager.getInstance().getDevice(deviceSN);
            if (null != device) {
                // The channel comes from the "channelNum" extra, otherwise from the first local
                // channel's number, and stays 0 when the list is empty.
                int channelNum = 0;
                if (getIntent().hasExtra("channelNum")) {
                    channelNum = getIntent().getIntExtra("channelNum", 0);
                } else {
                    List<Channel> channels = ChannelManager.getInstance().getChannels(deviceSN);
                    if (channels.size() > 0) {
                        channelNum = channels.get(0).getNum();
                    }
                }
                // Shared devices use play mode 1 and all others 4; the fragment splits this uuid
                // apart again with ChannelUuidUtils.
                int playMode = device.getIsShared() == 1 ? 1 : 4;
                String channelUuid = device.getSN() + "$" + playMode + "$" + channelNum;// SN$playMode$channelNum
                MediaRemindRegionFragment fragment = new MediaRemindRegionFragment();
                Bundle bundle = new Bundle();
                bundle.putString("channel_uuid", channelUuid);
                fragment.setArguments(bundle);
                currentFragment = fragment;
                // commitAllowingStateLoss doesn't throw when state has already been saved, but the
                // transaction may then be lost on restore.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 203, the selector code the fragment uses, is forwarded.
        if (requestCode == 203) {
            if (null != currentFragment) {
                if (currentFragment instanceof MediaRemindRegionFragment) {
                    MediaRemindRegionFragment remindRegionFragment = (MediaRemindRegionFragment) currentFragment;
                    remindRegionFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, and currentFragment is taken
        // from it so back and 203 results are still forwarded.
        if(null == savedInstanceState){
            init();
        } else {
            Object restored = getSupportFragmentManager().findFragmentById(R.id.fragment);
            if (restored instanceof MediaPlayBaseFragment) {
                currentFragment = (MediaPlayBaseFragment) restored;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the fragment first; if the fragment doesn't consume it the activity
        // finishes, and either way the key counts as handled.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if(null != currentFragment){
                if(currentFragment.onBackPressed()){
                    return true;
                }
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Video views are released only when the dialog list exists and is empty; after that, any
        // top dialog is dismissed.
        if (DialogRegistry.getDialogList() != null && DialogRegistry.getDialogList().size() == 0) {
            LCVideoView.releaseAll();
        }
        if (DialogRegistry.getTopDialog() != null) {
            DialogRegistry.dismissTop();
        }
    }

@Override
protected void onNewIntent(Intent intent) {
        if (DialogRegistry.getTopDialog() != null) {
            DialogRegistry.dismissTop();
        }
    // setIntent must come before init, because init reads getIntent.
    setIntent(intent);
    init();
        super.onNewIntent(intent);
        }

}
