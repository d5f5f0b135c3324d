package com.mm.android.playmodule.fragment;

import app.host.UserSession;
import app.log.report.AppLogger;
import playtools.ChannelSelector;
import app.media2.IdUtil;
import app.media2.PlayEventReporter;
import surface.PlaybackSurface;
import app.provider.ProviderLocator;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.RequiresApi;
import com.lc.videoview.LCChannel;
import com.lc.videoview.LCVideoView;
import com.lc.videoview.LCCamera;
import com.lc.videoview.PageChange;
import com.lc.videoview.PlayPresenter;
import com.lc.videoview.PlayState;
import com.lc.videoview.command.CalreRioCamera;
import com.lc.videoview.command.DevRecordCamera;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar;
import com.mm.android.playmodule.liveplaybackmix.PanoramaViewFragment;
import com.mm.android.playmodule.liveplaybackmix.PlaybackMixController;
import com.mm.android.playmodule.pip.PiPControler;
import com.mm.android.playmodule.ui.HorizontalToolBar;
import com.mm.android.playmodule.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import plugin.PlayerPlugin;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cloud.CalreRioHelper;
import menu.ChannelMenu;

import preview.BackgroundTask;
import preview.CacheKeys;
import preview.PreviewPresenter;

import loading.LoadingDialogHelper;
import screen.ScreenUtils;

import toast.ToastUtils;

import callback.BaseCallback;
import mapping.RecordMapper;

import authority.ChannelRecordAuthority;

@SuppressLint("HandlerLeak")
public class MediaLivePreviewFragment extends MediaPlayBaseFragment implements RecordMapper, events.PlayerEvents.Listener, PanoramaViewFragment.PanoramaListener, preview.PreviewEvents.Listener, ThumbImageView.ThumbListener, VideoEncryptInputDialog.InputListener, View.OnClickListener, CacheKeys, BackgroundTask, BaseCallback, ChannelMenu.OnChannelMenuListener {

    private RelativeLayout landscapeTopToolbar;
    private PlaybackMixController playbackController;
    private ImageView landscapeWhiteLightButton;
    private boolean hasPendingCapture = false;
    private CalreRioHelper calreRioHelper;
    PlaybackSurface capabilityChecker;
    /**
     * This holds the window from the last onWindowSelected call and is compared with the next one
     * to tell a real window change from a re-selection.
     */
    private int currentWinId = 0;
    private Rudder rudder;
    private RelativeLayout bottomTipLayout;
    private DateSeekBar dateSeekBar;

    private DHChannel currentChannel;
    private DHDevice currentDevice;

    private ImageView contentView;
    private ImageView audioButton;

    private ChannelSelector channelSelector;
    private HorizontalToolBar horizontalToolBar;
    PiPControler pipController;
    boolean pipFlag;


    private ImageView cloudStoreIcon;
    private TextView cloudStatusTagText;

    private TextView landscapeSirenCountDownText;
    private TextView landscapeWhiteLightCountDownText;
    private TextView pageText;
    private TextView bottomText;
    private ChannelMenu channelMenu;

    private LinearLayout audioLayout;
    private TextView continueAlarmRecordText;

    private VerticalToolBar verticalToolBar;
    private RelativeLayout bottomBarLayout;
    private ImageView tipIcon;
    private TextView tipText;
    private RelativeLayout tipLayout;
    private ImageViewWithTextLabelLayout talkButton;
    private ImageViewWithTextLabelLayout recordButton;
    private ImageViewWithTextLabelLayout ptzButton;
    private ImageViewWithTextLabelLayout whiteLightButton;
    private ImageViewWithTextLabelLayout sirenButton;
    private boolean isInitialized = false;

    @Override
    protected void onNetworkUnavailable(String ssid) {
        ((PreviewPresenter) getMvpPresenter()).onNetworkUnavailable(videoView, ssid);
    }


    @Override
    protected void onNetworkChanged(String oldNetwork, String newNetwork) {
        // The view is read once into a local, so the null check and all later calls use the same
        // instance.
        LCVideoView mediaView = videoView;
        if (mediaView != null) {
            int winId = mediaView.getSelectedWinID();
            // The state is captured before stopAll, so the cloud-info branch below decides on the
            // state the window had before it was stopped.
            int mediaState = mediaView.getIntProperty(winId, "MEDIA_CONTROLLER_STATE");
            mediaView.stopAll();
            if (mediaView.isSingleWindowMode()) {
                // A split switch is requested only in single-window mode, for the window that was
                // selected.
                requestSplitSwitch(258, winId);
            }
            DHDevice deviceInfo = (DHDevice) mediaView.getObjectProperty(winId, "deviceInfo");
            DHChannel channelInfo = (DHChannel) mediaView.getObjectProperty(winId, "channelInfo");
            boolean playTalkSupport = MediaPlayFuncSupportUtils.supportPlayTalk(channelInfo, deviceInfo);
            boolean playRecordSupport = MediaPlayFuncSupportUtils.supportPlayRecord(channelInfo, deviceInfo);
            if (mediaState == 0) {
                // Cloud info reloads only for state 0, with a helper present and talk or record
                // supported.
                if (calreRioHelper != null && (playTalkSupport || playRecordSupport)) {
                    calreRioHelper.loadCloudInfo(false);
                }
            }
        }
    }


    void updatePipButtonVisibility(boolean isPlaying) {
        AppLogger.debug("checkLandscapePipBtnVisibility - mIsFullScreen: " + isFullScreen);
        boolean isSupportPip = PiPControler.isSupported(getHostActivity());
        // The button can show only when PiP is supported, the screen is full-screen and the video
        // view is in full-window mode.
        boolean isDisableShow = !(isSupportPip && isFullScreen && videoView.isFullWindow());
        if (!isDisableShow) {
            AppLogger.debug("checkLandscapePipBtnVisibility - isPlaying: " + capabilityChecker.isPlaying());
            // A false argument does not hide the button by itself; the surface's own playing state
            // is consulted instead.
            if (!isPlaying) {
                isDisableShow = !capabilityChecker.isPlaying();
            }
            if (!isDisableShow) {
                int selectedWinID = videoView.getSelectedWinID();
                DHChannel channel = (DHChannel) videoView.getObjectProperty(selectedWinID, "channelInfo");
                DHDevice device = (DHDevice) videoView.getObjectProperty(selectedWinID, "deviceInfo");
                // When channel or device info is missing, this check is skipped, so unknown info
                // does not hide the button.
                if (channel != null && device != null && (device.isOffline() || channel.isCameraClose())) {
                    isDisableShow = true;
                }
            }
        }
        int selectedWinID = videoView.getSelectedWinID();
        LCCamera camera = videoView.getCamera(selectedWinID);
        AppLogger.debug("checkLandscapePipBtnVisibility - isDisableShow: " + isDisableShow);
        // Playback cameras, anything other than an LCChannel, never get the button whatever was
        // decided above.
        contentView.setVisibility((isDisableShow || !(camera instanceof LCChannel)) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageChanged(int i, int i1, int i2, PageChange pageChange) {
        ((PreviewPresenter) getMvpPresenter()).onPageChanged(i, pageChange);
    }


    @Override
    public void showLiveControls(int winId) {
        pageText.setVisibility(View.GONE);
        hidePopupViews();
        hideTipViews();
        bottomText.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
    }


    public void onWindowSelected(int winId, boolean isSwitch) {
        boolean isSwitchWin = winId != currentWinId;
        getCommonTitle().setVisibleRight3(View.GONE);
        // With isSwitch and a toolbar showing, re-selecting the same window only closes popups and
        // keeps the toolbar. Selecting another window, or any non-switch call, resets it.
        if (isSwitch && (isToolbarShown() || landscapeTopToolbar.isShown())) {
            if (isSwitchWin) {
                resetToolbarState();
            } else {
                hidePopupViews();
            }
        } else {
            resetToolbarState();
        }
        // This is updated before the validity check, so an invalid window still becomes the
        // current one for the next comparison.
        currentWinId = winId;
        if (!videoView.isWindowValid(winId)) {
            resetWindowUi(winId);
            bottomBarLayout.setVisibility(View.GONE);
            return;
        }
        LCCamera camera = videoView.getCamera(winId);
        // A window without a camera clears the current channel and device but leaves the toolbars
        // as reset above.
        if (camera == null) {
            currentChannel = null;
            currentDevice = null;
            return;
        }
        DHChannel channel = (DHChannel) videoView.getObjectProperty(winId, "channelInfo");
        DHDevice device = (DHDevice) videoView.getObjectProperty(winId, "deviceInfo");
        currentChannel = channel;
        currentDevice = device;
        if (channel == null || device == null) {
            bottomBarLayout.setVisibility(View.GONE);
            return;
        }
        refreshDeviceState(device);

        // Device tips are shown only once per device key
        if (shownDeviceTips.get(getCurrentDeviceKey()) == null) {
            IdUtil.showDeviceTips(getHostActivity(), currentDevice, currentChannel);
            shownDeviceTips.put(getCurrentDeviceKey(), false);
        }
        boolean playTalkSupport = MediaPlayFuncSupportUtils.supportPlayTalk(channel, device);
        boolean playRecordSupport = MediaPlayFuncSupportUtils.supportPlayRecord(channel, device);
        boolean playPTZSupport = MediaPlayFuncSupportUtils.supportPtz(channel, device);
        boolean isRecordForbidden = ChannelRecordAuthority.isRecordForbidden(device, channel);
        boolean isCameraClose = videoView.getBooleanProperty(winId, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE");
        boolean supportVideoMonitor = MediaPlayFuncSupportUtils.supportFunction(channel, DHDevice.Function.videoMonitor);
        boolean notSupportFunc = MediaPlayFuncSupportUtils.isFuncNotSupported(device);
        // White light, siren and the landscape light button are enabled only if recording is
        // allowed, the camera is open, video monitoring is supported and the device supports its
        // functions.
        boolean isEnableWhiteLightLayout = !(isRecordForbidden || isCameraClose || !supportVideoMonitor || notSupportFunc);
        landscapeWhiteLightButton.setEnabled(isEnableWhiteLightLayout);
        whiteLightButton.setEnabled(isEnableWhiteLightLayout);
        sirenButton.setEnabled(isEnableWhiteLightLayout);
        int mediaState = videoView.getIntProperty(winId, "MEDIA_CONTROLLER_STATE");
        if (mediaState == 1 && playbackController != null && playbackController.getRecordType() == RecordInfo.RecordType.PublicCloud) {
            // Public cloud records are reloaded on a first selection or a change of window, but
            // not when the same window is re-selected with isSwitch.
            if (!isSwitch || isSwitchWin) {
                playbackController.loadRecords(channel.getDeviceId());
            }
        }
        if (mediaState == 0) {
            CalreRioHelper helper = calreRioHelper;
            // The same rule as above applies: a re-selection of the current window does not reload
            // cloud info.
            if (helper != null && (playTalkSupport || playRecordSupport) && (!isSwitch || isSwitchWin)) {
                helper.loadCloudInfo(false);
            }
        }
        // For non-LCChannel cameras this title is replaced by the playback title below.
        setTitle(ChannelRecordAuthority.buildTitle(true, device, false, channel.getChannelName()));
        boolean isLiveChannel = camera instanceof LCChannel;
        boolean isCloudCamera = camera instanceof CalreRioCamera;
        boolean isDevCamera = camera instanceof DevRecordCamera;
        if (!isLiveChannel) {
            if (playTalkSupport || playRecordSupport) {
                landscapeWhiteLightButton.setVisibility(View.GONE);
                audioButton.setVisibility(View.GONE);
                landscapeSirenCountDownText.setVisibility(View.GONE);
                landscapeWhiteLightCountDownText.setVisibility(View.GONE);
            }
            setTitle(videoView.getResources().getString(R.string.p2p_play_back_title));
            ((PlayerPlugin) getPlayController2()).selectWindow(winId);
            // 4x speed is offered for cloud records always, and for device records only when the
            // camera reports speed-change support.
            boolean isSupport4xSpeed = (isCloudCamera || (isDevCamera && camera.isSupportSpeedChange()));
            setPlaybackSpeedState(isSupport4xSpeed, bottomTipLayout.isShown());
            if (isCloudCamera || (isDevCamera && camera.isSupportSpeedChange())) {
                updateSpeedLevel(videoView.getPlaySpeed(winId));
            }
        } else {
            switchMediaControllerState(mediaState, winId);
            boolean isPtzShowing = videoView.getBooleanProperty(winId, "PTZ_BTN_STATE");
            updatePtzState(winId, isPtzShowing);
            if (isFullScreen) {
                // The rudder is only touched in full screen. It hides in state 1 or when PTZ is
                // not showing.
                getRudder().setVisibility((mediaState == 1 || !isPtzShowing) ? View.GONE : View.VISIBLE);
            }
            if (mediaState == 1) {
                RecordInfo.RecordType recordType = (RecordInfo.RecordType) videoView.getObjectProperty(winId, RecordInfo.RecordType.class.getSimpleName());
                onRecordDateSelected(getRecordCalendar(winId), 0L, winId, recordType, true);
            }
            getCommonTitle().setButtonEnabled(true, 2);
            boolean isOEMShow = MediaPlayFuncSupportUtils.isOemShow(channel, device);
            ScreenUtils.setVisible(isOEMShow, continueAlarmRecordText);
            audioLayout.setEnabled(isOEMShow);
            horizontalToolBar.setAudioEnabled(isOEMShow);
            updateDefinitionLabel((LCChannel) camera);
            PlayState playState = videoView.getPlayState(winId);
            if (mediaState == 0 && !isFullScreen) {
                videoView.getIntProperty(winId, "MEDIA_CONTROLLER_STATE");
            }
            boolean canTalk = MediaPlayFuncSupportUtils.canTalk(currentChannel, currentDevice);
            boolean canTalkWithAi = MediaPlayFuncSupportUtils.showTalkButton(currentChannel, currentDevice);
            talkButton.setVisibility(canTalkWithAi ? View.VISIBLE : View.GONE);
            horizontalToolBar.setTalkVisibility(canTalkWithAi);

            // The sleep check below is often overridden: PLAYING resets both toolbar states to
            // enabled, and any state other than LOADING recomputes them, so only a loading window
            // keeps this sleep-based value.
            if (ChannelRecordAuthority.isSleepStatus(device.getPowerStatus())) {
                updateToolBarStates(false, false);
            } else {
                updateToolBarStates(true, true);
            }
            if (playState == PlayState.PLAYING) {
                setRecordPlayState(true, true);
                updateToolBarStates(true, true);
                verticalToolBar.setToolsEnabled(true);
                horizontalToolBar.setToolsEnabled(true);
                horizontalToolBar.setPtzEnabled(playPTZSupport);
                getRudder().setPtzEnabled(playPTZSupport);
                updateToolbarVisibility();
                updateSoundState(winId, channel, device);
                boolean isTalking = videoView.isTalking(winId);
                talkButton.setSelected(isTalking);
                horizontalToolBar.setTalk(isTalking ? 1 : 0);
                boolean isRecorded = videoView.isRecording(winId);
                recordButton.setSelected(isRecorded);
                horizontalToolBar.setRecord(isRecorded ? 1 : 0);
                setLabelsEnabled(true, canTalk, true);
                ptzButton.setEnabled(playPTZSupport);
                setHorizontalToolBarState(true, canTalk, true);
            } else {
                setLabelsEnabled(false, false, false);
                ptzButton.setEnabled(false);
                verticalToolBar.resetButton(259);
                horizontalToolBar.resetButton(259);
                // While LOADING, the toolbar and record states set by the sleep check above are
                // left as they are.
                if (playState != PlayState.LOADING) {
                    updateToolBarStates(!isRecordForbidden && !isCameraClose && !ChannelRecordAuthority.isSleepStatus(device.getPowerStatus()), false);
                    setRecordPlayState(!(isRecordForbidden || isCameraClose || ChannelRecordAuthority.isSleepStatus(device.getPowerStatus())), false);
                }
                verticalToolBar.setToolsEnabled(false);
                horizontalToolBar.setToolsEnabled(false);
            }
            // Each channel is added to the selector at most once; addedChannels remembers which
            // ones were added.
            if (isSwitch && !addedChannels.contains(channel)) {
                channelSelector.addChannel(channel);
                addedChannels.add(channel);
            }
        }
    }

    /**
     * Android picture-in-picture needs API 26, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    void enterPipMode() {
        if (PiPControler.isSupported(getHostActivity())) {
            // The aspect ratio is taken from the surface's current size before the PiP state is
            // read back.
            getPipController().setAspectRatio(capabilityChecker.getView().getWidth(), capabilityChecker.getView().getHeight());
            // The video view's PiP flag follows the actual result, which may be false if the
            // system refused.
            videoView.setPipMode(isPipActive());
            AppLogger.debug("onMessageEvent - enterPipMode - result: " + isPipActive());
            if (isPipActive()) {
                getCommonTitle().setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.GONE);
                videoView.prepareForPip();
                DHDevice device = (DHDevice) videoView.getObjectProperty(videoView.getSelectedWinID(), "deviceInfo");
                if (device != null) {
                    PlayEventReporter.reportEvent("videoFloatWindow", device.getDeviceId(), device.getDeviceModel(), "videoFloatWindow", "videoLog");
                }
                getPipController().setAction(R.drawable.ic_pause_24dp, "");
                floatWindowController.setInPip(true);
                floatWindowController.setShowControls(false);
                updatePtzState(videoView.getSelectedWinID(), false);
            } else {
                // Not being in PiP after the request leads to the permission dialog instead of the
                // PiP layout.
                showAuthorPermissionDialog();
            }
        } else {
            ToastUtils.show(R.string.pip_not_support);
        }
    }


    @Override
    public void onToolbarAction(int action) {
        if (action == 0) {
            checkPresenterReady();
        } else if (action == 2) {
            // Play state and camera type are read before stopAll, because stopping would change
            // what the selected window reports.
            boolean isRecording = videoView.getPlayState(videoView.getSelectedWinID()) == PlayState.PLAYING;
            boolean isPlayBackState = videoView.getCamera(videoView.getSelectedWinID()) instanceof CalreRioCamera;
            if (videoView != null) {
                videoView.stopAll();
            }
            // Passes true only when the selected window was neither PLAYING nor showing a
            // CalreRioCamera.
            setLivePlayVideo(!isRecording && !isPlayBackState);
        } else if (action == 3) {
            DHDevice device = (DHDevice) videoView.getObjectProperty(videoView.getSelectedWinID(), "deviceInfo");
            DHChannel channelInfo = (DHChannel) videoView.getObjectProperty(videoView.getSelectedWinID(), "channelInfo");
            if (device == null || channelInfo == null) {
                return;
            }
            // Any open menu is dismissed before a new one is built, so at most one exists.
            if (channelMenu != null) {
                channelMenu.dismiss();
                channelMenu = null;
            }
            channelMenu = new ChannelMenu(getHostActivity());
            channelMenu.setOnItemClickListener(this);
            // Editing is allowed only when recording is not forbidden and the device is neither
            // shared nor under a family manager.
            channelMenu.setEditable(!ChannelRecordAuthority.isRecordForbidden(device, channelInfo) && !device.isShare() && !device.isFamilyManager());
            channelMenu.show();
        }
    }

    @Override
    public View findRootViewById(@IdRes int id) {
        // This returns null until the layout root exists, instead of failing the lookup.
        if (getLayoutRoot() == null) {
            return null;
        }
        return getLayoutRoot().findViewById(id);
    }


    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        channelSelector = new ChannelSelector(getHostActivity(), new ImsProtectStatusListener());
        // The seek bar is created once and survives later rebinds. It is skipped when there is no
        // host activity.
        if (null == dateSeekBar && getHostActivity() != null) {
            dateSeekBar = new DateSeekBar(getHostActivity());
            dateSeekBar.setThumbColor(getHostActivity().getResources().getColor(R.color.c10));
            dateSeekBar.setScaleTextColor(getHostActivity().getResources().getColor(R.color.c52));
            dateSeekBar.setScaleColor(getHostActivity().getResources().getColor(R.color.c52));
            dateSeekBar.setFillColor(getHostActivity().getResources().getColor(R.color.c54));
        }
    }

    public boolean isPipActive() {
        return getPipController().isInPipMode();
    }

    public void startP2pTalk(int winId) {
        IdUtil.reportTalk(videoView, winId, "p2pTalk", "rtsp");
    }

    PlayerPlugin floatWindowController;


    @Override
    public void loadRecordInfo(int winId) {
        recordInfo = ((PreviewPresenter) getMvpPresenter()).loadRecordInfo(winId, playbackController);
    }


    private RecordInfo recordInfo;


    private final HashMap<String, Boolean> shownDeviceTips = new HashMap<>();

    private ArrayList<DHChannel> addedChannels = new ArrayList<>();

    private LinearLayout controlLayout;

    private List<String> channelIds;


    @Override
    public void beforeViewBind(View view) {
        // CHANNEL_UUID takes precedence over CHANNEL_UUID_ARRAY. With no arguments the list stays
        // empty and isHideTitle stays false.
        channelIds = new ArrayList<>();
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("CHANNEL_UUID")) {
                channelIds.add(args.getString("CHANNEL_UUID"));
            } else if (args.containsKey("CHANNEL_UUID_ARRAY")) {
                channelIds.addAll(args.getStringArrayList("CHANNEL_UUID_ARRAY"));
            }
            // Bundle.getBoolean returns false when the key is absent.
            isHideTitle = args.getBoolean("IS_HIDE_TITLE_ACTION");
        }
        super.beforeViewBind(view);
    }

    private boolean isHideTitle;

    @Override
    public void onSleepStopped(int winId) {
        // Both toasts can appear when talk and recording were active together.
        if (videoView.isTalking(winId)) {
            ToastUtils.show(R.string.play_module_talk_close_with_sleep);
        }

        if (videoView.isRecording(winId)) {
            ToastUtils.show(R.string.play_module_record_close_with_sleep);
        }

    }


    @Override
    public void cancel() {
        onEncryptCancel();
    }

    @Override
    public void onWindowPlayStateChanged(int iWinID) {
        super.onWindowPlayStateChanged(iWinID);
        int playSpeed = videoView.getPlaySpeed(iWinID);
        updateSpeedLevel(playSpeed);
        // Any play-state change, including a speed change, ends an active recording on that
        // window.
        boolean b = videoView.isRecording(iWinID);
        if (b) {
            videoView.stopRecord(iWinID);
        }
        PlayState playState = videoView.getPlayState(iWinID);
        // PAUSE counts as playing for the toolbars, but recording is enabled only while PLAYING at
        // speed 1, so a paused window cannot record.
        boolean isPlaying = (playState == PlayState.PLAYING) || (playState == PlayState.PAUSE);
        boolean isRealPlay = isPlaying && (playSpeed == 1) && MediaPlayFuncSupportUtils.supportPlaybackTools((DHChannel) videoView.getObjectProperty(iWinID, "channelInfo"), (DHDevice) videoView.getObjectProperty(iWinID, "deviceInfo"));
        boolean isPlaybackRealPlay = ((playState == PlayState.PLAYING) && playSpeed == 1);
        setToolBarsVisible(isRealPlay);
        recordButton.setEnabled(isPlaybackRealPlay);
        horizontalToolBar.setRecordEnabled(isPlaybackRealPlay);
    }

    public void onClickTalk() {
        LoadingDialogHelper.show(requireActivity());
        // Any running talk session is stopped first, so that only one window talks at a time.
        if (videoView.hasTalking()) {
            int winId = videoView.getCurTalkWinID();
            videoView.stopTalk(winId);
            startP2pTalk(winId);
        }
        videoView.startTalk();
        startWindowPreview();
        DHChannel channelInfo = (DHChannel) videoView.getObjectProperty(videoView.getSelectedWinID(), "channelInfo");
        // Talk has already started at this point; a missing channel only skips the event report.
        if (channelInfo == null) {
            return;
        }
        PlayEventReporter.reportChannelEvent(channelInfo, "scReal", "clickTalk", "videoLog", UserSession.getInstance().getUserId(), "a01", videoView.getContext());
    }

    @Override
    public void onEmptyCallback() {

    }

    public PlaybackSurface getVideoViewHolder() {
        return capabilityChecker;
    }

    @Override
    public void onWindowMuteChanged(int winId) {
        requestSplitSwitch(261, winId);
    }

    @Override
    public void updateWindowButtons(int wndId) {
        if (videoView != null) {
            DHDevice device = (DHDevice) videoView.getObjectProperty(wndId, "deviceInfo");
            DHChannel channel = (DHChannel) videoView.getObjectProperty(wndId, "channelInfo");
            boolean playPTZSupport = MediaPlayFuncSupportUtils.supportPtz(channel, device);
            ptzButton.setEnabled(playPTZSupport);
            boolean isRecordForbidden = ChannelRecordAuthority.isRecordForbidden(device, channel);
            boolean isCameraClose = videoView.getBooleanProperty(wndId, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE");
            boolean supportVideoMonitor = MediaPlayFuncSupportUtils.supportFunction(channel, DHDevice.Function.videoMonitor);
            boolean notSupportFunc = MediaPlayFuncSupportUtils.isFuncNotSupported(device);
            // This follows the same rule as onWindowSelected, but here the audio button is gated
            // by it as well.
            boolean isEnableWhiteLightLayout = !(isRecordForbidden || isCameraClose || !supportVideoMonitor || notSupportFunc);
            landscapeWhiteLightButton.setEnabled(isEnableWhiteLightLayout);
            whiteLightButton.setEnabled(isEnableWhiteLightLayout);
            sirenButton.setEnabled(isEnableWhiteLightLayout);
            audioButton.setEnabled(isEnableWhiteLightLayout);
        }
    }

    @Override
    public void onWindowClosed(int winId) {
        resetWindowControls();
        controlLayout.setVisibility(View.GONE);
    }

    @Override
    public void onOrientationChanged(int mode) {
        if (!this.isAdded()) {
            return;
        }
        int orientation = getResources().getConfiguration().orientation;

        hidePopupViews();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeControls();
        } else {
            showPortraitControls();
        }
    }


    /**
     * The controller is created lazily and reused afterwards. isPipActive goes through this, so it
     * may create the controller.
     */
    public PiPControler getPipController() {
        if (pipController == null) {
            pipController = new PiPControler(getHostActivity());
        }
        return pipController;
    }

    @Override
    public PlayPresenter getPresenter() {
        return getPlayController2();
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.play_module_fragment_media_live_preview_layout;
    }

    @Override
    protected IntentFilter createIntentFilter() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("DEVICE_LIST_CHANGED");
        intent.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return intent;
    }

    @Override
    public void startChannelPlay(String channelUuid) {
        hasPendingCapture = true;
        ((PreviewPresenter) getMvpPresenter()).startChannelPlay(channelIds, channelUuid);
    }

    @Override
    public void onCaptureFailed(int winId) {
        // Capture failures on windows other than the selected one are ignored.
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        ToastUtils.show(R.string.play_module_media_play_capture_failed);

    }

    @Override
    public void onSnapshotSaved(int winId) {
        // The shade shows for every window, but the preview, sound, media scan and report happen
        // only for the selected window with a non-empty path.
        showBriefShade();
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        String path = videoView.getStringProperty(winId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
        if (!TextUtils.isEmpty(path)) {
            showSnapshotPreview(path, winId);
            getSoundPlayer().play(0, 0);
            // Scanning makes the saved snapshot visible to the device's media library.
            MediaScannerConnection.scanFile(getHostActivity(), new String[]{path}, null, null);
            reportSnapshot(winId, path, 5, 0);
        }
    }

    @Override
    public void onAuthFailed(int winId, boolean isBack, String errorCode) {
        ((PlayerPlugin) playController).setDecryptKey(winId, null);
        videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
        videoView.setBooleanProperty(winId, "lc.player.property.RTSP_AUTH_FAILED", isBack);
        videoView.setBooleanProperty(winId, "lc.player.property.VIDEO_KEY_ERROR", !isBack);
        VideoEncryptInputDialog dialog = getVideoEncryptDialog();
        // If the password dialog is already open, the error is shown in it so a second dialog is
        // not stacked on top.
        if (dialog != null && dialog.isVisible()) {
            dialog.showError(R.string.device_manager_password_error);
        } else {
            IdUtil.showEncryptDialog(getHostActivity(), this, winId, false, isBack, 0, errorCode);
        }
    }

    @Override
    public void onKeepScreenRequest(int winId) {
        // The screen is kept on only for 101; any other value releases the keep-on request.
        ProviderLocator.getAppProvider().setKeepScreenOn(getHostActivity(), 101 == winId);
    }
}
