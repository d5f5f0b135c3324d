/*
 * Hosts one playback page in the container with id comment. It picks the page's class name from
 * the start extras, builds the page by that name through the fragment factory and passes it the
 * extras unchanged. Subclasses can override fragmentName to host a different page.
 */
package com.mm.android.playmodule;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lc.base.BaseFragment;
import com.lc.base.ui.LCActivity;

/**
 * 播放页：按启动参数放入实况（IS_VIDEO_ONLINE，单通道 CHANNEL_UUID 或多通道 CHANNEL_UUID_ARRAY）
 * 或回放（IS_RECORD_PLAY_BACK 设备录像、IS_MESSAGE_PLAY_BACK 消息录像）页面，启动参数原样交给该页面。
 */
public class MediaPlayActivity extends LCActivity {

    /**
     * Both pages are named by string and created through the FragmentFactory, so this class refers
     * to neither page class directly.
     */
    private static final String LIVE_FRAGMENT =
            "com.mm.android.playmodule.fragment.MediaLivePreviewFragment";
    private static final String PLAYBACK_FRAGMENT =
            "com.mm.android.playmodule.fragment.MediaDeviceRecordPlaybackFragment";

    @Override
    public int getRootLayoutId() {
        return R.layout.play_module_common_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建时页面由 FragmentManager 恢复
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    private void addFragment() {
        // An intent with no extras still gets an empty Bundle, which selects the live page.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), fragmentName(extras));
        fragment.setArguments(extras);
        // commitAllowingStateLoss lets the transaction go ahead even after the activity's state
        // has been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.comment, fragment)
                .commitAllowingStateLoss();
    }

    /** 返回键先交给播放页处理（如横屏时退出全屏），页面不处理时按默认返回 */
    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.comment);
        if (current instanceof BaseFragment && ((BaseFragment) current).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** The page this activity hosts for its start parameters. */
    protected String fragmentName(Bundle extras) {
        // Either playback flag selects the playback page. For example, IS_MESSAGE_PLAY_BACK true
        // on its own gives MediaDeviceRecordPlaybackFragment, and neither flag gives
        // MediaLivePreviewFragment.
        boolean isPlayback = extras.getBoolean("IS_RECORD_PLAY_BACK", false)
                || extras.getBoolean("IS_MESSAGE_PLAY_BACK", false);
        return isPlayback ? PLAYBACK_FRAGMENT : LIVE_FRAGMENT;
    }
}
