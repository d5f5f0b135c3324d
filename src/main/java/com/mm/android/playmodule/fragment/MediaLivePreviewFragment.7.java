package com.mm.android.playmodule.fragment;

import storage.StoragePermissions;
import dialogs.CommonDialogs;

import account.AccountProvider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import app.playback4.DeviceApi;
import channel.ChannelListPresenter;
import cloud.CloudStorageRouter;
import com.lc.base.permissions.PermissionCallback;
import com.lc.base.permissions.PermissionHelper;
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.lc.stl.exception.BusinessException;
import com.lc.videoview.LCChannel;
import com.lc.videoview.LCPlaySource;
import com.lc.videoview.LCVideoView;
import com.lc.videoview.PlayState;
import com.lc.videoview.PlayTarget;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.HorizontalDefinitionDialog;
import com.mm.android.playmodule.dialog.VerticalDefinitionDialog;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar;
import com.mm.android.playmodule.liveplaybackmix.PanoramaViewFragment;
import com.mm.android.playmodule.liveplaybackmix.PlaybackController;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.ui.HorizontalToolBar;
import com.mm.android.playmodule.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.DHResolutionsElement;
import com.mm.android.unifiedapimodule.entity.message.UniAlarmMessageType;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import controller.PlayCoverController;
import controller.PlayWindowController;
import definition.DefinitionAdapter;
import definition.DefinitionSelectListener;
import device.DeviceControlHelper;
import handler.ResultHandler;
import helper.ChannelSettingHelper;
import helper.DeviceNavigator;
import helper.PlayHelper;
import helper.PlayStatistics;
import helper.UrlRouter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import log.Logger;

import preferences.PreferencesManager;

import preview.PlaybackCallback;
import preview.PreviewCallback;
import preview.PreviewContract;
import preview.PreviewPresenter;

import resource.AppResources;

import task.BusinessTask;

import util.ViewUtils;

import videoplay.VideoPlayListener;

import window.PlayWindowListener;

/**
 * Live preview screen: routes toolbar and view clicks, device broadcasts and returning activity
 * results to the selected play window.
 */
@SuppressLint("HandlerLeak")
public class MediaLivePreviewFragment extends MediaPlayBaseFragment implements PlayWindowListener,
        ChannelListPresenter.ChannelListListener, PanoramaViewFragment.PanoramaListener, PreviewContract.ViewListener,
        ThumbImageView.ThumbListener, VideoEncryptInputDialog.InputListener,
        View.OnClickListener, PreviewCallback, PlaybackCallback, VideoPlayListener,
        DefinitionAdapter.ItemListener {
    private ImageViewWithTextLabelLayout whiteLightButton;
    private RelativeLayout contentLayout;
    private DateSeekBar dateSeekBar;
    private ImageView cloudTabIcon;
    private PlaybackController playbackController;
    private ImageView landscapeSirenButton;
    private List<String> channelIds;
    private ImageView landscapeWhiteLightButton;
    private DHChannel currentChannel;
    private ImageView landscapeMoreButton;
    private DHDevice currentDevice;
    private TextView pageText;
    private TextView bottomText;
    private LinearLayout landscapeRightButtonLayout;
    private VerticalDefinitionDialog verticalDefinitionDialog;
    private HorizontalDefinitionDialog horizontalDefinitionDialog;
    private VerticalToolBar verticalToolBar;
    PlayWindowController floatWindowController;
    private HorizontalToolBar horizontalToolBar;
    private RelativeLayout bottomLayout;
    boolean isPipRequested;  // 是否请求了画中画
    private RelativeLayout cloudTipLayout;
    private ImageView cloudCloseIcon;
    private ImageViewWithTextLabelLayout talkButton;
    private TextView cloudStatusTimeText;
    private ThumbImageView thumbImageView;
    private ChannelSettingHelper channelSettingHelper;
    private RelativeLayout definitionCheckLayout;
    private ImageViewWithTextLabelLayout ptzButton;
    private LinearLayout audioLayout;
    private TextView continueAlarmRecordText;
    private DeviceControlHelper deviceControlHelper;
    private Rudder rudder;
    private ImageViewWithTextLabelLayout sirenButton;
    private int currentWinId = 0;
    private Calendar selectedCalendar = Calendar.getInstance();
    private boolean isPending = false;

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        // The selector reload is skipped while detached, but the offline check below still runs.
        if ("DEVICE_LIST_CHANGED".equals(intent.getAction())) {
            if (getActivity() != null) {
                getChannelSelector().reload(AppResources.getAppContext());
            }
            // Only offline and offlineNotify messages forward the sncode. Other list changes just
            // reload the channel selector.
            if (intent.getExtras() != null && (UniAlarmMessageType.offline.name().equalsIgnoreCase(intent.getExtras().getString("msg_type"))
                    || UniAlarmMessageType.offlineNotify.name().equalsIgnoreCase(intent.getExtras().getString("msg_type")))) {
                String uuid = intent.getStringExtra("sncode");
                sendControlRequest("DEVICE_LIST_CHANGED", uuid);
            }
        } else if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction())) {
            // Without extras the close-state change is ignored. A missing CAMERA_CLOSE_STATE key
            // reads as false.
            if (intent.getExtras() == null) {
                return;
            }
            boolean state = intent.getExtras().getBoolean("CAMERA_CLOSE_STATE");
            String uuid = intent.getStringExtra("sncode");
            sendControlRequestWithFlag("DEVICE_CAMERA_CLOSE_STATE_CHANGE", uuid, state);
        }
    }

    @Override
    public void setControlsVisible(boolean force, boolean visible) {
        // in portrait the control bar is only touched when forced
        if (fullScreen || force) {
            PlayHelper.setToolbarVisible(getHandler(), visible);
        }
    }

    @Override
    public void onWindowChanged(int winId) {
        // 仅处理当前选中的窗口
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        // Channel and device are cleared together. Click handlers that test currentChannel rely on
        // currentDevice being set whenever currentChannel is.
        currentChannel = null;
        currentDevice = null;
        resetTitleBar();
        updateToolBarStates(false, false);
        verticalToolBar.setState(257);
        horizontalToolBar.setState(257);
        hidePortraitControls();
        setLabelsEnabled(false, false, false);

        // 对讲和对讲文字都在一个地方
        talkButton.setVisibility(View.GONE);
        horizontalToolBar.setTalkVisibility(false);
        ViewUtils.setTextEnabled(false, continueAlarmRecordText);

        audioLayout.setEnabled(false);
        horizontalToolBar.setAudioEnabled(false);
        showPanoramaView(winId);
        updatePtzState(winId, false);
        ptzButton.setVisibility(View.INVISIBLE);

        // getPlayerListener must return a PlayWindowController here; the cast throws otherwise.
        // The controller is told only after the view state has been reset.
        PlayWindowController controller = (PlayWindowController) getPlayerListener();
        controller.onWindowCleared(winId);

        if (deviceControlHelper != null) {
            deviceControlHelper.reset();
        }
    }

    /**
     * Record info is stored under the lowercase key "recordinfo", then the source is set for the
     * same window.
     */
    public void setPlayInfo(int winId, LCPlaySource playSource, RecordInfo data) {
        videoView.setWindowData(winId, "recordinfo", data);
        videoView.setPlaySource(winId, playSource);
    }

    @Override
    public void onPreviewIdle() {

    }

    @Override
    public void onTalkRequest(int windowId, String timeInfo) {
        if (windowId != videoView.getSelectedWinID())
            return;

        DHDevice device = (DHDevice) videoView.getWindowData(windowId, "deviceInfo");
        DHChannel channel = (DHChannel) videoView.getWindowData(windowId, "channelInfo");

        // Talk starts only for a valid window. Device or channel read above may be null and are
        // passed through unchanged.
        if (videoView.isWindowValid(windowId)) {
            PreviewPresenter presenter = (PreviewPresenter) getPresenter();
            presenter.startTalk(videoView, windowId, device, channel, timeInfo);
        }
    }

    @Override
    public void onP2pTalk(int windowId, int trackId) {
        PlayHelper.reportTalk("p2pTalk", windowId, videoView, trackId);
    }


    /**
     * 工具栏被单击
     *
     * @param btn   被点击的按钮
     * @param state 被点击的工具项
     */
    @Override
    public void onToolbarClick(View btn, int state) {
        // Not forced, so in portrait this leaves the control bar untouched.
        setControlsVisible(false, true);

        switch (state) {
            case 0:
                enterFullscreen();
                return;
            case 1: {
                // 清晰度切换
                if (verticalDefinitionDialog != null) {
                    verticalDefinitionDialog.dismiss();
                    verticalDefinitionDialog = null;
                }
                if (horizontalDefinitionDialog != null) {
                    horizontalDefinitionDialog.dismiss();
                    horizontalDefinitionDialog = null;
                }
                final DHChannel channel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
                final PlayTarget playerInfo = videoView.getPlayTarget(videoView.getSelectedWinID());
                // The picker is offered only for a live target with channel info; otherwise the
                // click does nothing.
                if (channel != null && playerInfo instanceof LCChannel) {
                    if (isLandscapeMode()) {
                        horizontalDefinitionDialog = new HorizontalDefinitionDialog(getActivity(),
                                channel.getResolutionsElementList(),
                                ((LCChannel) playerInfo).getResolutionsElement(),
                                new DefinitionSelectListener() {
                                    @Override
                                    public void onSelected(DHResolutionsElement element) {
                                        applyResolution(MediaLivePreviewFragment.this, element);
                                    }
                                });
                        horizontalDefinitionDialog.show(getDialogParent());
                        return;
                    }
                    verticalDefinitionDialog = new VerticalDefinitionDialog(getActivity(),
                            channel.getResolutionsElementList(),
                            ((LCChannel) playerInfo).getResolutionsElement(),
                            new DefinitionSelectListener() {
                                @Override
                                public void onSelected(DHResolutionsElement element) {
                                    applyResolution(MediaLivePreviewFragment.this, element);
                                }
                            });
                    verticalDefinitionDialog.show();
                }
                break;
            }
            case 2:
                toggleSelectedWindowAudio();
                return;
            case 3:
                showMoreOptions();
                return;
            case 4:
                togglePtzControl();
                return;
            case 5:
                // During an active call a notice replaces the talk request. If the fragment is
                // detached, the switch breaks without showing anything or asking for the
                // microphone.
                if (AccountProvider.getInstance().isCallActive(6)) {
                    if (getActivity() != null) {
                        List<CommonDialogBtnInfo> btnList = new ArrayList<>();
                        btnList.add(CommonDialogBtnInfo.Companion.create(AppResources.getString(R.string.common_i_know), null));
                        CommonDialogs.show(getActivity(), dialog -> {
                            dialog.setTitle(AppResources.getString(R.string.common_notice))
                                    .setMessage(AppResources.getString(R.string.play_camera_calling_not_support_intercom_tips))
                                    .setButtons(btnList);
                            return null;
                        });
                        return;
                    }
                    break;
                }
                PermissionHelper.request(this, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        onRecordPermissionGranted(MediaLivePreviewFragment.this);
                    }
                });
                return;
            case 6:
                StoragePermissions.request(this, () -> takeSnapshotPortrait());
                return;
            case 7:
                StoragePermissions.request(this, () -> toggleRecord());
                return;
            case 8: {
                int playerWndID = videoView.getSelectedWinID();
                if (videoView.getPlayState(playerWndID) == PlayState.PLAYING) {
                    // 窗口正在播放，暂停播放
                    videoView.pause(playerWndID);
                    DHChannel selectedWindowChannel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
                    // With no channel info the window stays paused but no pause statistic is sent.
                    if (selectedWindowChannel == null) {
                        break;
                    }
                    PlayStatistics.reportPause(selectedWindowChannel,
                            "scReal",
                            "clickPause",
                            "videoLog",
                            AccountProvider.getInstance().getAccountId(),
                            fullScreen ? "a02" : "a01",
                            getContext());
                    return;
                }
                // Both cover checks assume playController is a PlayCoverController; the cast
                // throws otherwise. A locked cover takes precedence over a merely visible one.
                boolean isCoverLocked = ((PlayCoverController) playController).isCoverLocked(videoView.getSelectedWinID());
                boolean isCoverVisible = ((PlayCoverController) playController).isCoverVisible(videoView.getSelectedWinID());
                if (isCoverLocked) {
                    sendPlayMessage(260, videoView.getSelectedWinID());
                    return;
                }
                if (isCoverVisible) {
                    sendPlayMessage(261, videoView.getSelectedWinID());
                    return;
                }
                // The user-stop flag is cleared before resuming so the window is no longer treated
                // as stopped by the user.
                videoView.setWindowProperty(playerWndID, "lc.player.property.STOP_BY_USER", false);
                resumePlay(playerWndID, videoView.getPlayTarget(playerWndID));
                DHChannel selectedWindowChannel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
                if (selectedWindowChannel == null) {
                    break;
                }
                PlayStatistics.reportPlay(selectedWindowChannel,
                        "scReal",
                        "clickPlay",
                        "videoLog",
                        AccountProvider.getInstance().getAccountId(),
                        fullScreen ? "a02" : "a01",
                        this.videoView.getContext());
                return;
            }
            case 9: {
                int playerWndID = videoView.getSelectedWinID();
                PlayTarget player = videoView.getPlayTarget(playerWndID);

                // Any non-live target goes to playback pause handling; a null target falls through
                // to the live pause/resume path.
                if (player != null && !(player instanceof LCChannel)) {
                    togglePlaybackPause();
                    return;
                }
                if (videoView.getPlayState(playerWndID) == PlayState.PLAYING) {
                    videoView.pause(playerWndID);
                    return;
                }
                videoView.setWindowProperty(playerWndID, "lc.player.property.STOP_BY_USER", false);
                resumePlay(playerWndID, player);
                return;
            }
            case 10:
                openContinueAlarmRecord();
                return;
            case 11:
                backToLive();
                return;
            case 13:
                changePlaySpeed();
                return;
            // States not listed, such as 12, fall through and do nothing.
            default:
                break;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isAdded())
            return;

        // fullScreen is derived from the current orientation before handleOrientationChange and
        // initLayout, which run with this value.
        fullScreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        handleOrientationChange(getResources().getConfiguration());
        initLayout();
        // channelIds must be set before this point; a null list throws here.
        if (channelIds.size() == 1) {
            pageText.setText("1/1");
            bottomText.setText("1/1");
        }
        if (getArguments() != null && getArguments().containsKey("CHANNEL_UUID_ARRAY")) {
            // 通道列表需要在子线程中加载
            new Thread(new Runnable() {
                @Override
                public void run() {
                    applySplitWindowList(MediaLivePreviewFragment.this, getChannelIds(MediaLivePreviewFragment.this));
                    initChannelsAfterLoad(MediaLivePreviewFragment.this);
                }
            }).start();
        } else {
            initChannelList(channelIds);
            updateUhdResolutions();
        }
        requestPlayChannels(0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.info("LC.MediaLivePreviewFragment", "onActivityResult");
        // A result that arrives while isFastClick reports true is dropped entirely, including the
        // super.onActivityResult call at the end.
        if (ViewUtils.isFastClick()) {
            return;
        }

        if (requestCode == 513 ||
                requestCode == 514 ||
                requestCode == 516 ||
                requestCode == 515 ||
                requestCode == 520) {
            // 刷新列表
            if (getActivity() != null) {
                getChannelSelector().reload(AppResources.getAppContext());
            }
            int windowId = videoView.getSelectedWinID();

            if (requestCode == 514 && resultCode == Activity.RESULT_OK) {
                // Assumes a RESULT_OK reply to 514 carries extras with a Serializable "calendar";
                // a missing one leaves selectedCalendar null and the comparison below throws.
                Bundle bundle = data.getExtras();
                selectedCalendar = (Calendar) bundle.getSerializable("calendar");
                Calendar localNowCalendar = getRecordCalendar(windowId);
                long timeOffset;
                // Offset rule: -1 when the chosen instant is later than the window's record
                // calendar, 0 when they match to the millisecond, -2 when it is earlier. For
                // example, window at 10:00 and chosen 11:00 gives -1.
                if (localNowCalendar.getTime().getTime() < selectedCalendar.getTime().getTime()) {
                    timeOffset = -1;
                } else if (localNowCalendar.getTime().getTime() == selectedCalendar.getTime().getTime()) {
                    timeOffset = 0;
                } else {
                    timeOffset = -2;
                }

                // 是否打开公有云
                boolean isOpenPublicCloud = bundle.getBoolean("IS_DEFAULT_SHOW_CLOUD");
                // IS_DEFAULT_SHOW_CLOUD chooses public cloud records; absent or false means
                // device-local records.
                RecordInfo.RecordType recordType = isOpenPublicCloud ? RecordInfo.RecordType.PublicCloud : RecordInfo.RecordType.DeviceLocal;
                updateRecordCalendar(selectedCalendar, timeOffset, videoView.getSelectedWinID(), recordType, false);
            } else {
                // 其它返回
                if (playbackController != null && !(videoView.getPlayTarget(windowId) instanceof LCChannel)) {
                    // Other results refresh the playback calendar only for non-live windows,
                    // reusing the record type stored under the RecordType simple class name with
                    // offset 0.
                    RecordInfo.RecordType recordType = (RecordInfo.RecordType) videoView.getWindowData(windowId, RecordInfo.RecordType.class.getSimpleName());
                    updateRecordCalendar(getRecordCalendar(windowId), 0, windowId, recordType, true);
                }

                if (requestCode == 520) {
                    if (channelSettingHelper != null && currentChannel != null) {
                        channelSettingHelper.refresh(currentChannel);
                    }
                }
            }

            // Every listed request code ends with a refresh of all windows.
            videoView.refreshWindows();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onBackPressed() {

        // Back handling order: record calendar, overlay, attachment check, landscape exit, then
        // the base handler. The calendar case consumes back even when nothing is on the back
        // stack.
        if (PlayHelper.isFragmentShowing(getActivity(), RecordCalendarFragment.class.getSimpleName())) {
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
            return true;
        }
        if (isOverlayShowing()) {
            closeOverlay();
            return true;
        }

        if (!isAdded()) {
            return false;
        }

        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        Logger.info("back_test", "onBackPressed: " + mConfiguration);

        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The screen lock is released before leaving fullscreen so the orientation change is
            // not blocked.
            if (isLandscapeLocked()) {
                toggleScreenLock();
            }
            exitFullscreen();

            if (videoView != null) {
                floatWindowController.hideFloatWindow(videoView.getSelectedWinID());
            }

            return true;
        }

        return handleBackPressed();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Logger.logParts("cacheLog javassist", "_", getClass().getSimpleName(),
                Thread.currentThread().getId(), "onClick ", view.getTag());

        int i = view.getId();
        if (i == R.id.tv_talk) {
            // Same call check as toolbar state 5; here a detached fragment simply does nothing.
            if (AccountProvider.getInstance().isCallActive(6)) {
                if (getActivity() != null) {
                    List<CommonDialogBtnInfo> btnList = new ArrayList<>();
                    btnList.add(CommonDialogBtnInfo.Companion.create(AppResources.getString(R.string.common_i_know), null));
                    CommonDialogs.show(getActivity(), dialog -> {
                        dialog.setTitle(AppResources.getString(R.string.common_notice))
                                .setMessage(AppResources.getString(R.string.play_camera_calling_not_support_intercom_tips))
                                .setButtons(btnList);
                        return null;
                    });
                }
            } else {
                PermissionHelper.request(this, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        onRecordPermissionGranted(MediaLivePreviewFragment.this);
                    }
                });

            }

        } else if (i == R.id.tv_capture) {
            // Snapshot and local recording run only after storage permission is granted.
            StoragePermissions.request(this, () -> takeSnapshot());
        } else if (i == R.id.tv_record) {
            StoragePermissions.request(this, () -> startLocalRecord());

        } else if (i == R.id.iv_landscape_preview_back) {
            onLandscapeBackClick();

        } else if (i == R.id.iv_landscape_preview_share) {
            onLandscapeShareClick();
        } else if (i == R.id.iv_landscape_fourscreen) {
            switchToFourScreen();
        } else if (i == R.id.iv_landscape_lock) {
            toggleScreenLock();
        } else if (i == R.id.iv_landscape_pip) {
            // The flag is set before leaving fullscreen so the exit can see that
            // picture-in-picture was asked for.
            isPipRequested = true;
            exitFullscreen();
        } else if (i == R.id.iv_ptz_btn) {
            // A fast repeat tap on PTZ is tracked but otherwise ignored. Every early return in
            // this method calls the tracker itself, because the call at the end is skipped.
            if (ViewUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            togglePtzControl();

        } else if (i == R.id.tv_go_to_continue_alarm_record) {
            openContinueAlarmRecord();
        } else if (i == R.id.iv_back_to_live) {
            backToLive();
        } else if (i == R.id.iv_last_day_record_video) {
            showPreviousDayRecord();
        } else if (i == R.id.iv_next_day_record_video) {
            showNextDayRecord();
        } else if (i == R.id.iv_go_to_alarm_record) {
            openAlarmRecord();
        } else if (i == R.id.tv_date) {
            showDatePicker();

        } else if (i == R.id.rl_go_to_cloud_record) {
            // The window mode is set before opening record playback.
            videoView.setWindowMode(currentWinId, 1);
            openRecordPlayback(true);
        } else if (i == R.id.rl_go_to_device_record) {
            videoView.setWindowMode(currentWinId, 1);
            openRecordPlayback(false);
        } else if (i == R.id.iv_landscape_record_tab) {
            setControlsVisible(false, true);
            videoView.setWindowMode(currentWinId, 1);
            // Opens cloud playback only when the cloud tab icon is not selected.
            openRecordPlayback(!cloudTabIcon.isSelected());
        } else if (i == R.id.iv_siren && deviceControlHelper != null) {
            setControlsVisible(false, true);
            deviceControlHelper.setSirenOn(!sirenButton.isSelected());
        } else if (i == R.id.iv_white_light && deviceControlHelper != null) {
            setControlsVisible(false, true);
            deviceControlHelper.setWhiteLightOn(!whiteLightButton.isSelected());
        } else if (i == R.id.iv_landscape_more && deviceControlHelper != null) {
            setControlsVisible(false, true);
            deviceControlHelper.showMore();
        } else if (i == R.id.iv_landscape_siren && deviceControlHelper != null) {
            setControlsVisible(false, true);
            deviceControlHelper.setSirenOn(!landscapeSirenButton.isSelected());
        } else if (i == R.id.iv_landscape_white_light && deviceControlHelper != null) {
            setControlsVisible(false, true);
            deviceControlHelper.setWhiteLightOn(!landscapeWhiteLightButton.isSelected());
        } else if (i == R.id.iv_landscape_speed_change) {
            setControlsVisible(false, true);
            changePlaySpeed();
        } else if (i == R.id.tv_landscape_preview_device_share || i == R.id.tv_preview_device_share) {
            if (currentChannel != null) {
                DeviceNavigator.openLivePreview(getActivity(), currentChannel.getDeviceId(),
                        currentChannel.getChannelIdInterValue(), 513);
            }
            landscapeRightButtonLayout.setVisibility(View.GONE);

        } else if (i == R.id.tv_landscape_preview_shortcut || i == R.id.tv_preview_shortcut) {
            createShortcut();
            landscapeRightButtonLayout.setVisibility(View.GONE);
        } else if (i == R.id.iv_cloud_close) {

            // The tip is hidden even when no channel is selected. The pop status is sent only when
            // currentChannel is set, and currentDevice is dereferenced on that basis.
            cloudTipLayout.setVisibility(View.GONE);
            if (currentChannel == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            DeviceApi api = new DeviceApi();
            ResultHandler handler = new ResultHandler() {
                @Override
                public void handleBusiness(Message msg) {
                }
            };

            String deviceID = currentDevice.getDeviceId();
            String channel = currentChannel.getChannelId();
            // The handler ignores the result, so a failed request leaves no trace in the UI.
            new BusinessTask(handler) {
                @Override
                public void doTask() throws BusinessException {
                    api.setPopStatus(deviceID, null, channel, "vasStatus", getCurrentTitle(MediaLivePreviewFragment.this), 15000);
                }
            };

        } else if (i == R.id.lay_cloud_store) {
            if (currentChannel == null || getActivity() == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (view.getTag() != null && view.getTag() instanceof String) {

                Logger.info("29217", "onClick(MediaLivePreviewFragment.java:1455)------->>" + (String) (view.getTag()));
                Bundle bundle = new Bundle();
                // Parameters are joined with "&", so the tag is expected to already hold a query
                // string. The timestamp makes each opened URL distinct.
                String url = view.getTag() + "&timestamp=" + System.currentTimeMillis() + "&enter_from=live_view";
                bundle.putString("url", url);
                UrlRouter.INSTANCE.openUrl(getActivity(), url, bundle);
            } else {
                CloudStorageRouter.Companion.get().openCloudStorage(getActivity(), "", currentChannel.getDeviceId(),
                        currentChannel.getChannelId(), "live_view", "");
            }


        } else if (i == R.id.tv_btn_confirm) {
            // 选择软解码并关闭提示
            PreferencesManager.getInstance().putString("decode_type", "soft_decode");
            PreferencesManager.getInstance().putBoolean("has_definition_checked", true);
            definitionCheckLayout.setVisibility(View.GONE);
            if (videoView != null) {
                videoView.applyDefinition();
                // In split mode the selected window also gets message 258 after the new decode
                // type is applied.
                if (videoView.isSplitEnabled()) {
                    sendPlayMessage(258, videoView.getSelectedWinID());
                }
            }

        } else if (i == R.id.tv_btn_cancel) {
            // Cancelling stores hard decoding and marks the prompt as answered without reapplying
            // the definition.
            PreferencesManager.getInstance().putString("decode_type", "hard_decode");
            PreferencesManager.getInstance().putBoolean("has_definition_checked", true);
            definitionCheckLayout.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
