package com.mm.android.playmodule.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import authority.ChannelRecordAuthority;
import callback.BaseCallback;
import channel.ChannelSelector;
import calrerio.CalreRioHelper;
import com.lc.videoview.LCChannel;
import com.lc.videoview.PlaySource;
import com.lc.videoview.PlayState;
import com.lc.videoview.command.CalreRioCamera;
import com.lc.videoview.command.DevRecordCamera;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.business.event.CloudStorageEvent;
import com.mm.android.business.event.DeviceStateEvent;
import com.mm.android.business.event.PowerStatusEvent;
import com.mm.android.business.event.RemoveCalreRioEvent;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar;
import com.mm.android.playmodule.liveplaybackmix.PanoramaViewFragment;
import com.mm.android.playmodule.liveplaybackmix.PlaybackHelper;
import com.mm.android.playmodule.pip.PiPControler;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.message.UniAlarmMessageType;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import appcontext.AppContextHolder;
import control.ControlPanel;
import java.util.HashMap;
import app.log.report.AppLogger;
import mapper.RecordMapper;
import message.MessageEvent;
import messaging.BaseEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.player.cover.PlayCoverAdapter;
import playcontrol.PlayerPlugin;
import playutil.ChannelSelectHelper;
import app.media2.IdUtil;
import app.media2.PlayEventReporter;
import preview.BackgroundTask;
import preview.CacheKeys;
import preview.PreviewManager;
import preview.PreviewPresenter;
import app.provider.ProviderLocator;
import app.host.UserSession;
import toast.ToastUtils;
import ui.wrapper.ViewWrapper;

/**
 * Live preview screen. It reacts to lifecycle, orientation and PiP changes, event-bus messages and
 * player callbacks for the windows of the video view.
 */
@SuppressLint("HandlerLeak")
public class MediaLivePreviewFragment extends MediaPlayBaseFragment implements RecordMapper, ChannelSelector.OnChannelSelectListener,
        PanoramaViewFragment.OnPageSelectedListener, PreviewManager.Listener, ThumbImageView.OnThumbListener,
        VideoEncryptInputDialog.OnInputListener, View.OnClickListener,
        CacheKeys, BackgroundTask, BaseCallback, ControlPanel.Listener {

    /**
     * Device keys whose tip has been shown. Any entry, whatever its Boolean, stops the tip from
     * showing again.
     */
    private final HashMap<String, Boolean> shownDeviceTips = new HashMap<>();
    PlayerPlugin floatWindowController;
    PiPControler pipController;
    private long lastClickTime = System.currentTimeMillis();
    private DateSeekBar dateSeekBar;
    private Runnable hideControlsTask;
    private ImageView contentView;
    private ImageView arButton;
    private TextView pageText;
    private TextView bottomText;
    private CountDownTimer pauseTimer = null;
    private RelativeLayout bottomLayout;
    private PlaybackHelper playbackController;
    private TextView cloudStatusTagText;
    private ThumbImageView thumbImageView;
    private ChannelSelectHelper channelSelector;
    private CalreRioHelper calreRioHelper;
    private RecordInfo recordInfo;
    private Rudder rudder;
    private TextView playerTimeText;

    private ChannelSelector channelSelectPopup;

    private RecyclerView alarmPicList;

    private DHDevice currentDevice;

    private DHChannel currentChannel;

    /**
     * Read and cleared on the next configuration change, which then enters PiP.
     */
    boolean isPipRequested;
    private boolean isPending = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickEvent(ViewWrapper viewWrapper) {
        if (viewWrapper == null || viewWrapper.getView() == null) {
            return;
        }
        if (viewWrapper.getView().getId() == R.id.iv_pano_view_close || viewWrapper.getView().getId() == R.id.iv_ptz_close) {
            // Closing the panorama or PTZ view reports the PTZ click with the milliseconds elapsed
            // since lastClickTime. It then returns the selected window to the panorama view and
            // turns PTZ off.
            DHChannel dhChannel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
            if (dhChannel != null) {
                PlayEventReporter.reportPtz(dhChannel, "scReal", "clickPtz", "videoLog", UserSession.getInstance().getUserId(), String.valueOf((System.currentTimeMillis() - lastClickTime)), getContext());
                int index = videoView.getSelectedWinID();
                showPanoramaView(index);
                updatePtzState(index, false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudStorageOpened(CloudStorageEvent event) {
        if (videoView != null) {
            int winId = videoView.getSelectedWinID();
            DHChannel dhChannel = (DHChannel) videoView.getWindowData(winId, "channelInfo");
            if (dhChannel == null) {
                return;
            }
            DHChannel.StorageStatus notExist = DHChannel.StorageStatus.notExist;
            // Both notExist and expired count as having no storage plan.
            boolean strategyStatusNotExist = notExist.name().equals(dhChannel.getStorageStrategyStatus()) || DHChannel.StorageStatus.expired.name().equals(dhChannel.getStorageStrategyStatus()) ? true : false;
            try {
                DHChannel mDhChannel = ProviderLocator.getDeviceCacheManager().getChannel(dhChannel.getDeviceId(), dhChannel.getChannelId());
                // A channel missing from the cache counts as having no plan, so mDhChannel is
                // never stored as null below.
                boolean localStrategyStatusNotExist = mDhChannel == null || notExist.name().equals(mDhChannel.getStorageStrategyStatus()) || DHChannel.StorageStatus.expired.name().equals(mDhChannel.getStorageStrategyStatus()) ? true : false;
                // The cached channel is swapped in and the record calendar reloaded only when the
                // window's copy has no plan and the cache now has one.
                if (strategyStatusNotExist && !localStrategyStatusNotExist) {
                    videoView.setWindowData(winId, "channelInfo", mDhChannel);
                    RecordInfo.RecordType recordType = (RecordInfo.RecordType) videoView.getWindowData(winId, RecordInfo.RecordType.class.getSimpleName());
                    updateRecordCalendar(getRecordCalendar(winId), 0, winId, recordType, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This is set first because the toolbar updates and the reports below read it.
        fullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        AppLogger.i("onConfigurationChanged", "newConfig.orientation: " + newConfig.orientation + " mIsFullScreen: " + fullScreen);

        updateMiniToolbarVisibility();

        arButton.setSelected(false);
        handleOrientationChange(newConfig);
        updateToolbarVisibility();
        dismissDialogs();

        if (thumbImageView != null) {
            thumbImageView.refresh();
        }

        if (!fullScreen) {
            DHChannel dhChannel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
            if (dhChannel == null) {
                return;
            }
            PlayEventReporter.reportHorizontalScreen(dhChannel, "scReal", "clickHS", "videoLog", UserSession.getInstance().getUserId(), "a02", getContext());
        } else {
            DHChannel dhChannel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
            if (dhChannel == null) {
                return;
            }
            PlayEventReporter.reportHorizontalScreen(dhChannel, "scReal", "clickHS", "videoLog", UserSession.getInstance().getUserId(), "a01", getContext());
        }
        super.onConfigurationChanged(newConfig);

        // The request is consumed once, because the flag is cleared before posting. Entering PiP
        // is posted 100 ms later, so it runs after this configuration change, including the super
        // call, has been handled.
        if (this.isPipRequested) {
            this.isPipRequested = false;
            this.contentView.postDelayed(new Runnable() {
                @Override
                @RequiresApi(api = 26)
                public void run() {
                    enterPipMode();
                }
            }, 100);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a host activity, the channel popup is not created.
        if (getHostActivity() == null) {
            return;
        }

        getChannelSelectPopup();
    }

    @Override
    public void onDestroy() {
        AppLogger.d("LC.MediaLivePreviewFragment", "onDestroy");
        // Each helper is released and its field nulled, so later callbacks find it gone.
        if (pipController != null) {
            pipController.release();
            pipController = null;
        }
        channelSelector.release();
        requestAutoOrientation();
        if (playbackController != null) {
            playbackController.release();
            playbackController = null;
        }
        if (getRudder() != null) {
            getRudder().release();
        }
        PreviewManager.getInstance().clear();
        if (calreRioHelper != null) {
            calreRioHelper.release();
            calreRioHelper = null;
        }
        DateSeekBar dateSeekBar = this.dateSeekBar;
        if (dateSeekBar != null) {
            dateSeekBar.release();
        }
        if (bottomLayout != null) {
            bottomLayout.setLayoutTransition(null);
        }
        // Callbacks are removed before the task is dropped, since removeCallbacks needs the same
        // Runnable instance.
        if (bottomText != null) {
            bottomText.removeCallbacks(hideControlsTask);
        }
        if (pageText != null) {
            pageText.removeCallbacks(hideControlsTask);
        }
        hideControlsTask = null;
        channelSelectPopup = null;

        if (alarmPicList != null) {
            // The adapter is detached from the list before the list reference is dropped.
            alarmPicList.setAdapter(null);
            alarmPicList = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDevPasswordStart(int winId) {
        super.onDevPasswordStart(winId);
        AppLogger.w("303828", "老设备二合一实时 onDevPasswordStart");
        ((PlayCoverAdapter) getPlayController2()).setCoverEnabled(winId, true);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onMessageEvent(BaseEvent event) {
        if (event == null || TextUtils.isEmpty(event.getAction())) {
            return;
        }
        if (event instanceof MessageEvent) {
            // Sound messages are passed on only while a cloud record helper exists.
            if ("event_message_sound_camera_received".equals(event.getAction()) && calreRioHelper != null) {
                BaseBundle baseBundle = ((MessageEvent) event).getBundle();
                String msgType = baseBundle.getString("msgType");
                String did = baseBundle.getString("msgDeviceId");
                calreRioHelper.onSoundMessage(msgType, did);
            } else if ("event_message_refresh_channel_list".equals(event.getAction())) {
                if (getHostActivity() != null) {
                    getChannelSelector().refreshChannels(AppContextHolder.getContext());
                }
            } else if ("event_device_status_changed".equals(event.getAction())) {
                BaseBundle bundle = ((MessageEvent) event).getBundle();
                if (bundle != null) {
                    String did = bundle.getString("did");
                    String pid = bundle.getString("pid");
                    String status = bundle.getString("status");
                    // The status is matched case-insensitively against the online and offline
                    // names; any other value is ignored.
                    if (UniAlarmMessageType.online.name().equalsIgnoreCase(status)) {
                        onDeviceOnlineChanged(true, did);
                    } else if (UniAlarmMessageType.offline.name().equalsIgnoreCase(status)) {
                        onDeviceOnlineChanged(false, did);
                    }
                }
            }
        } else if (event instanceof BusinessEvent) {
            if (BusinessEvent.MODE_CHANGED.equals(event.getAction()) && calreRioHelper != null) {
                BaseBundle bundle = ((BusinessEvent) event).getBundle();
                String id = bundle.getString("device_id");
                String errCode = bundle.getString("mode");
                calreRioHelper.onModeChanged(id, errCode);
            } else if (BusinessEvent.TLS_CHANGED.equals(event.getAction())) {
                BaseBundle bundle = ((BusinessEvent) event).getBundle();
                if (bundle != null && videoView != null) {
                    int winId = videoView.getSelectedWinID();
                    String deviceId = bundle.getString("device_id");
                    DHDevice currentDevice = (DHDevice) videoView.getWindowData(winId, "deviceInfo");
                    DHDevice newDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                    // TLS is updated only for the device shown in the selected window, and only
                    // when the cache holds that device.
                    if (!TextUtils.isEmpty(deviceId) && newDevice != null && currentDevice != null) {
                        if (deviceId.equalsIgnoreCase(currentDevice.getDeviceId())) {
                            currentDevice.setTlsEnable(newDevice.isTlsEnable());
                            videoView.setWindowData(winId, "deviceInfo", currentDevice);

                            PlaySource player = videoView.getPlaySource(winId);
                            // Only live channels and device records take the flag; other play
                            // sources are left as they are.
                            if (player instanceof LCChannel) {
                                ((LCChannel) player).setTlsEnable(newDevice.isTlsEnable());
                            } else if (player instanceof DevRecordCamera) {
                                ((DevRecordCamera) player).setTlsEnable(newDevice.isTlsEnable());
                            }
                        }
                    }
                }
            } else if (TextUtils.equals("evEnterPip", event.getAction())) {
                enterPipMode();
            } else if (TextUtils.equals("evPipPlay", event.getAction())) {
                AppLogger.v("onMessageEvent - pipPlayPlay - isInPipMode: " + getPipController().isInPipMode());
                // In PiP the action button switches to pause. Outside PiP, only landscape shows
                // the PiP button and notifies the float window controller.
                if (getPipController().isInPipMode()) {
                    getPipController().showPauseAction(R.drawable.ic_pause_24dp, "");
                } else {
                    AppLogger.v("onMessageEvent - pipPlayPlay - isLandscapeMode: " + isLandscapeMode());
                    if (isLandscapeMode()) {
                        updatePipButtonVisibility(true);
                        if (videoView != null) {
                            floatWindowController.onPipPlay(videoView.getSelectedWinID());
                        }
                    }
                }
            } else if (TextUtils.equals("evPipPause", event.getAction())) {
                AppLogger.v("onMessageEvent - pipPlayPause");
                if (getPipController().isInPipMode()) {
                    getPipController().showPlayAction(R.drawable.ic_play_24dp, "");
                } else if (isLandscapeMode()) {
                    // Outside PiP, a pause in landscape hides the content view.
                    contentView.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(event.getAction(), "share_device_cancel")) {
                BaseBundle bd = ((BusinessEvent) event).getBundle();
                if (bd != null && bd.containsKey("device_id")) {
                    String dev = bd.getString("device_id");
                    // The device-removed toast appears only for the device currently shown, and
                    // only while a host activity is attached.
                    if (currentDevice != null && !TextUtils.isEmpty(dev)
                            && dev.equalsIgnoreCase(currentDevice.getDeviceId())
                            && getHostActivity() != null) {
                        ToastUtils.show(R.string.mobile_common_bec_device_has_deleted);
                        checkPresenterReady();
                    }
                }
            }
        } else if (event instanceof DeviceStateEvent) {
            String deviceId = ((DeviceStateEvent) event).getBundle().getString("device_id");
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }
            if (videoView != null) {
                int winId = videoView.getSelectedWinID();
                DHDevice currentDevice = (DHDevice)
                        videoView.getWindowData(winId, "deviceInfo");

                if (currentDevice == null) {
                    return;
                }

                if (deviceId.equalsIgnoreCase(currentDevice.getDeviceId())) {
                    String str = event.getAction();
                    if (DeviceStateEvent.SHOW_TIP.equalsIgnoreCase(str)) {
                        // A key present in the map means the tip was already shown. The stored
                        // FALSE is only a marker, so get() returns null only for devices this
                        // fragment has not seen yet.
                        Boolean isShown = shownDeviceTips.get(getCurrentDeviceKey());
                        if (isShown == null) {
                            IdUtil.showDeviceTip(getHostActivity(), currentDevice, currentChannel);
                            shownDeviceTips.put(getCurrentDeviceKey(), Boolean.FALSE);
                        }
                    }
                }

            }

        } else if (event instanceof PowerStatusEvent) {
            String deviceId = ((PowerStatusEvent) event).data.getString("msgDeviceId");
            int menuCellCount = videoView.getCurPageCellCount();
            for (int i = 0; i < menuCellCount; i++) {
                // Each window on the current page must hold deviceInfo here.
                if (((DHDevice) videoView.getWindowData(i, "deviceInfo")).getDeviceId().equalsIgnoreCase(deviceId)) {
                    DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                    videoView.setWindowData(i, "deviceInfo", dhDevice);
                    // Entering super power saving blocks playback on the window, stops the stream,
                    // and tells the plugin and the playback helper. Leaving it restores the window
                    // only if it is not already loading or playing.
                    if (ChannelRecordAuthority.isSuperPowerSaving(dhDevice.getPowerStatus())) {
                        videoView.setWindowFlag(i, "lc.player.property.CAN_PLAY", false);
                        videoView.setWindowFlag(i, "lc.player.property.PROPERTY_DEVICE_SUPER_POWER_SAVING_MODE", true);
                        videoView.stopPlay(i);
                        PlayerPlugin playerPlugin = (PlayerPlugin) getPlayController2();
                        playerPlugin.onPowerSavingStart(i);
                        if (playbackController != null) {
                            playbackController.onEnterPowerSaving(false);
                        }
                    } else {
                        if (playbackController != null) {
                            playbackController.onExitPowerSaving(false);
                        }
                        PlayState state = videoView.getPlayState(i);
                        if (state == PlayState.LOADING || state == PlayState.PLAYING) {
                            // This return leaves the whole handler, so windows after this one on
                            // the page are not visited for this event.
                            return;
                        }
                        videoView.setWindowFlag(i, "lc.player.property.CAN_PLAY", true);
                        videoView.setWindowFlag(i, "lc.player.property.PROPERTY_DEVICE_SUPER_POWER_SAVING_MODE", false);
                        PlayerPlugin playerPlugin = (PlayerPlugin) getPlayController2();
                        playerPlugin.onPowerSavingEnd(i);
                    }
                }
            }

        }
    }

    @Override
    public void onPageSelected(int position) {
        videoView.setWindowIntData(videoView.getSelectedWinID(), "PANORAMA_VIEW_STATE", position);
        updatePtzState(videoView.getSelectedWinID(), position == R.layout.play_module_ptz_icon_layout);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onPause() {
        videoView.setForeground(false);

        AppLogger.v("onPause - isInPipMode: " + isPipActive());
        // In PiP the video stays on screen, so the delayed pause is scheduled only outside it.
        if (!isPipActive()) {
            AppLogger.v("onPause - not isInPipMode to getPlayController()).pauseWhenOnPause()");
            // Pause playback once the page has stayed in the background for 5 seconds
            pauseTimer = new CountDownTimer(5000, 5000) {
                // The tick interval equals the total, so onTick has no work and only onFinish
                // matters.
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    AppLogger.d("LC.MediaLivePreviewFragment", "onFinish");
                    PreviewPresenter recordPresenter = (PreviewPresenter) getRecordHelper();
                    recordPresenter.pauseWhenOnPause();
                }
            };
            pauseTimer.start();
        }

        super.onPause();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);

        updateMiniToolbarVisibility();

        AppLogger.v("onPictureInPictureModeChanged - isInPictureInPictureMode: " + isInPictureInPictureMode + " getIsInPipMode(): " + isPipActive());


        videoView.setPipMode(isInPictureInPictureMode);

        // The PiP pause and play actions drive the holder's playback and then swap the shown
        // action to its opposite.
        getPipController().onPipModeChanged(isInPictureInPictureMode, new PiPControler.ActionCallback() {
            @Override
            public void onPauseClick() {
                getVideoViewHolder().pause();
                getPipController().showPlayAction(R.drawable.ic_play_24dp, "");
            }

            @Override
            public void onPlayClick() {
                getVideoViewHolder().play();
                getPipController().showPauseAction(R.drawable.ic_pause_24dp, "");
            }
        });
        // This is set on every PiP mode change and cleared at the end of onResume. So onStop calls
        // checkPresenterReady only when the fragment stops without resuming after a PiP change.
        isPending = true;
    }

    @Override
    public void onPlayFinished(int index) {
        super.onPlayFinished(index);
        setRecordPlayState(true, false);
        if (recordInfo == null) {
            return;
        }
        // A finished record is replayed from its own start time on the same window. Without a
        // recordInfo nothing restarts.
        playRecord(recordInfo, recordInfo.getStartTime(), index);
    }

    @Override
    public void onPlayerTime(int index, long time) {
        super.onPlayerTime(index, time);

        boolean isCalreRio = false;
        boolean isDevRecord = false;

        PlaySource lcPlayer = videoView.getPlaySource(index);
        if (lcPlayer != null && lcPlayer instanceof CalreRioCamera) {
            isCalreRio = true;
        }

        if (lcPlayer != null && lcPlayer instanceof DevRecordCamera) {
            isDevRecord = true;
        }

        if (isCalreRio) {
            long curDate = dateSeekBar.getCurTime();
            int offsetTime = 0;
            if (curDate != 0) {
                // The offset is in seconds from the record start. The bar time is in seconds and
                // the record start is in milliseconds, so 1700000100 against 1700000000000 gives
                // 100. A bar time of 0 leaves the offset at 0.
                offsetTime = (int) (curDate - (((CalreRioCamera) lcPlayer).getRecordStartTime() / 1000));
            }
            ((CalreRioCamera) lcPlayer).setStartTime(offsetTime);
        } else if (isDevRecord) {
            DevRecordCamera player = (DevRecordCamera) lcPlayer;
            if (!TextUtils.isEmpty(player.getFileName())) {
                long curDate = dateSeekBar.getCurTime();
                int offsetTime = 0;
                if (curDate != 0) {
                    offsetTime = (int) (curDate - (player.getRecordStartTime() / 1000));
                }
                player.setOffsetTime(offsetTime);
            } else {
                // Without a file name the record is addressed by absolute time, so the bar's
                // seconds are turned into milliseconds instead of an offset.
                player.setStartTime(dateSeekBar.getCurTime() * 1000L);
            }
        }

        // No progress is pushed while the seek bar is pressed, so the user's drag is not
        // overwritten.
        if (playbackController == null || dateSeekBar == null || dateSeekBar.isPressed()) {
            return;
        }
        if (index == videoView.getSelectedWinID()) {
            // With no source, or a live channel, there is no record timeline to track.
            if (lcPlayer == null || lcPlayer instanceof LCChannel) {
                return;
            }
            if (videoView.getPlayState(index) != PlayState.PLAYING) {
                return;
            }
            if (!playbackController.canUpdateProgress(isCalreRio)) {
                return;
            }
            // Progress is in seconds from the bar's start date. Here time is in seconds and
            // getStartDate() is in milliseconds, so a start of 1700000000000 ms and a time of
            // 1700003600 give a progress of 3600.
            dateSeekBar.setProgress(time - dateSeekBar.getStartDate().getTime() / 1000);
            if (playerTimeText != null) {
                // formatTime takes milliseconds, so the seconds value is scaled by 1000.
                playerTimeText.setText(playbackController.formatTime(time * 1000));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveCalreRioCache(RemoveCalreRioEvent event) {
        if (playbackController == null) {
            // The helper is fetched lazily, so this event is handled even before a helper has been
            // set up.
            playbackController = PlaybackHelper.getInstance();
        }
        int winId = videoView.getSelectedWinID();
        DHChannel channelInfo = (DHChannel) videoView.getWindowData(winId, "channelInfo");
        // The cache is keyed by channel uuid and the event's date key. Without a channel, an empty
        // uuid is passed.
        String date = playbackController.getDateKey(event.time);
        playbackController.removeCalreRioCache((channelInfo == null ? "" : channelInfo.getUuid()), date);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onResume() {
        // Cancelling here means that returning within the delay never triggers the pause scheduled
        // in onPause.
        if (pauseTimer != null) {
            pauseTimer.cancel();
        }

        AppLogger.d("LC.MediaLivePreviewFragment", "onResume");
        videoView.setForeground(true);
        // Playback is resumed only when the selected window is not already playing. Devices with
        // the Dormant ability are woken first.
        if (videoView != null && videoView.getPlayState(videoView.getSelectedWinID()) != PlayState.PLAYING) {
            if (currentDevice != null && currentDevice.hasAbility("Dormant")) {
                ProviderLocator.getDeviceNetProvider().wakeUpDevice(currentDevice.getDeviceId(), null);
            }
            PreviewPresenter recordPresenter = (PreviewPresenter) getRecordHelper();
            recordPresenter.resumeWhenOnResume();
        }

        AppLogger.i("MediaLivePreviewFragment", "onResume - mIsFullScreen: " + fullScreen + " isInPipMode: " + getPipController().isInPipMode());

        // The title bar is hidden in full screen and in PiP.
        getTitleBar().setVisibility(fullScreen || getPipController().isInPipMode() ? View.GONE : View.VISIBLE);

        videoView.setPipMode(getPipController().isInPipMode());

        floatWindowController.setPipMode(getPipController().isInPipMode());
        floatWindowController.refresh();

        super.onResume();

        isPending = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isPending) {
            checkPresenterReady();
        }
    }

    @Override
    public void onPlayError(int index, String message, int code) {
        requestOrientation(index);

        // Play info is set on the plugin for every error, before any error-specific handling.
        DHDevice device = (DHDevice) videoView.getWindowData(index, "deviceInfo");
        ((PlayerPlugin) playController).setPlayInfo(index, IdUtil.getPlayInfo(device, videoView.getPlaySource(index)));

        // Each branch matches a code together with its message text. The second group of pairs
        // deliberately produces no toast and no prompt.
        if (code == 99 && TextUtils.equals(message, "13009")) {
            ToastUtils.show(R.string.common_wakeup_failed);
        } else if ((code == 0 && TextUtils.equals(message, "12")) ||
                (code == 99 && TextUtils.equals(message, "13031")) ||
                (code == 99 && TextUtils.equals(message, "10003"))) {
        } else if (code == 3 && TextUtils.equals(message, "201")) {
            // Both password errors flag the window as failing RTSP login and show the password
            // prompt on that window.
            videoView.setWindowFlag(index, "lc.player.property.RTSP_AUTH_FAILED", true);
            onWindowLoginStateChanged(index, R.string.add_device_input_device_password, true);
        } else if (code == 99 && TextUtils.equals("-1001", message)) {
            videoView.setWindowFlag(index, "lc.player.property.RTSP_AUTH_FAILED", true);
            onWindowLoginStateChanged(index, R.string.add_device_input_device_password, true);
        }

        if (AppLogger.enabled) {
            // Service errors are logged only when logging is enabled and only for code 99. The
            // messages "-1" and "-2" are left out.
            if (code == 99 && !message.equals("-1") && !message.equals("-2")) {
                AppLogger.d("LC.MediaLivePreviewFragment", "服务错误码：" + message + " , 请先确认服务是否异常！");
            }
        }
    }
}
