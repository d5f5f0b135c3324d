package com.mm.android.playmodule.fragment;

import app.host.UserSession;
import adapter.ChannelAdapter;
import authority.ChannelRecordAuthority;
import callback.BaseCallback;
import camera.DeviceCamera;
import camera.EncryptCamera;
import app.player.cover.CoverViewConfig;
import app.player.cover.PlayCoverAdapter;
import cover.PlayerPlugin;
import deviceapi.DeviceInfoApi;
import handler.ReportingHandler;
import loading.LoadingDialogHelper;
import logging.AppLogger;
import app.device4.PasswordManager;
import play.BackgroundTask;
import play.CacheKeys;
import play.PlayWindowHelper;
import play.PreviewPresenter;
import playback.PlaybackHelper;
import popup.ChannelPopupWindow;
import presenter.LivePresenter;
import presenter.LivePreviewPresenter;
import presenter.PlayPresenter;
import preview.RecordMapper;
import app.provider.ProviderLocator;
import record.CalreRioHelper;
import toast.ToastUtils;
import utils.CoverAuthInfo;
import app.media2.IdUtil;
import app.media2.PlayEventReporter;
import utils.TokenUtils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import com.lc.base.BaseDialogFragment;
import com.lc.lib.ui.widget.CommonTitle;
import com.lc.videoview.LCChannel;
import com.lc.videoview.LCVideoView;
import com.lc.videoview.PageChange;
import com.lc.videoview.PlayState;
import com.lc.videoview.VideoSource;
import com.lc.videoview.command.CalreRioCamera;
import com.lc.videoview.command.DevRecordCamera;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar;
import com.mm.android.playmodule.liveplaybackmix.PanoramaViewFragment;
import com.mm.android.playmodule.liveplaybackmix.PlaybackController;
import com.mm.android.playmodule.ui.HorizontalToolBar;
import com.mm.android.playmodule.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.DHDeviceExtra;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Live preview screen that drives a multi-window LCVideoView. Each window keeps its state in
 * per-window objects ("channelInfo", "deviceInfo") and flags ("lc.player.property.*") that other
 * methods read back, so writers and readers must use the same keys.
 */
@SuppressLint("HandlerLeak")
public class MediaLivePreviewFragment extends MediaPlayBaseFragment implements
        RecordMapper, ChannelPopupWindow.VideoListActionListener, PanoramaViewFragment.OnPanoramaListener,
        PlayWindowHelper.Listener, ThumbImageView.OnThumbListener, VideoEncryptInputDialog.OnInputListener,
        View.OnClickListener, CacheKeys, BackgroundTask, BaseCallback, PlaybackHelper.Listener {

    private LinearLayout controlLayout;

    private TextView bottomText;

    private RelativeLayout bottomLayout;

    private RelativeLayout bottomTipLayout;

    private DateSeekBar dateSeekBar;

    private CalreRioHelper calreRioHelper;

    private ImageView cloudCloseIcon;

    private List<String> channelIds;

    private boolean isHideTitle;

    protected ReportingHandler reportingHandler;

    private Calendar selectedCalendar = Calendar.getInstance();

    private PlaybackController playbackController;

    private ImageViewWithTextLabelLayout recordButton;

    private boolean hasPendingCapture = false;

    private TextView pageText;

    private RelativeLayout bottomBarLayout;

    private VerticalToolBar verticalToolBar;
    private HorizontalToolBar horizontalToolBar;

    private RelativeLayout definitionCheckLayout;
    private ImageView contentView;
    PlayerPlugin floatWindowController;
    private ImageView fourScreenIcon;

    private Rudder rudder;
    private ImageViewWithTextLabelLayout ptzButton;
    private ArrayList<DHChannel> addedChannels = new ArrayList<>();
    boolean isPipRequested;
    LivePreviewPresenter capabilityChecker;

    @Override
    public void startPlayWithCover(final int win, final String netToken) {
        // Both objects are set by refreshWindowContent. A window that has not been refreshed yet,
        // or whose lookup failed, is silently not started.
        final DHChannel channel = (DHChannel) videoView.getWinObject(win, "channelInfo");
        final DHDevice deviceInfo = (DHDevice) videoView.getWinObject(win, "deviceInfo");
        if (channel == null || deviceInfo == null)
            return;

        // For cloud records on an IMS device, the cover is loaded first with the token-derived
        // auth. Playback starts only if that load succeeds. On failure nothing plays, and only a
        // visible encrypt dialog gets the password error.
        if (videoView.getVideoSource(win) instanceof CalreRioCamera && deviceInfo.isIms()) {
            String failedTips = (String) videoView.getWinObject(win, "CLOUD_RECORD_COVER_VIEW_URL");
            CoverAuthInfo coverViewConfig = new CoverAuthInfo(TokenUtils.parse(netToken), deviceInfo.getDeviceId());
            ((PlayerPlugin) getPlayController2()).loadCover(win, failedTips, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    ((PreviewPresenter) getRecordHelper()).startPlay(videoView, win, deviceInfo, channel, netToken);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    VideoEncryptInputDialog inputDialog = IdUtil.findEncryptDialog(getHostActivity());
                    if (inputDialog != null && inputDialog.isVisible()) {
                        inputDialog.showErrorTip(R.string.device_manager_password_error);
                    }
                }
            }, coverViewConfig);
            // The early return keeps the direct startPlay below from running as well, which would
            // start the window twice.
            return;
        }

        ((PreviewPresenter) getRecordHelper()).startPlay(videoView, win, deviceInfo, channel, netToken);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    @SuppressLint("SetTextI18n")
    public void onPageChangeEnd(int win, int curPageIndex, int totalPageCount, PageChange pageChange) {
        boolean land = isLandscape2();
        AppLogger.info("onPageChangeEnd - curPageIndex: " + curPageIndex + " pageSize: " + totalPageCount
                + " pageChange: " + pageChange + " isLandscape: " + land);
        // Page indicator text, e.g. page 2 of 5 shows "2/5". Both labels get the same text, for
        // portrait and landscape.
        pageText.setText(curPageIndex + "/" + totalPageCount);
        bottomText.setText(curPageIndex + "/" + totalPageCount);
        refreshPageViews();

        // MaxWindow leaves four-split mode; ResumeWindow returns to it and always uses the
        // landscape cover layout. Any other change picks the layout from the current orientation.
        if (pageChange == PageChange.MaxWindow) {
            verticalToolBar.setFourSplite(false);
            fourScreenIcon.setSelected(false);
            if (land) {
                updatePipButtonVisibility(false);
                floatWindowController.refreshLandscapeLayout(win);
            } else {
                floatWindowController.refreshPortraitLayout(win);
            }
        } else if (pageChange == PageChange.ResumeWindow) {
            verticalToolBar.setFourSplite(true);
            fourScreenIcon.setSelected(true);
            contentView.setVisibility(View.GONE);
            floatWindowController.refreshLandscapeLayout(win);
        } else if (land) {
            updatePipButtonVisibility(false);
            floatWindowController.refreshLandscapeLayout(win);
        } else {
            floatWindowController.refreshPortraitLayout(win);
        }
        ((PreviewPresenter) getRecordHelper()).onPageChanged(win, pageChange);
    }

    @Override
    public void refreshWindowContent(int win) {
        VideoSource player = videoView.getVideoSource(win);
        if (player == null) {
            return;
        }
        try {
            // Every source is cast to DeviceCamera here. A failed cast or lookup lands in the
            // catch block, which shows the default cover. The channel index is turned into a
            // string because the cache is keyed by strings.
            DHChannel channelInfo = ProviderLocator.getDeviceCacheManager().getChannel(((DeviceCamera) player).getDeviceSn(), "" + ((DeviceCamera) player).getChannelIndex());
            if (channelInfo != null) {
                DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(channelInfo.getDeviceId());
                channelInfo.setShareStatus(((DeviceCamera) player).getShareState());
                if (deviceInfo != null) {
                    // An LCChannel source is a live window. Any other source is handled below as
                    // record playback.
                    boolean isLocal = player instanceof LCChannel;
                    videoView.setWinObject(win, "channelInfo", channelInfo);
                    videoView.setWinObject(win, "deviceInfo", deviceInfo);
                    if (isLocal) {

                        DHDeviceExtra extra = ProviderLocator.getDeviceCacheManager().getDeviceExtra(deviceInfo.getDeviceId());
                        // An empty string, not null, is stored when the device has no extra data.
                        String panoramaPicUrl = extra != null ? extra.getPanoUrl() : "";
                        videoView.setWinObject(win, "PANORAMA_URL", panoramaPicUrl);

                        boolean isCameraClosed = MediaPlayFuncSupportUtils.isCameraClosed(channelInfo, deviceInfo);
                        boolean isOffLine = ChannelRecordAuthority.isOffline(deviceInfo, channelInfo);
                        boolean isSupportSmartSplit = MediaPlayFuncSupportUtils.isSupportSmartSplit(channelInfo);

                        videoView.setWinBoolean(win, "lc.player.property.PROPERTY_CHANNEL_ONLINE", !isOffLine);
                        videoView.setWinBoolean(win, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", isCameraClosed);

                        LivePresenter helper = (LivePresenter) getRecordHelper();
                        helper.onChannelLoaded((LCChannel) player, deviceInfo);

                        verticalToolBar.setLiveMode(true);
                        updateSpeedViews(false, bottomLayout.isShown());
                        // The pending-capture callback runs before the playability checks below,
                        // so it fires even when the window will not be playable.
                        if (hasPendingCapture) {
                            onPendingChannelReady(true, channelInfo);
                        }
                        boolean isSupportTimeCapturePlay = MediaPlayFuncSupportUtils.isSupportTimeCapturePlay(channelInfo, deviceInfo);
                        boolean isSupportSuperStreamOrSmartCodec = MediaPlayFuncSupportUtils.isSupportSuperStreamOrSmartCodec(channelInfo, deviceInfo);
                        // The toolbar controller is built only once. calreRioHelper stays null
                        // until it exists.
                        if ((isSupportTimeCapturePlay || isSupportSuperStreamOrSmartCodec) && calreRioHelper == null) {
                            initToolbarController();
                        }
                        if (win == videoView.getSelectedWinID()) {
                            onWindowSelected(win, false);
                        }
                        updateChannelViews(channelInfo, deviceInfo);
                        ((PlayerPlugin) playController).setCoverUrl(win, channelInfo.getPicUrl());
                        boolean isOnRegPlatform = MediaPlayFuncSupportUtils.isOnRegPlatform(channelInfo, deviceInfo, player);
                        ((PlayerPlugin) playController).setCoverKey(win, IdUtil.getCoverKey(deviceInfo, player));
                        // Check order sets precedence: offline, then camera closed, then video key
                        // required, then power saving. Only the last branch sets CAN_PLAY to true.
                        if (isOffLine) {
                            videoView.setWinBoolean(win, "lc.player.property.CAN_PLAY", false);
                            ((PlayerPlugin) playController).showOffline(win);
                        } else if (isCameraClosed) {
                            videoView.setWinBoolean(win, "lc.player.property.CAN_PLAY", false);
                            ((PlayerPlugin) playController).showCameraClosed(win, isSupportSmartSplit);
                        } else if (isOnRegPlatform) {
                            videoView.setWinBoolean(win, "lc.player.property.CAN_PLAY", false);
                            ((PlayerPlugin) playController).showVideoKeyRequired(win);
                        } else if (MediaPlayFuncSupportUtils.isSuperPowerSavingMode(deviceInfo)) {
                            videoView.setWinBoolean(win, "lc.player.property.CAN_PLAY", false);
                            videoView.setWinBoolean(win, "lc.player.property.PROPERTY_DEVICE_SUPER_POWER_SAVING_MODE", true);
                            ((PlayerPlugin) playController).showPowerSaving(win);
                        } else {
                            videoView.setWinBoolean(win, "lc.player.property.CAN_PLAY", true);
                            ((PlayerPlugin) playController).showReady(win);
                            // A pending request starts playback only when the window is actually
                            // playable.
                            if (hasPendingCapture) {
                                startPlayWindow(win);
                            }
                        }
                        // A live window clears any selected record in the playback list. -1 means
                        // none.
                        if (playbackController != null) {
                            playbackController.setSelectedIndex(-1);
                        }
                    } else {
                        videoView.setWinBoolean(win, "lc.player.property.PROPERTY_CHANNEL_ONLINE", true);
                        videoView.setWinBoolean(win, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", false);
                        // The first record window maximizes the selected window and freezes
                        // paging. The freeze check keeps this from running again on later
                        // refreshes.
                        if (!videoView.isFreezeMode()) {
                            if (!videoView.isMaxWindow()) {
                                videoView.maxSelectedWindow();
                            }
                            pageText.setVisibility(View.GONE);
                            bottomText.setVisibility(View.GONE);
                            videoView.setFreezeMode(true);
                        }
                        verticalToolBar.setLiveMode(false);
                        setTitle(videoView.getResources().getString(R.string.p2p_play_back_title));
                        videoView.setWinInt(win, "MEDIA_CONTROLLER_STATE", 1);
                        boolean isCalreRio = player instanceof CalreRioCamera;
                        boolean isDevRecord = player instanceof DevRecordCamera;
                        PlayState playState = videoView.getPlayState(win);
                        int speedLevel = videoView.getPlaySpeed(win);
                        // && binds tighter than ||. Cloud records always update the speed; device
                        // records do so only when the source supports speed change.
                        if (isCalreRio || isDevRecord && player.isSupportSpeedChange()) {
                            updateSpeedLevel(speedLevel);
                        }
                        updateSpeedViews(isCalreRio || isDevRecord && player.isSupportSpeedChange(), bottomLayout.isShown());

                        videoView.setWinBoolean(win, "lc.player.property.RTSP_AUTH_FAILED", false);
                        // A paused record window is left paused. Refreshing does not restart it.
                        if (playState != PlayState.PAUSE) {
                            if (isDevRecord) {
                                boolean shouldPlayNext = videoView.getWinBoolean(win, "PLAY_NEXT_RECORD");
                                boolean isOnRegPlatform = MediaPlayFuncSupportUtils.isOnRegPlatform(channelInfo, deviceInfo, player);
                                // Unless the next record is queued, the cover is reset. For
                                // devices with local records, the file name is cleared so the
                                // previous file is not replayed.
                                if (!shouldPlayNext) {
                                    ((PlayerPlugin) playController).setCoverUrl(win, null);
                                    if (isOnRegPlatform) {
                                        ((PlayerPlugin) playController).showVideoKeyRequired(win);
                                    } else {
                                        ((PlayerPlugin) playController).showReady(win);
                                    }
                                    if (MediaPlayFuncSupportUtils.isSupportRecordType(deviceInfo, RecordInfo.RecordType.DeviceLocal)) {
                                        ((DevRecordCamera) player).setFileName("");
                                    }
                                }
                            } else if (isCalreRio) {
                                boolean shouldPlayNext = videoView.getWinBoolean(win, "PLAY_NEXT_RECORD");
                                if (!shouldPlayNext) {
                                    ((PlayerPlugin) playController).setCoverUrl(win, null);
                                    ((PlayerPlugin) playController).showReady(win);
                                }
                            }
                            playRecord(win, player);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ((PlayerPlugin) playController).setCoverResource(win, R.drawable.base_play_video_pic_defaultpic_l);
            if (win == videoView.getSelectedWinID()) {
                setTitle("");
            }
            e.printStackTrace();
        }
        // Cleared after every refresh, including a failed one, so a pending capture lasts one
        // refresh. The early return for an empty window skips this, and the flag survives.
        hasPendingCapture = false;
    }

    @Override
    public void onWindowLoginStateChanged(int win, int errorResId, boolean isEncrypted) {
        // Callbacks can arrive after the fragment is detached. The UI is not touched then.
        if (!isFragmentActive()) {
            return;
        }

        if (isEncrypted) {
            ((PlayerPlugin) playController).showAuthFailed(win);
        } else {
            ((PlayerPlugin) playController).showVideoKeyRequired(win);
        }

        DHDevice deviceInfo = (DHDevice) videoView.getWinObject(win, "deviceInfo");
        // Without device info the dialog is keyed with an empty device id.
        showEncryptDialog(this, win, IdUtil.getEncryptKey(deviceInfo != null ? deviceInfo.getDeviceId() : ""), isEncrypted, errorResId);
    }

    public void showAuthorPermissionDialog() {
        if (getHostActivity() == null) {
            return;
        }
        BaseDialogFragment lcAlertDialog;
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getHostActivity())
                .setMessage(R.string.pip_not_permission_need_author)
                .setTitle(R.string.common_notice)
                .setPositiveButton(R.string.common_i_know, null);
        lcAlertDialog = builder.create();
        lcAlertDialog.show(getHostActivity().getSupportFragmentManager(), lcAlertDialog.getClass().getName());
    }

    @Override
    public void onRecordPlayFailed(int win) {
        if (win != videoView.getSelectedWinID()) {
            return;
        }
        ToastUtils.show(videoView.getResources().getString(R.string.play_module_media_play_record_failed), R.drawable.play_module_toast_failed_icon);
    }

    @Override
    public Calendar getRecordCalendar(int win) {
        Calendar recordCalendar = (Calendar) videoView.getWinObject(win, "RECORD_CALENDAR");
        // The fallback is a clone, so callers can change it without moving selectedCalendar. A
        // calendar stored on the window is returned as-is.
        return recordCalendar == null ? (Calendar) selectedCalendar.clone() : recordCalendar;
    }

    @Override
    public void handleEncryptionResult(int win, boolean isEncrypted) {
        VideoSource player = videoView.getVideoSource(win);
        final boolean isLocal = player instanceof LCChannel;

        if (isLocal) {
            DHChannel channel = (DHChannel) videoView.getWinObject(win, "channelInfo");
            DHDevice deviceInfo = (DHDevice) videoView.getWinObject(win, "deviceInfo");
            ((PlayerPlugin) playController).setCoverUrl(win, channel == null ? null : channel.getPicUrl());
            ((PlayerPlugin) playController).setCoverKey(win, IdUtil.getCoverKey(deviceInfo, player));
            if (!isEncrypted) {
                ((EncryptCamera) player).setPassword("");
            }
        } else {
            ((PlayerPlugin) playController).setCoverUrl(win, null);
        }
        // The window cannot play until a key is entered again. RTSP_AUTH_FAILED and
        // VIDEO_KEY_ERROR are always set to opposite values.
        videoView.setWinBoolean(win, "lc.player.property.CAN_PLAY", false);
        videoView.setWinBoolean(win, "lc.player.property.RTSP_AUTH_FAILED", isEncrypted);
        videoView.setWinBoolean(win, "lc.player.property.VIDEO_KEY_ERROR", !isEncrypted);
        VideoEncryptInputDialog videoEncryptDialog = getVideoEncryptDialog();
        // With no dialog open for this window, one is opened, but only for record windows. Live
        // windows just keep the flags set above.
        if (videoEncryptDialog == null
                || !canShowDialog()
                || win != videoEncryptDialog.getWinId()) {
            if (player != null && !isLocal) {
                if (isEncrypted) {
                    onWindowLoginStateChanged(win, R.string.device_manager_password_error, true);
                } else {
                    String curPwd = null;
                    if (player instanceof DevRecordCamera) {
                        curPwd = PasswordManager.obtainInstance().getDeviceRecordKey(((DeviceCamera) player).getDeviceSn());
                    } else if (player instanceof CalreRioCamera) {
                        curPwd = PasswordManager.obtainInstance().getCalreRioKey(((DeviceCamera) player).getDeviceSn());
                    }
                    // No stored key means a first prompt, so no error text (0). A stored key that
                    // was rejected shows the password error.
                    onWindowLoginStateChanged(win, TextUtils.isEmpty(curPwd) ? 0 : R.string.device_manager_password_error, false);
                }
            }
            return;
        }
        DHDevice deviceInfo = (DHDevice) videoView.getWinObject(win, "deviceInfo");
        refreshEncryptDialog(win, IdUtil.getEncryptKey(deviceInfo != null ? deviceInfo.getDeviceId() : ""), isEncrypted);
    }

    @Override
    protected PlayPresenter createRecordHelper() {
        // The same presenter is also kept as capabilityChecker, so both refer to one instance.
        capabilityChecker = new LivePreviewPresenter(this, getClass().getSimpleName());
        return capabilityChecker;
    }

    //-------------------------------virdeo_view_click------------------------------------//

    @Override
    public void startPlayWindow(int win) {
        VideoSource id = videoView.getVideoSource(win);
        // A record window stops the presenter's recording. A live or empty window clears the
        // user-stop flag and sends a play message.
        if (id != null && !(id instanceof LCChannel)) {
            stopPresenterRecording();
        } else {
            videoView.setWinBoolean(win, "lc.player.property.STOP_BY_USER", false);
            sendPlayMessage(259, win);
        }
        // The report describes the selected window, which may differ from win.
        DHChannel selectedChannel = (DHChannel) videoView.getWinObject(videoView.getSelectedWinID(), "channelInfo");
        if (selectedChannel == null) {
            return;
        }
        // The entry code sent depends on isSecondaryEntry.
        PlayEventReporter.report(selectedChannel, "scReal", "clickPlay", "videoLog", UserSession.getInstance().getUserId(), isSecondaryEntry ? "a04" : "a03", videoView.getContext());
    }

    @Override
    public void showChannelAction(boolean isPortraitPop, boolean isFailOperate, DHChannel dhChannel) {
        if (getHostActivity() == null) {
            return;
        }

        ChannelAdapter channelDataImpl = (isPortraitPop ? getChannelSelector() : getChannelSelectPopup()).getAdapter();
        if (channelDataImpl == null || dhChannel == null) {
            return;
        }

        channelDataImpl.updateChannel(dhChannel, isFailOperate);
    }

    @Override
    public void onWindowTap(int win, float x, float y) {
        onWindowSelected(win, true);
    }

    @Override
    protected CommonTitle createTitle(View rootView) {
        return rootView.findViewById(R.id.common_title);
    }

    @SuppressLint("HandlerLeak")
    public void queryAbilitySwitch(final boolean audioEnable, DHDevice deviceInfo, DHChannel channel) {
        // The previous query's handler is cancelled and emptied first. A late reply to an earlier
        // query then cannot show a tip for this one.
        if (reportingHandler != null) {
            reportingHandler.cancel();
            reportingHandler.removeCallbacksAndMessages(null);
            reportingHandler = null;
        }
        int selectedWindowID = videoView.getSelectedWinID();
        final DHChannel mControlChannel = (DHChannel) videoView.getWinObject(selectedWindowID, "channelInfo");
        if (mControlChannel == null) {
            return;
        }
        LoadingDialogHelper.show(requireActivity());
        reportingHandler = new AudioTipHandler(this, audioEnable);
        String abilitySwitch = DHDevice.AbilitysSwitch.audioEncodeControl.name();
        // Devices with AECV3 are queried for the aecv3 switch instead of audio encode control.
        if (mControlChannel.hasAbilityInDevice("AECV3")) {
            abilitySwitch = DHDevice.AbilitysSwitch.aecv3.name();
        }
        ProviderLocator.getDeviceNetProvider().queryAbilityStatus(mControlChannel.getDeviceId(), String.valueOf(mControlChannel.getChannelId()), abilitySwitch, reportingHandler);
    }

    @Override
    protected LCVideoView createVideoView(View rootView) {
        return rootView.findViewById(R.id.video_view);
    }

    @Override
    public void setToolBarsVisible(boolean visible) {
        verticalToolBar.setToolsVisible(visible);
        horizontalToolBar.setToolsVisible(visible);
    }

    @Override
    protected void bindTitleListener(CommonTitle title) {
        super.bindTitleListener(title);
        title.initView(R.drawable.common_image_nav_back, R.drawable.play_module_common_title_setting_selector, R.string.play_module_media_play_live_preview_title);
        title.setIconRight2(R.drawable.play_module_common_title_share_selector);
        title.setIconRight3(R.drawable.play_module_common_title_aihuman);
        title.setVisibleBottom(View.GONE);
        title.setTitleGravity(Gravity.START);
        if (isHideTitle) {
            title.setVisibleRight(View.GONE);
            title.setVisibleRight2(View.GONE);
            title.setVisibleRight3(View.GONE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected PlayCoverAdapter setupVideoView(LCVideoView videoView) {
        // The cover adapter is built with auto play, pop mode and PIP all off. It is also kept as
        // floatWindowController for layout refreshes.
        floatWindowController = new PlayerPlugin(videoView, this, this,
                new CoverViewConfig.Builder().setAutoPlay(false).setPopMode(false).setPipEnabled(false).setActivity(getHostActivity()).build(), isPortraitPipDisabled());
        floatWindowController.bindActivity(getHostActivity());
        return floatWindowController;
    }

    @Override
    public void updateDeleteBar(int win, boolean onDeleteViewPaddingCenter) {
        if (controlLayout != null) {
            TextView textView = controlLayout.findViewById(R.id.delete_view_tv);
            if (onDeleteViewPaddingCenter) {
                // The text's selected state records which mode is shown, so text and color change
                // only on entering or leaving the center. They are not reset on every drag update.
                if (!textView.isSelected()) {
                    textView.setText(R.string.play_module_media_play_delete_bar_loosen);
                    if (controlLayout != null) {
                        controlLayout.setBackgroundColor(controlLayout.getResources().getColor(R.color.c30));
                    }
                    textView.setSelected(true);
                }
            } else {
                if (textView.isSelected()) {
                    if (controlLayout != null) {
                        controlLayout.setBackgroundColor(controlLayout.getResources().getColor(R.color.c10));
                    }
                    textView.setSelected(false);
                    textView.setText(R.string.play_module_media_play_delete_bar_pull);
                }
            }
        }
    }

    @Override
    public void onWindowStopped2(int win) {
        resetPlayViews();
        // A window stopped in controller state 2 is put back to state 0.
        if (2 == videoView.getWinInt(win, "MEDIA_CONTROLLER_STATE")) {
            switchMediaControllerState(0, win);
        }
        ptzButton.setEnabled(false);
        updatePtzState(win, false);
        updateToolBarStates(false, false);
        setRecordPlayState(false, false);
    }

    @Override
    protected void setupViews(LCVideoView videoView) {
        ((PreviewPresenter) getRecordHelper()).bindVideoView(videoView, this, false, channelIds.size() == 1);
    }

    @Override
    public void onWindowPlayStateUpdated(int win) {
        super.onWindowPlayStateUpdated(win);
        ((PlayerPlugin) playController).refreshPlayState(win);
        if (win == videoView.getSelectedWinID()) {
            // Pausing ends any running local recording and disables the record button.
            if (PlayState.PAUSE == videoView.getPlayState(win)) {
                if (videoView.isRecording(win)) {
                    videoView.stopRecord(win);
                }
                verticalToolBar.setRecordPlay(false);
                recordButton.setEnabled(false);
                horizontalToolBar.setRecordPlay(false);
                horizontalToolBar.setRecordEnabled(false);
            } else if (PlayState.PLAYING == videoView.getPlayState(win)) {
                // Holds the play speed, despite the name. Recording is enabled only when the
                // source has fixed speed and is not a cloud record, or when the speed level is 1.
                int mediaControllerState = videoView.getPlaySpeed(win);
                VideoSource player = videoView.getVideoSource(win);
                boolean isCalreRio = player != null && player instanceof CalreRioCamera;
                verticalToolBar.setRecordPlay(true);
                horizontalToolBar.setRecordPlay(true);
                recordButton.setEnabled(!isCalreRio && !player.isSupportSpeedChange() || mediaControllerState == 1);
                horizontalToolBar.setRecordEnabled(!isCalreRio && !player.isSupportSpeedChange() || mediaControllerState == 1);
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void initViews(View rootView) {
        bindViews(rootView);
    }

    public void onDeviceOnlineChanged(boolean isOnLine, String deviceSn) {

        AppLogger.debug("225650", "isOnLine" + isOnLine + deviceSn);
        VideoSource mCLV = null;
        int win = -1;
        if (videoView != null) {
            // Every window source is cast to DeviceCamera. If several windows show the same
            // device, the last match wins.
            for (int i = 0; i < videoView.getCellWindowSize(); i++) {
                if (videoView.getVideoSource(i) != null && deviceSn.equals(((DeviceCamera) videoView.getVideoSource(i)).getDeviceSn())) {
                    mCLV = videoView.getVideoSource(i);
                    win = i;
                }
            }
        }
        if (mCLV != null) {
            DeviceInfoApi cacheManager = ProviderLocator.getDeviceCacheManager();
            DeviceCamera cloudCLV = (DeviceCamera) mCLV;
            DHChannel channelInfo = cacheManager.getChannel(cloudCLV.getDeviceSn(), "" + cloudCLV.getChannelIndex());
            if (channelInfo == null) {
                return;
            }
            DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(channelInfo.getDeviceId());
            if (isOnLine) {
                AppLogger.debug("225650", "mLCVideoView.getPlayState(win) ==null||mLCVideoView.getPlayState(win).equals(PlayState.PLAYING)" + videoView.getPlayState(win));
                AppLogger.debug("225650", "channelInfo.getStauts()" + channelInfo.getStatus() + deviceInfo.getStatus());
                // Status is changed on the cached objects, so other readers of the cache see the
                // change.
                channelInfo.setStatus("online");
                deviceInfo.setStatus("online");
                // A window that is already playing or loading is not refreshed again.
                if (videoView.getPlayState(win).equals(PlayState.PLAYING) || videoView.getPlayState(win).equals(PlayState.LOADING)) {
                    return;
                }
                // In single-window mode only the selected window is visible, so a change on
                // another window is ignored.
                if (videoView.isMaxWindow() && win != videoView.getSelectedWinID()) {
                    return;
                }

                AppLogger.debug("225650", "refreshCurPagePlayersInfos");
                videoView.refreshCurPagePlayersInfos();
            } else {
                channelInfo.setStatus("offline");
                deviceInfo.setStatus("offline");
                // Going offline stops the selected window, not the matched one.
                videoView.stopWindow(videoView.getSelectedWinID());
                AppLogger.debug("225650", "mLCVideoView.getPlayState(win) ==null||mLCVideoView.getPlayState(win).equals(PlayState.PLAYING)" + videoView.getPlayState(win));
                videoView.refreshCurPagePlayersInfos();
            }
            // Tapping the selected window again refreshes the toolbars for its new state.
            onWindowTap(videoView.getSelectedWinID(), 0, 0);
        }
    }
}
