/*
 * Shows a landscape, full-screen live preview of one device channel in window 0 and lays a
 * motion-detection grid editor over it. The presenter is created in onLazyLoad and given the
 * fragment arguments in beforeViewBind; it supplies the device and channel, loads the stored areas
 * and saves them. The fragment shows the editor through showMotionAreas only while the window is
 * playing, and hides it again on interruption or message 12292. The grid is cached in the video
 * window's data under "talraNor" on pause and on every show, and that copy is reused after an
 * encryption key is verified. Save starts disabled and is enabled by any edit; leaving with
 * changes asks for confirmation first.
 */
package com.mm.android.playmodule.previewsetting.p_motionarea;

import app.host.UserSession;

import appcontext.AppContextHolder;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.lib.ui.widget.CommonTitle;
import com.lc.videoview.LCVideoView;
import com.lc.videoview.VideoWindow;
import com.lc.videoview.PlayState;
import com.lc.videoview.PlayerConfig;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.playmodule.R;
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;
import com.mm.lc.mediasettingsmodule.views.MotionAreaView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import playback.PlaybackHandler;
import app.playback2.RecordHelper;

import app.player.cover.CoverViewConfig;
import app.player.cover.PlayCoverAdapter;
import app.player.cover.PlayerPlugin;

import storage.PreferenceStore;

import preview.PreviewView;

import screen.ScreenUtils;

import motionarea.MotionAreaSettingPresenter;
import motionarea.MotionAreaSettingView;

import app.media2.IdUtil;

import presenter.MotionAreaSettingPresenterImpl;

import app.provider.ProviderLocator;

import logging.AppLogger;

import melrinix.FunctionConfigManager;

import device.DeviceChannel;
import device.DeviceAuth;

/**
 * The presenter is always the MotionAreaSettingPresenterImpl built in onLazyLoad and cast to T,
 * unless a subclass overrides onLazyLoad.
 */
public class MotionAreaSettingFragment<T extends MotionAreaSettingPresenter> extends MediaPlayBaseFragment<T> implements MotionAreaSettingView, View.OnClickListener, VideoEncryptInputDialog.Listener, PreviewView, MotionAreaView.MotionAreaChangedListener {

    /**
     * When false, onClick ignores every button but still reports the click to the tracking helper;
     * changed only through setClickEnabled.
     */
    protected boolean clickEnabled = true;
    private LCAlertDialog alertDialog;
    private RelativeLayout guideLayout;
    private TextView guideConfirmView;
    /**
     * Disabled in initViews and enabled only after an edit: a change callback from the grid, a
     * reverse, or a confirmed clear.
     */
    protected Button saveBtn;
    protected TextView clearBtn;
    protected TextView reverseBtn;
    protected TextView wipeBtn;
    protected MotionAreaView motionAreaView;

    /**
     * Returns silently while the presenter has no device or channel, so a retry does nothing until
     * both are known.
     */
    private void requestPreviewStream() {
        if (mPresenter.getDevice() == null || mPresenter.getChannel() == null) {
            return;
        }
        getRecordHelper().startPreview(mPresenter.getChannel(), mPresenter.getDevice(), videoView);
    }

    /**
     * Both the guide layout and its confirm view get this listener, but onClick has a branch only
     * for the confirm id, so a tap elsewhere on the layout is just consumed and tracked.
     */
    private void initViews(View root) {
        motionAreaView = root.findViewById(R.id.motion_area_setting_motion_area_view);
        motionAreaView.setDraggingAnimation(false);
        motionAreaView.setMotionAreaChangedListener(this);
        root.findViewById(R.id.motion_area_setting_back_btn).setOnClickListener(this);
        saveBtn = root.findViewById(R.id.motion_area_setting_save_btn);
        saveBtn.setOnClickListener(this);
        // Nothing has been edited yet, so there is nothing to save.
        ScreenUtils.setViewsEnabled(false ,saveBtn);
        clearBtn = root.findViewById(R.id.motion_area_setting_clear_btn);
        clearBtn.setOnClickListener(this);
        reverseBtn = root.findViewById(R.id.motion_area_setting_reverse_btn);
        reverseBtn.setOnClickListener(this);
        wipeBtn = root.findViewById(R.id.motion_area_setting_wipe_btn);
        wipeBtn.setOnClickListener(this);

        guideLayout = root.findViewById(R.id.motion_area_guide_rl);
        guideConfirmView = root.findViewById(R.id.guide_confirm);
        guideLayout.setOnClickListener(this);
        guideConfirmView.setOnClickListener(this);
        // The editor and its buttons start hidden; in this class only showMotionAreas makes them
        // visible, and only once the window is playing.
        hideMotionArea();
    }

    /**
     * The Bundle holds both ids and is later passed to the presenter's initArguments in
     * beforeViewBind.
     */
    public static MotionAreaSettingFragment newInstance(String deviceId, String channelId){
        MotionAreaSettingFragment fragment = new MotionAreaSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel_id", channelId);
        bundle.putString("device_id", deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the positive button clears the grid and enables save; cancel leaves the areas
     * untouched.
     */
    private void showClearConfirm(){
        new LCAlertDialog.Builder(getHostActivity())
                .setTitle(getString(R.string.common_notice))
                .setMessageRes(R.string.media_play_motion_area_clear_tip)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(getString(R.string.common_clear), new LCAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checkState) {
                        motionAreaView.clearAreas();
                        ScreenUtils.setViewsEnabled(true ,saveBtn);
                    }
                })
                .create().show(getChildFragmentManager(), null);
    }

    /**
     * Confirming discards unsaved edits by finishing the host activity.
     */
    private void showExitConfirm(){
        new LCAlertDialog.Builder(getHostActivity())
                .setTitle(getString(R.string.common_notice))
                .setMessageRes(R.string.device_manager_settings_not_save)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(getString(R.string.device_manager_exit), new LCAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checkState) {
                        finishPage();
                    }
                })
                .create().show(getChildFragmentManager(), null);
    }

    @Override
    public void onPlayStopped(int windowIndex) {
        getRecordHelper().updatePlayState(this, windowIndex, false);
    }

    @Override
    public void onEncryptKeyInput(int windowIndex, String encryptKey) {
        // The typed key is checked against the presenter's current device and channel for the
        // given window.
        getRecordHelper().checkEncryptKey(videoView, windowIndex, mPresenter.getDevice(), mPresenter.getChannel(), encryptKey);
    }

    @Override
    public void onRetryPlay(int windowIndex) {
        requestPreviewStream();
    }

    /**
     * The window is flagged as auth-failed before the key dialog opens; the dialog variant depends
     * on the device id series check and the custom-code flag.
     */
    @Override
    public void onAuthFailed(int windowIndex, boolean bCustomCode){
        videoView.setWindowProperty(windowIndex, "lc.player.property.RTSP_AUTH_FAILED", bCustomCode);
        IdUtil.showEncryptInputDialog(getHostActivity(), windowIndex, IdUtil.isIdr3Series(mPresenter.getDevice().getDeviceId()), bCustomCode);
    }

    @Override
    protected RecordHelper createRecordHelper() {
        // The handler is tagged with this class's simple name.
        return new PlaybackHandler(this, getClass().getSimpleName());
    }

    @Override
    public void restartPlay(int windowIndex) {
        getRecordHelper().startPlay(videoView, true, this);
    }

    @Override
    protected CommonTitle createTitle(View root) {
        // No common title bar; the layout's own back button is used instead.
        return null;
    }

    @Override
    protected LCVideoView createVideoView(View root) {
        return root.findViewById(R.id.motion_area_setting_play_view);
    }

    @Override
    protected void setupVideoView(LCVideoView player) {
        // Turns off refreshing every cell layout, since this screen uses a single window.
        player.setNeedRefreshAllCellWindowLayout(false);
        getRecordHelper().initVideoView(player, this, true, true);
    }

    @Override
    protected void setupViews(View root) {
        // initViews must run first because showMotionAreas and hideMotionArea dereference
        // motionAreaView and the buttons.
        initViews(root);
        mPresenter.loadMotionAreas();
    }

    @Override
    protected void onNetworkUnavailable(String uniqueSN) {
        getRecordHelper().handleNetworkUnavailable(videoView, uniqueSN);
    }

    @Override
    public void onMotionAreaChanged(byte[][] areas) {
        // The new areas are not read here; any change just makes the grid saveable.
        ScreenUtils.setViewsEnabled(true ,saveBtn);
    }

    @Override
    protected void onNetworkChanged(String status, String uniqueSN) {
        // Restarts with the flag false, unlike restartPlay, which passes true.
        getRecordHelper().startPlay(videoView, false, this);
    }

    @Override
    public void onLowBatteryMode() {
        // Single notice dialog; its button handler only writes a log line.
        showAlert(getString(R.string.common_notice),
                getString(R.string.device_low_batter_mode), getString(R.string.common_i_know),
                true, new LCAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checkState) {
                        AppLogger.e("225650", "showLCAlertDialog()");
                    }
                });
    }

    @Override
    public void finishPage() {
        // The host activity is null once the fragment is detached, so finishing is skipped then.
        if (getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

    @Override
    public void beforeViewBind(View root) {
        // Order matters: the presenter is created, then given the arguments, before the base
        // binding runs, so later callbacks that use mPresenter find it ready.
        onLazyLoad();
        mPresenter.initArguments(getArguments());
        super.beforeViewBind(root);
    }

    @Override
    public void onPlayLoading(int windowIndex) {
    }

    @Override
    public void cancel() {
        IdUtil.dismissDialog(getHostActivity());
    }

    /**
     * This screen plays in one window only; index 0 is used for play state and for the cached
     * grid.
     */
    public int getWindowIndex() {
        return 0;
    }

    @Override
    public void onPlayStarted(int windowIndex) {
        super.onPlayStarted(windowIndex);
        getRecordHelper().updatePlayState(this,windowIndex, true);
    }

    /**
     * The guide overlay is left as it is; only the grid and its four buttons are hidden.
     */
    public void hideMotionArea() {
        motionAreaView.setVisibility(View.GONE);
        ScreenUtils.setViewsVisibility(View.GONE ,saveBtn,clearBtn,reverseBtn,wipeBtn);
    }

    @Override
    public void onLazyLoad() {
        mPresenter = (T)new MotionAreaSettingPresenterImpl<>(this);
    }

    @Override
    public PlayerConfig getPlayerConfig() {
        return getPlayController2();
    }

    @Override
    public int getRootLayoutId(){
        return R.layout.fragment_motion_area_setting;
    }

    /**
     * Registers the single action that onReceiveBroadcast handles.
     */
    @Override
    protected IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return filter;
    }

    /**
     * The flag is kept per user, e.g. "MOTION_AREA_GUIDE_TIP_FLAG" followed by the user id; it
     * reads as not shown when no store is available.
     */
    public boolean isGuideShown(String key) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(AppContextHolder.getContext());
        return preferenceStore != null && preferenceStore.getBoolean(key + UserSession.getInstance().getUserId());
    }

    @Override
    public byte[][] getMotionAreas() {
        return motionAreaView.getAreas();
    }

    /**
     * An open key dialog is dismissed first. Otherwise an exit prompt appears only if the editor
     * is visible and the presenter reports changes. Returning false lets the base class handle
     * back.
     */
    public boolean handleBackPressed(){
        boolean ret = false;
        if (IdUtil.isDialogShowing(getHostActivity())) {
            IdUtil.dismissDialog(getHostActivity());
            ret = true;
        } else {
            if (motionAreaView.getVisibility() == View.VISIBLE && mPresenter.isAreaChanged()) {
                showExitConfirm();
                ret = true;
            }
        }
        return ret;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        // Broadcasts without extras are ignored; the close state and serial are passed on for the
        // presenter's channel.
        if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction())) {
            if (intent.getExtras() == null) {
                return;
            }

            boolean cameraCloseState = intent.getExtras().getBoolean("CAMERA_CLOSE_STATE");
            String snCode = intent.getStringExtra("sncode");
            getRecordHelper().handleCameraCloseState(videoView, getHandler(), mPresenter.getChannel(), snCode, cameraCloseState);
        }
    }

    @Override
    protected PlayCoverAdapter createPlayController(LCVideoView view) {
        // Auto play is off, so playback starts explicitly from onResume, network changes or
        // message 12291.
        PlayerPlugin playerPlugin = new PlayerPlugin(view, this, null, new CoverViewConfig.Builder()
                .setAutoPlay(false)
                .setPopMode(false)
                .setActivity(getHostActivity())
                .build());
        return playerPlugin;
    }

    public void setGuideShown(String key) {
        // Writes true under the same per-user key that isGuideShown reads.
        PreferenceStore.getInstance(AppContextHolder.getContext()).putBoolean(key + UserSession.getInstance().getUserId(), true);
    }

    @Override
    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    /**
     * The dialog is kept in alertDialog, replacing any earlier reference, and shown on the host
     * activity's fragment manager rather than the child manager.
     */
    protected void showAlert(String title, String msg, String btnName, boolean isOneButton, LCAlertDialog.OnButtonClickListener listener) {
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(btnName, listener);

        alertDialog = builder.create();
        alertDialog.show(getHostActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The screen is forced full-screen and landscape before the helper is initialised and play
        // info is loaded; the presenter already holds its arguments from beforeViewBind.
        initScreen();
        ScreenUtils.setFullScreen(getHostActivity());
        applyOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getRecordHelper().init();
        getRecordHelper().loadPlayInfo(mPresenter.getChannel(), mPresenter.getDevice(), videoView);
    }

    @Override
    public boolean onBackPressed() {
        // The base handler runs only when handleBackPressed did not consume the press.
        return (handleBackPressed()) || super.onBackPressed();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (!clickEnabled) {SensorsDataAutoTrackHelper.trackViewOnClick(v);return;}
        int id = v.getId();
        if (id == R.id.motion_area_setting_back_btn) {
            // Unlike the system back path, the on-screen back button checks only for changes, not
            // whether the editor is visible.
            if (mPresenter.isAreaChanged()) {
                showExitConfirm();
            } else {
                finishPage();
            }
        } else if (id == R.id.motion_area_setting_save_btn) {
            mPresenter.saveMotionAreas();
        } else if (id == R.id.motion_area_setting_clear_btn) {
            showClearConfirm();
        } else if (id == R.id.motion_area_setting_reverse_btn) {
            motionAreaView.reverseAreas();
            ScreenUtils.setViewsEnabled(true ,saveBtn);
        } else if (id == R.id.motion_area_setting_wipe_btn) {
            // Toggling the selected state swaps the eraser icon and switches the grid between
            // drawing and erasing.
            v.setSelected(!v.isSelected());
            wipeBtn.setCompoundDrawablesWithIntrinsicBounds(0, v.isSelected() ? R.drawable.motionds_btn_easer_h : R.drawable.motionds_btn_easer, 0, 0);
            // 1 = wipe mode, 0 = draw mode
            motionAreaView.setMode(v.isSelected() ? 1 : 0);
        } else if (id == R.id.guide_confirm){
            // Persisting the flag keeps the guide hidden for this user on later visits.
            setGuideShown("MOTION_AREA_GUIDE_TIP_FLAG");
            guideLayout.setVisibility(View.GONE);
        }

        // Every enabled click is tracked here, whether or not a branch matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        // Closes any key dialog before teardown.
        IdUtil.dismissDialog(getHostActivity());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        //store motion area
        videoView.stopPlay(getWindowIndex());
        videoView.putWindowData(getWindowIndex(), "talraNor", motionAreaView.getAreas());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Playback restarts on every resume because onPause stopped it.
        getRecordHelper().startPlay(videoView, false, this);
        super.onResume();
    }

    @Override
    public void onPlayFailed(int windowIndex, String uniqueSN, int errorCode) {
        // Only the window's dialog is closed; no retry starts here.
        IdUtil.dismissWindowDialog(getHostActivity(), windowIndex);
    }

    @Override
    public void onEncryptKeyVerified(int windowIndex) {
        // The window is cast to both DeviceChannel and DeviceAuth so the verified password can be
        // stored for its device serial.
        VideoWindow videoWindow = videoView.getVideoWindow(windowIndex);
        if (videoWindow != null) {
            ProviderLocator.getDeviceNetProvider().setDevicePassword(
                    ((DeviceChannel) videoWindow).getDeviceSn(),
                    ((DeviceAuth) videoWindow).getPassword(), false);
        }
        // Once the key is accepted, the window is marked playable and its dialog is dismissed.
        videoView.setWindowProperty(windowIndex, "lc.player.property.CAN_PLAY", true);
        IdUtil.dismissWindowDialog(getHostActivity(), windowIndex);

        // Prefer the grid saved in the window data under "talraNor" (put there by onPause or
        // showMotionAreas). Only when nothing is stored are the areas hidden and reloaded through
        // the presenter.
        byte[][] registerRegions = (byte[][])videoView.getWindowData(windowIndex, "talraNor");
        if (registerRegions != null) {
            showMotionAreas(registerRegions);
        } else {
            hideMotionArea();
            mPresenter.loadMotionAreas();
        }
    }

    @Override
    public void showMotionAreas(byte[][] regions) {
        // Null is ignored. Otherwise the array must have at least one row, since the column count
        // comes from regions[0]: 18 rows of 22 bytes give setGridSize(18, 22).
        if (regions != null) {
            // The grid is cached before the play-state check, so it is kept even when the editor
            // stays hidden.
            videoView.putWindowData(getWindowIndex(), "talraNor", regions);
            motionAreaView.setGridSize(regions.length, regions[0].length);
            motionAreaView.setAreas(regions);
            // The editor only appears over a live picture; in any other state it is hidden.
            if (videoView.getPlayState(getWindowIndex()) != PlayState.PLAYING) {
                hideMotionArea();
            } else {
                motionAreaView.setVisibility(View.VISIBLE);
                ScreenUtils.setViewsVisibility(View.VISIBLE ,saveBtn,clearBtn,reverseBtn,wipeBtn);
                //判断是否开启新手开关
                if (FunctionConfigManager.getInstance().isFunctionGuideEnable()){
                    // The guide appears only when the feature switch is on and this user has not
                    // confirmed it yet.
                    guideLayout.setVisibility(!isGuideShown("MOTION_AREA_GUIDE_TIP_FLAG") ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    public void onPlayInterrupted(int windowIndex) {
        // Without a picture the grid has nothing to align to, so it is hidden.
        hideMotionArea();
    }

    @Override
    public void autoPlay(int windowIndex) {
        // Auto play reuses restartPlay, which starts with the flag true.
        restartPlay(windowIndex);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // arg1 is the window index and obj is an action string. Auto play is skipped for
            // "RECEIVE_CAMERA_OPEN_NOTIFY" or when the window is not playing, but handleFirstFrame
            // always runs.
            case 12291:
                int cameraIndex = msg.arg1;
                boolean canAutoShoot = true;
                String intentAction = (String)msg.obj;
                if ("RECEIVE_CAMERA_OPEN_NOTIFY".equals(intentAction)) {
                    canAutoShoot = false;
                }
                if (!videoView.isPlaying(cameraIndex)) {
                    canAutoShoot = false;
                }

                getRecordHelper().handleFirstFrame(videoView);

                if (canAutoShoot) {
                    autoPlay(cameraIndex);
                }
                break;
            case 12292:
                // This message only hides the editor and its buttons.
                hideMotionArea();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStreamFailed(int windowIndex, String uniqueSN) {
        super.onStreamFailed(windowIndex, uniqueSN);
        // After the base handling, the helper gets the handler and the presenter's channel to deal
        // with the failed window.
        getRecordHelper().handleStreamFailed(videoView, windowIndex, getHandler(), mPresenter.getChannel(), uniqueSN);
    }
}
