package com.mm.android.playmodule.fragment;

import app.host.UserSession;
import util.AuthUtils;
import callback.BaseCallback;
import channel.ChannelSelectPopup;
import channellist.ChannelList;
import cloud.CalreRioHelper;
import common.LoadingDialogHelper;
import screen.ScreenUtils;
import app.config2.ServerConfig2;
import device.DeviceInfoSource;
import feature.FeatureSwitch;
import floatwindow.FloatWindowController;
import handler.ReportingHandler;
import app.log.report.AppLogger;
import media.ChannelSelector;
import app.media2.IdUtil;
import app.media2.PlayEventReporter;
import app.media2.RecordCameraFactory;
import netsdk.service.NetSdkService;
import preview.PlaybackListener;
import preview.PreviewManager;
import preview.PreviewPresenter;
import preview.PreviewView;
import app.provider.ProviderLocator;
import record.RecordMapper;
import share.SharePopup;
import toast.ToastUtils;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import com.lc.lib.ui.widget.CommonTitle;
import com.lc.videoview.Direction;
import com.lc.videoview.LCChannel;
import com.lc.videoview.LCChannelBase;
import com.lc.videoview.LCDevice;
import com.lc.videoview.PlayState;
import com.mm.android.business.entity.PtzReqParams;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.HorizontalDefinitionDialog;
import com.mm.android.playmodule.dialog.VerticalDefinitionDialog;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.liveplaybackmix.PanoramaViewFragment;
import com.mm.android.playmodule.liveplaybackmix.PlaybackController;
import com.mm.android.playmodule.ui.FunctionGridLayout;
import com.mm.android.playmodule.ui.HorizontalToolBar;
import com.mm.android.playmodule.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

/**
 * Live preview screen. Per-window state lives in videoView extras keyed by
 * "MEDIA_CONTROLLER_STATE", "PANORAMA_VIEW_STATE", "WAIT_PREVIEW", "channelInfo" and "deviceInfo".
 */
@SuppressLint("HandlerLeak")
public class MediaLivePreviewFragment extends MediaPlayBaseFragment
        implements RecordMapper, ChannelSelectPopup.ChannelSelectedListener,
                   PanoramaViewFragment.PanoramaListener,
                   PreviewManager.PreviewCallback,
                   ThumbImageView.ThumbListener,
                   VideoEncryptInputDialog.InputListener,
                   View.OnClickListener,
                   PreviewView,
                   PlaybackListener,
                   BaseCallback,
                   SharePopup.ShareListener {

    private RelativeLayout mediaPanelLayout;
    private RelativeLayout bottomBarLayout;
    private HorizontalToolBar horizontalToolBar;
    private VerticalToolBar verticalToolBar;
    private Direction direction;

    private final NetSdkService ptzController = new NetSdkService();

    private HorizontalDefinitionDialog horizontalDefinitionDialog;

    private ReportingHandler ptzCallback;

    private LinearLayout dataPanelLayout;

    private ScrollView continueRecordScroll;

    private DHDevice currentDevice;
    private FrameLayout panoramaContainer;

    private ChannelSelector channelSelector;
    private LinearLayout audioLayout;
    private ImageViewWithTextLabelLayout captureButton;
    private ImageViewWithTextLabelLayout recordButton;
    private ImageViewWithTextLabelLayout talkButton;
    private ImageViewWithTextLabelLayout ptzButton;
    private ImageViewWithTextLabelLayout whiteLightButton;

    private ReportingHandler ptzAuthHandler;

    private VerticalDefinitionDialog verticalDefinitionDialog;
    private ChannelSelectPopup channelSelectPopup;

    private ImageView arButton;
    private ImageView fullscreenButton;
    private ImageView cloudTabIcon;
    private ImageView fourScreenIcon;

    private SharePopup sharePopup;

    /**
     * -1 is MATCH_PARENT for both dimensions.
     */
    private final LinearLayout.LayoutParams landscapeParams = new LinearLayout.LayoutParams(-1, -1);
    private final RelativeLayout.LayoutParams fullLayoutParams = new RelativeLayout.LayoutParams(-1, -1);

    private FunctionGridLayout bottomButtonLayout;
    private LinearLayout landscapeRightButtonLayout;

    private FunctionGridLayout liveFunctionGrid;

    private PlaybackController playbackController;

    private RelativeLayout bottomTipLayout;
    private CalreRioHelper calreRioHelper;

    private DHChannel currentChannel;
    private Rudder rudder;

    FloatWindowController floatWindowController;

    boolean statusFlag;

    private boolean hasPendingCapture = false;

    /**
     * Starts at construction time and is updated on each PTZ toggle.
     */
    private long lastClickTime = System.currentTimeMillis();

    private boolean controlFlag = false;

    /**
     * Stores targetState as the window's "MEDIA_CONTROLLER_STATE" and reshapes toolbars and panels
     * for 0 (live), 1 (record playback) or 2 (PTZ/panorama). Does nothing once the fragment is
     * detached. Any other value only stores the state.
     */
    private void switchMediaControllerState(int targetState, int winId) {
        if (!isAdded()) {
            return;
        }
        int currentState;
        AppLogger.info("PlayBackManager_tag", "switchToMediaControllerState:  " + targetState);
        DHChannel channel = (DHChannel) videoView.getWinExtra(winId, "channelInfo");
        DHDevice device = (DHDevice) videoView.getWinExtra(winId, "deviceInfo");
        currentState = videoView.getWinIntExtra(winId, "MEDIA_CONTROLLER_STATE");
        if (targetState == currentState) {
            AppLogger.info("PlayBackManager_tag", " the same  switchToMediaControllerState:  " + targetState);
        }
        boolean switched = true;
        if (currentState == targetState) {
            switched = false;
        }

        // This write must come after the read into currentState; done earlier, currentState would
        // always equal targetState and switched would always be false.
        videoView.putWinIntExtra(winId, "MEDIA_CONTROLLER_STATE", targetState);

        switch (targetState) {
            // normal live preview
            case 0:
                boolean ptzVisible = MediaPlayFuncSupportUtils.isPtzVisible(channel, device);
                boolean ptzEnabled = MediaPlayFuncSupportUtils.isPtzEnabled(channel, device);
                AppLogger.error("225650","MEDIA_CONTROL_STATE_NORMAL isPTZEnable" + (ptzEnabled));
                horizontalToolBar.setControlsEnabled(true, ptzVisible);
                cloudTabIcon.setVisibility(View.GONE);
                if (calreRioHelper != null) {
                    calreRioHelper.reset();
                }
                fourScreenIcon.setVisibility(View.VISIBLE);
                boolean whiteLightVisible = MediaPlayFuncSupportUtils.isWhiteLightSupported(channel, device);
                boolean spotlightVisible = MediaPlayFuncSupportUtils.isSpotlightSupported(channel, device);
                // The floodlight/spotlight label is set only when calreRioHelper exists.
                // Without either light the button and the tip bar are hidden.
                if (whiteLightVisible || spotlightVisible) {
                    if (calreRioHelper != null) {
                        calreRioHelper.showCloudTip();
                        boolean isFloodlight = MediaPlayFuncSupportUtils.isFloodlight(channel, device);
                        whiteLightButton.setText(isFloodlight ? R.string.play_module_btn_floodlight_tip : R.string.play_module_btn_spotlight_tip);
                    }
                } else {
                    whiteLightButton.setVisibility(View.GONE);
                    bottomTipLayout.setVisibility(View.GONE);
                }
                liveFunctionGrid.setVisibility(View.VISIBLE);
                ((ViewGroup) bottomButtonLayout.getParent()).setVisibility(View.GONE);
                showDefaultToolbars();
                setMiniButtonIcons(R.drawable.play_module_livepreview_icon_screenshot_selector,
                        R.drawable.play_module_livepreview_icon_speak_selector,
                        R.drawable.play_module_livepreview_icon_video_selector);
                continueRecordScroll.setVisibility(View.GONE);
                audioLayout.setVisibility(View.VISIBLE);
                ptzButton.setVisibility(ptzVisible ? View.VISIBLE : View.INVISIBLE);
                // The rudder shows only in fullscreen and only while PTZ is switched on in the
                // horizontal toolbar.
                if (fullScreen) {
                    getRudder().setVisibility(horizontalToolBar.getPTZ() ? View.VISIBLE : View.GONE);
                } else {
                    getRudder().setVisibility(View.GONE);
                }
                horizontalToolBar.setPTZVisibility(ptzVisible ? View.VISIBLE : View.GONE);
                horizontalToolBar.setPtzEnabled(ptzEnabled);
                if (currentState == 0 && calreRioHelper != null && switched) {
                    calreRioHelper.setCloudTipVisible(false);
                }
                panoramaContainer.setVisibility(View.GONE);
                if (playbackController != null) {
                    playbackController.exitPlayback();
                }
                break;
            // record playback below the live view
            case 1:
                horizontalToolBar.setMediaControlEnabled(false);
                if (calreRioHelper != null) {
                    calreRioHelper.reset();
                }
                fourScreenIcon.setVisibility(View.GONE);
                cloudTabIcon.setVisibility(FeatureSwitch.isEnabled() ? View.VISIBLE : View.GONE);
                liveFunctionGrid.setVisibility(View.GONE);
                int height = ScreenUtils.dpToPx(40.0f);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, height);
                // 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, so in playback the 40dp button strip
                // sits at the bottom.
                layoutParams.addRule(12);
                ((ViewGroup) bottomButtonLayout.getParent()).setLayoutParams(layoutParams);
                ((ViewGroup) bottomButtonLayout.getParent()).setBackgroundColor(getResources().getColor(R.color.c43));
                ((ViewGroup) bottomButtonLayout.getParent()).setVisibility(View.VISIBLE);
                showLiveToolbars();
                setMiniButtonIcons(R.drawable.play_module_livepreview_mini_screenshot_selector,
                        R.drawable.play_module_livepreview_mini_speak_selector,
                        R.drawable.play_module_livepreview_mini_video_selector);

                // The record list gets the space left under the bars, e.g. container 1800 - strip
                // 120 (40dp at density 3) - toolbar 150 - video 675 - title 144 = 711 px. Heights
                // are read now, so views not yet laid out count as 0. fullLayoutParams is one
                // shared instance, rewritten on each call.
                fullLayoutParams.height = getVideoContainer().getHeight() - height - verticalToolBar.getHeight() -
                                videoView.getHeight() - getTitleBar().getHeight();
                continueRecordScroll.setLayoutParams(fullLayoutParams);
                continueRecordScroll.setVisibility(View.VISIBLE);
                // Fullscreen puts the data panel first and the seek bar second; portrait swaps
                // them.
                swapDataViews(fullScreen ? dataPanelLayout : horizontalToolBar.getDataSeekBar(),
                        !fullScreen ? dataPanelLayout : horizontalToolBar.getDataSeekBar());
                getRudder().setVisibility(View.GONE);
                if (currentState == 1 && playbackController != null) {
                    if (playbackController.getRecordType() == RecordInfo.RecordType.PublicCloud && switched) {
                        playbackController.setDeviceId(channel.getDeviceId());
                    }
                }
                break;
            // PTZ / panorama view
            case 2:
                horizontalToolBar.setMediaControlEnabled(true);
                if (calreRioHelper != null) {
                    calreRioHelper.reset();
                }
                horizontalToolBar.setPTZVisibility(MediaPlayFuncSupportUtils.isPtzVisible(channel, device) ? View.VISIBLE : View.GONE);
                horizontalToolBar.setPtzEnabled(MediaPlayFuncSupportUtils.isPtzEnabled(channel, device));
                fourScreenIcon.setVisibility(View.VISIBLE);
                cloudTabIcon.setVisibility(View.GONE);
                audioLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(-1, ScreenUtils.dpToPx(40.0f));
                // 10 is RelativeLayout.ALIGN_PARENT_TOP, so in PTZ mode the same strip moves to
                // the top with a different background.
                topLayoutParams.addRule(10);
                ((ViewGroup) bottomButtonLayout.getParent()).setLayoutParams(topLayoutParams);
                ((ViewGroup) bottomButtonLayout.getParent()).setBackgroundColor(getResources().getColor(R.color.c54));
                ((ViewGroup) bottomButtonLayout.getParent()).setVisibility(View.VISIBLE);
                showLiveToolbars();
                setMiniButtonIcons(R.drawable.play_module_livepreview_mini_screenshot_selector,
                        R.drawable.play_module_livepreview_mini_speak_selector,
                        R.drawable.play_module_livepreview_mini_video_selector);
                liveFunctionGrid.setVisibility(View.GONE);
                continueRecordScroll.setVisibility(View.GONE);
                panoramaContainer.setVisibility(View.VISIBLE);
                updatePtzState(winId, true);
                horizontalToolBar.setPTZVisibility(View.VISIBLE);
                horizontalToolBar.setPtzEnabled(true);
                int state = videoView.getWinIntExtra(videoView.getSelectedWinID(), "PANORAMA_VIEW_STATE");
                PanoramaViewFragment fragment = getFragmentManager() != null
                        ? (PanoramaViewFragment) getFragmentManager().findFragmentById(R.id.view_page_container)
                        : null;
                boolean isPanorama = MediaPlayFuncSupportUtils.isPanoramaSupported(channel, device);
                boolean isDualLens = MediaPlayFuncSupportUtils.isDualLens(channel, device);
                boolean isMultiLens = MediaPlayFuncSupportUtils.isMultiLens(channel, device);
                // The panorama fragment is looked up in its container and reused. It is only
                // created and added when absent, and is updated in place otherwise. Listeners are
                // set again on both paths.
                if (fragment == null) {
                    fragment = PanoramaViewFragment.newInstance(isPanorama, isDualLens, isMultiLens, state, winId);
                    if (getFragmentManager() != null) {
                        // commitAllowingStateLoss lets the add go through even after state was
                        // saved, at the cost of the fragment not being restored with that state.
                        getFragmentManager().beginTransaction().add(R.id.view_page_container, fragment).commitAllowingStateLoss();
                    }
                } else {
                    fragment.updateParams(isPanorama, isDualLens, isMultiLens, state, winId);
                    if (getFragmentManager() != null) {
                        getFragmentManager().beginTransaction().show(fragment);
                    }
                }
                fragment.setListeners(this);
                fragment.setPanoramaListener(this);
                if (playbackController != null) {
                    playbackController.exitPlayback();
                }
                break;
        }
    }

    /**
     * Debounced by isFastClick. A window already holding an LCChannel is only reset to live state.
     * Otherwise an LCDevice is built from the window's channel and device extras and playback is
     * set up with state 0 stored first.
     */
    private void playSelectedWindow() {
        if (ScreenUtils.isFastClick()) {
            return;
        }
        updateMiniToolbarVisibility();
        int selectedWinID = videoView.getSelectedWinID();
        videoView.setFreezeMode(false);
        if (videoView.getPlaySource(selectedWinID) instanceof LCChannel) {
            switchMediaControllerState(0, selectedWinID);
            return;
        }
        DHChannel channel = (DHChannel) videoView.getWinExtra(selectedWinID, "channelInfo");
        if (channel != null) {
            hasPendingCapture = true;
            DHDevice device = (DHDevice) videoView.getWinExtra(selectedWinID, "deviceInfo");
            String salt = device.getSalt();
            // A non-empty salt is turned into an auth header. A null or empty salt is passed to
            // LCDevice unchanged.
            if (!TextUtils.isEmpty(salt)) {
                salt = AuthUtils.buildAuthHeader(ServerConfig2.getInstance().getHost(), device.getSalt(), device.getDeviceId());
            }
            LCDevice LCDevice = null;
            // Multi-channel devices reuse the LCDevice already registered in the view under the
            // device id, so their channels share one instance. A new one is made only when none
            // exists.
            if (device.isMultiDevice()) {
                // multi-channel devices share one LCDevice per device id
                LCDevice = videoView.getDevice(device.getDeviceId());
                if (LCDevice == null) {
                    LCDevice = new LCDevice(device.getDeviceId(), channel.isStreamEncrypt(), channel.getDeviceId(), salt);
                }
            } else {
                LCDevice = new LCDevice(device.getDeviceId(), channel.isStreamEncrypt(), channel.getDeviceId(), salt);
            }
            LCChannel channel1 = RecordCameraFactory.createChannel(LCDevice, channel, device);
            videoView.putWinIntExtra(selectedWinID, "MEDIA_CONTROLLER_STATE", 0);
            setPlayInfo(selectedWinID, channel1, (RecordInfo) null);
        }
    }

    /**
     * The preview manager is attached before the play-state check, so it is attached even when
     * playback waits.
     */
    private void startWindowPreview() {
        int winIndex = videoView.getSelectedWinID();
        PreviewManager.getInstance().attach(getBaseActivity(), this, winIndex);
        LCChannelBase base = videoView.getPlaySource(winIndex);
        // a stopped reusable source waits instead of starting right away
        if (base != null && base.isReuseSupport() == 1 && PlayState.STOPPED == videoView.getPlayState(winIndex)) {
            videoView.putWinBooleanExtra(winIndex, "WAIT_PREVIEW", true);
            return;
        }
        // Cleared before starting so the window does not stay marked as waiting from an earlier
        // call.
        videoView.putWinBooleanExtra(winIndex, "WAIT_PREVIEW", false);
        videoView.startPlay(winIndex,
                currentDevice != null && currentDevice.isMultiDevice(),
                MediaPlayFuncSupportUtils.isRecordSupported(currentChannel, currentDevice),
                false);
    }

    /**
     * The second argument is true only for icons other than the mini variants, i.e. for the
     * full-size icons used in live state.
     */
    private void setMiniButtonIcons(int captureIcon, int talkIcon, int recordIcon) {
        captureButton.setIcon(captureIcon, R.drawable.play_module_livepreview_mini_screenshot_selector != captureIcon);
        talkButton.setIcon(talkIcon, R.drawable.play_module_livepreview_mini_speak_selector != talkIcon);
        recordButton.setIcon(recordIcon, R.drawable.play_module_livepreview_mini_video_selector != recordIcon);
    }

    private void releaseVideoView() {
        videoView.release();
    }

    /**
     * No-op once detached; a null list or channel is skipped.
     */
    private void notifyChannelChanged(boolean isAdd, DHChannel channel) {
        if (getBaseActivity() == null) {
            return;
        }
        ChannelList channelList = getChannelSelector().getList();
        if (channelList != null && channel != null) {
            channelList.setChannelChecked(channel, isAdd);
        }
    }

    /**
     * Landscape lock is released before leaving fullscreen. The float window is then updated for
     * the selected window.
     */
    private void refreshPreviewState() {
        if (isLandscapeLocked()) {
            toggleFullScreen();
        }
        exitFullscreen();
        if (videoView != null) {
            floatWindowController.updateWindowState(videoView.getSelectedWinID());
        }
    }

    /**
     * The channel bar shows only in portrait, without picture-in-picture, and when channels exist.
     */
    private void updateMiniToolbarVisibility() {
        boolean showChannels = !isLandscape2() &&
                !isPipActive() &&
                channelSelector.hasChannels();
        bottomBarLayout.setVisibility(showChannels ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces any pending PTZ callback, so only the latest command's reply is handled. The
     * request is built as Move, but setOperation decides the final operation. With no current
     * channel nothing is sent, though the callback is still replaced.
     */
    private void sendPtzCommand(Direction direction, PtzReqParams.Duration duration, boolean isStop) {
        if (ptzCallback != null) {
            ptzCallback.setCancelled();
            ptzCallback = null;
        }
        ptzCallback = new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {

            }
        };

        PtzReqParams reqParams = new PtzReqParams(PtzReqParams.Operation.Move, IdUtil.toDirectionCode(direction));
        reqParams.setDuration(duration);
        reqParams.setOperation(isStop ? PtzReqParams.Operation.Stop : PtzReqParams.Operation.Move);
        if (currentChannel != null) {
            ptzController.controlPtzAsync(currentChannel.getUuid(), reqParams, ptzCallback);
        }
    }

    private void resetPreviewView() {
        setOverlayVisible(false, true);
        releaseVideoView();
    }

    /**
     * Portrait resets both dimensions to match parent (-1) and moves the seek bar back.
     */
    private void adjustLayoutForOrientation(Configuration configuration) {
        if (!isAdded()) {
            return;
        }
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscapeParams.width = -1;
            landscapeParams.height = -1;
            swapDataViews(horizontalToolBar.getDataSeekBar(), dataPanelLayout);
            return;
        }
        // Landscape width is 3/5 of the screen, e.g. 2400 px gives 1440. Multiplying before
        // dividing keeps integer precision.
        landscapeParams.width = (getResources().getDisplayMetrics().widthPixels * 3) / 5;
        landscapeParams.height = -1;
        swapDataViews(dataPanelLayout, horizontalToolBar.getDataSeekBar());
    }

    /**
     * Dialogs are dismissed and their fields cleared, so the next show builds new instances.
     */
    private void dismissDialogs() {
        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }
        if (landscapeRightButtonLayout != null) {
            landscapeRightButtonLayout.setVisibility(View.GONE);
        }
        VerticalDefinitionDialog definitionDialog = this.verticalDefinitionDialog;
        if (definitionDialog != null) {
            definitionDialog.dismiss();
            this.verticalDefinitionDialog = null;
        }
        HorizontalDefinitionDialog horizontalDefinitionDialog = this.horizontalDefinitionDialog;
        if (horizontalDefinitionDialog != null) {
            horizontalDefinitionDialog.dismiss();
            this.horizontalDefinitionDialog = null;
        }
    }

    private void showToolPanel() {
        arButton.setSelected(false);
        updateToolbarVisibility();
        landscapeRightButtonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The button's selected state is taken from the lock value before it flips, so it shows the
     * new locked state.
     */
    private void toggleFullScreen() {
        setOverlayVisible(false, true);
        fullscreenButton.setSelected(!isLandscapeLocked());
        setLandscapeLocked(!isLandscapeLocked());
    }

    private void resetPanoramaView() {
        if (getFragmentManager() != null) {
            PanoramaViewFragment panoramaViewFragment =
                    (PanoramaViewFragment) getFragmentManager().findFragmentById(R.id.view_page_container);
            if (panoramaViewFragment != null) {
                panoramaViewFragment.resetView();
            }
        }
    }

    /**
     * Leaves PTZ (shows the panorama view, clears PTZ state) when already in state 2 and either
     * not fullscreen or the panorama state is the PTZ icon layout. Otherwise enters state 2, first
     * checking login when the device requires it.
     */
    private void togglePtzControl() {
        lastClickTime = System.currentTimeMillis();
        final int winId = videoView.getSelectedWinID();
        int currentState = videoView.getWinIntExtra(winId, "MEDIA_CONTROLLER_STATE");
        int panoramaState = videoView.getWinIntExtra(winId, "PANORAMA_VIEW_STATE");
        if (currentState == 2 &&
                (!fullScreen || panoramaState == R.layout.play_module_ptz_icon_layout)) {
            if (currentState == 2) {
                showPanoramaView(winId);
                updatePtzState(winId, false);
                return;
            }
            return;
        }
        if (currentDevice != null && MediaPlayFuncSupportUtils.requiresAuth(currentDevice)) {
            LoadingDialogHelper.show(requireActivity());
            // Cancels the earlier auth callback so a late reply to an older request cannot switch
            // the state.
            if (ptzAuthHandler != null) {
                ptzAuthHandler.setCancelled();
                ptzAuthHandler = null;
            }
            ptzAuthHandler = new ReportingHandler() {

                @Override
                public void onMessage(Message message) {
                    LoadingDialogHelper.dismiss();
                    // winId is captured at click time. The reply is dropped if the view is gone or
                    // another window was selected in the meantime.
                    if (isViewAlive() && videoView.getSelectedWinID() == winId) {
                        // what == 1 is the success reply; any other reply shows the error text for
                        // arg1.
                        if (message.what == 1) {
                            Object obj = message.obj;
                            // anything but an explicit true means no PTZ authority
                            boolean noAuthority = obj != null && obj instanceof Boolean ? !((Boolean) obj).booleanValue() : true;
                            if (noAuthority) {
                                ToastUtils.show(R.string.common_no_authority);
                                return;
                            }
                            // In fullscreen this marks the panorama state as the PTZ icon layout,
                            // which is what the exit check at the top of this method looks for on
                            // the next toggle.
                            if (fullScreen) {
                                videoView.putWinIntExtra(winId, "PANORAMA_VIEW_STATE", R.layout.play_module_ptz_icon_layout);
                            }
                            switchMediaControllerState(2, winId);
                            updatePtzState(winId, true);
                            if (!fullScreen) {
                                requestPlayChannels(R.id.iv_ptz_btn);
                                return;
                            }
                            return;
                        }
                        ToastUtils.show(ProviderLocator.getAppProvider().getErrorMessage(message.arg1));
                    }
                }
            };
            this.ptzController.checkDeviceLogin(this.currentDevice.getDeviceId(), this.ptzAuthHandler);
            return;
        }
        if (fullScreen) {
            videoView.putWinIntExtra(winId, "PANORAMA_VIEW_STATE", R.layout.play_module_ptz_icon_layout);
        }
        switchMediaControllerState(2, winId);
        updatePtzState(winId, true);
        if (!this.fullScreen) {
            requestPlayChannels(R.id.iv_ptz_btn);
        }
    }

    private void stopPresenterRecording() {
        ((PreviewPresenter) this.getRecordHelper()).stopRecording();
    }

    /**
     * The view state is refreshed before the presenter is asked if it is ready.
     */
    private boolean checkPresenterReady() {
        if (videoView != null) {
            videoView.refreshState();
        }
        return ((PreviewPresenter) this.getRecordHelper()).isReady();
    }

    /**
     * toggleRecording runs first, so isRecording reports the state after the toggle. The storage
     * check only decides the start report.
     */
    private void onRecordingClicked() {
        if (ScreenUtils.isFastClick()) {
            return;
        }
        // Assumes the selected window's play source is a DeviceInfoSource.
        toggleRecording(((DeviceInfoSource) videoView.getPlaySource(videoView.getSelectedWinID())).getDeviceSn());
        DHChannel channel = (DHChannel) videoView.getWinExtra(videoView.getSelectedWinID(), "channelInfo");
        if (channel != null) {
            if (videoView.isRecording(videoView.getSelectedWinID())) {
                PlayEventReporter.reportRecording(channel, "scReal", "clickRecording", "videoLog", UserSession.getInstance().getUserId(), "a02", getContext());
            } else if (checkRecordStorage()) {
                PlayEventReporter.reportRecording(channel, "scReal", "clickRecording", "videoLog", UserSession.getInstance().getUserId(), "a01", getContext());
            }
        }
    }

    /**
     * Requires currentChannel to be non-null.
     */
    private DHChannel getCurrentChannelInfo() {
        return ProviderLocator.getDeviceCacheManager().getChannel(currentChannel.getDeviceId(), currentChannel.getChannelId());
    }

    /**
     * Both record types need the window's channel extra; without it nothing is reported or opened.
     * The date picker opens at time 0 for the selected window.
     */
    private void startRecording(boolean isCloud) {
        RecordInfo.RecordType type = isCloud ? RecordInfo.RecordType.PublicCloud : RecordInfo.RecordType.DeviceLocal;
        if (type == RecordInfo.RecordType.PublicCloud) {
            DHChannel channel = (DHChannel) videoView.getWinExtra(videoView.getSelectedWinID(), "channelInfo");
            if (channel == null) {
                return;
            }
            PlayEventReporter.reportCalreRio(channel, "scReal", "clickCR", "videoLog", UserSession.getInstance().getUserId(), "", getContext());
        } else {
            DHChannel channel = (DHChannel) videoView.getWinExtra(videoView.getSelectedWinID(), "channelInfo");
            if (channel == null) {
                return;
            }
            PlayEventReporter.reportLocalRecord("", channel, "scReal", "clickLR", "videoLog", UserSession.getInstance().getUserId(), getContext());
        }
        onRecordDateSelected(getRecordCalendar(videoView.getSelectedWinID()), 0L, videoView.getSelectedWinID(), type, false);
    }

    /**
     * Creates the popup lazily and shows it on every call, so callers that only need its list also
     * display it.
     */
    private ChannelSelectPopup getChannelSelector() {
        if (this.channelSelectPopup == null) {
            this.channelSelectPopup = new ChannelSelectPopup(this.getBaseActivity(), -1, -1);
            this.channelSelectPopup.setChannelSelectedListener(this);
        }
        this.channelSelectPopup.show(this.getBaseActivity());
        return this.channelSelectPopup;
    }

    private void onScreenshotClicked() {
        if (ScreenUtils.isFastClick()) {
            return;
        }
        playLocalFile(((DeviceInfoSource) videoView.getPlaySource(videoView.getSelectedWinID())).getDeviceSn());
        DHChannel channel = (DHChannel) videoView.getWinExtra(videoView.getSelectedWinID(), "channelInfo");
        if (channel != null) {
            PlayEventReporter.reportScreenshot(channel, "scReal", "clickScreenshot", "videoLog", UserSession.getInstance().getUserId(), "a02", getContext());
        }
    }

    private CommonTitle getTitleBar() {
        return this.getCommonTitle();
    }

}
