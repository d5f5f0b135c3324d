/*
 * Plays back one recorded video segment from a device in a single player window, on top of
 * MediaRecordPlaybackBaseFragment. onActivityCreated sets up the download button and playback
 * mode, binds the current record through refreshRecordInfo, then starts the player. Player
 * callbacks then drive the UI: onPlayPrepare picks the stream key and the cover to show, and the
 * state, ready, stop, finish and error callbacks keep both toolbars in step. Password callbacks
 * route user input either to a device-password check or to the video key. The fields recordInfo,
 * recordPosition, recordList and recordDuration are shared by record switching, download handling
 * and seeking.
 */
package com.mm.android.playmodule.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lc.videoview.PlayCamera;
import com.lc.videoview.PlayState;
import com.lc.videoview.VideoPlayer;
import com.lc.videoview.command.CalreRioCamera;
import com.lc.videoview.command.DevRecordCamera;
import com.mm.android.business.event.DeviceInfoChangedEvent;
import com.mm.android.mediabizapi.CommonRecordInfo;
import com.mm.android.playmodule.R;
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.ui.DownloadProgressBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.VasRight;
import com.mm.android.messagemodule.saas.entity.UniAlarmMessageType;

import app.playback2.BasePlaybackHandler;
import app.playback2.RecordPlaybackHandler;

import app.player.cover.PlayCoverAdapter;
import app.player.cover.PlayNetworkCallback;

import app.config2.ServerSettings;
import app.config5.AppConfigProvider;
import app.device4.PasswordManager;
import app.host.AnalyticsReporter;
import logging.AppLogger;
import app.media2.IdUtil;
import app.provider.ProviderLocator;
import handler.ReportingHandler;
import util.AuthUtils;
import events.EditModeExitEvent;
import event.BaseEvent;
import errors.ErrorMessages;
import authority.ChannelRecordAuthority;
import deviceutil.LocalStorageUtils;
import playcamera.EncryptCamera;
import seek.SeekEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 录像回放界面
 */
public class MediaDeviceRecordPlaybackFragment extends MediaRecordPlaybackBaseFragment implements DownloadProgressBar.DownloadProgressBarListener {

    /**
     * Speed level that onPlayPrepare applies once. The value 1 means there is nothing to restore,
     * and it is written back to 1 after use.
     */
    private int savedSpeed = 1;
    /**
     * Length of the current record in seconds, from millisecond start and end times. For example,
     * start 1,000,000 and end 1,600,000 give 600. The seek methods clamp against it.
     */
    private int recordDuration;
    /**
     * Landscape speed button. Its image level follows the play speed, and it is visible only when
     * the camera supports speed change.
     */
    private ImageView backImage;

    /**
     * When download is unavailable for the channel, the button is hidden, except for IP records,
     * which always show it. Non-IP records show the right picture and hide the cut view; IP
     * records show the cut view per the app's base-type setting.
     */
    private void updateDownloadButton() {

        if (!LocalStorageUtils.isDownloadSupported() || null == channel || channel.isShared() || !channel.hasVasRight(VasRight.VasSupportRight.RightType.localRecordDownload)) {
            if (null == recordInfo || !recordInfo.isIpRecord()) {
                downloadProgressBar.setVisibility(View.GONE);
                return;
            }
        }
        downloadProgressBar.setVisibility(View.VISIBLE);
        downloadProgressBar.setDownloadProgressBarListener(this);
        // A non-IP record only gets here if every check above passed, so channel is non-null for
        // the next line.
        if (null == recordInfo || !recordInfo.isIpRecord()) {
            VasRight.VasSupportRight rightValue = channel.getVasRight(VasRight.VasSupportRight.RightName.localRecordDownload);
            if (null != rightValue) {
                downloadProgressBar.setRightPic(rightValue.getRightPic());
                downloadProgressBar.setCutViewVisibility(false);
            }
        } else {
            downloadProgressBar.setCutViewVisibility(AppConfigProvider.getInstance().isBaseType());
        }
    }

    /**
     * Runs at creation and on every record switch. It binds the record, sets speed availability,
     * the toolbar time range, recordDuration and the previous/next button state.
     */
    private void refreshRecordInfo() {
        if (recordInfo == null) {
            return;
        }

        //记录一下设备的密码
        if (device != null) {
            // The device password is copied into the record before binding, so the record handler
            // receives it along with the record.
            recordInfo.setPassword(device.getDevicePassword());
        }

        ((RecordPlaybackHandler) getRecordHelper()).bindRecord(videoView,recordInfo);
        // Both speed checks read the camera of the selected window right after binding the record
        // to the player.
        verticalToolBar.setSpeedChangeEnable(videoView.getCamera(videoView.getSelectedWinID()).isSupportSpeedChange());
        backImage.setVisibility(videoView.getCamera(videoView.getSelectedWinID()).isSupportSpeedChange() ? View.VISIBLE : View.GONE);
        //同步设置进度条起始时间
        verticalToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
        verticalToolBar.setAbsoluteEndTime(recordInfo.getEndTime());
        horizontalToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
        horizontalToolBar.setAbsoluteEndTime(recordInfo.getEndTime());
        // Divides by 1000 because record times are in milliseconds and the seek code works in
        // seconds.
        recordDuration = (int) ((recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000);

        // With a list of 3 at position 2, hasPre is true and hasNext is false. A null or empty
        // list always gives hasNext false.
        boolean hasPre = recordPosition > 0;
        boolean hasNext = recordList != null && !recordList.isEmpty() && recordPosition < recordList.size() - 1;

        if(playController != null){
            ((PlayNetworkCallback) playController).setRecordSwitchState(getWindowId(), hasPre, hasNext);
        }
    }

    /**
     * A null device counts as not power saving.
     */
    private boolean isDevicePowerSaving(DHDevice device){
        return device != null && ChannelRecordAuthority.isPowerSaving(device.getPowerStatus());
    }

    @Override
    protected void initSubViews(View rootView) {
        super.initSubViews(rootView);
        backImage = rootView.findViewById(R.id.iv_landscape_speed_change);
        backImage.setOnClickListener(this);
    }

    @Override
    protected IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // This is the only broadcast action this fragment listens for.
        intentFilter.addAction("DEVICE_LIST_CHANGED");
        return intentFilter;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        if ("DEVICE_LIST_CHANGED".equals(intent.getAction())) {
            if (null == intent.getExtras()) {
                return;
            }
            // Only an offline message for the device of the current record matters, and only while
            // its window is playing or paused. That window is then stopped and reported as a play
            // error with code 0.
            String msgType = intent.getExtras().getString("msg_type");
            String sncode = intent.getStringExtra("sncode");
            if (UniAlarmMessageType.offline.name().equalsIgnoreCase(msgType)) {
                if (UniAlarmMessageType.offline.name().equalsIgnoreCase(msgType)) {
                    if (videoView.getPlayState(getWindowId()) == PlayState.PLAYING || videoView.getPlayState(getWindowId()) == PlayState.PAUSE) {
                        if (recordInfo != null && sncode.equals(recordInfo.getDeviceSnCode())) {
                            videoView.stop(getWindowId());
                            playController.onPlayError(getWindowId(), null, 0);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void showToolBars() {
        // The sleep state is refreshed only when the device is not in power-saving mode.
        super.showToolBars();
        //刷新设备休眠状态
        if (playController != null && !isDevicePowerSaving(device))
            ((PlayNetworkCallback) playController).refreshSleepState(getWindowId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == com.mm.android.playmodule.R.id.iv_landscape_speed_change) {
            toggleSpeed();
        }
    }

    @Override
    public void onToolBarAction(View v, int id) {
        // Toolbar id 9 toggles playback and id 13 cycles the speed; the base class still handles
        // every id afterwards.
        if (id == 9) {
            togglePlayback();
        } else if (id == 13) {
            toggleSpeed();
        }
        super.onToolBarAction(v, id);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the download button and playback mode are set up first, and
        // refreshRecordInfo binds the record before startPlayer begins playback.
        updateDownloadButton();
        getCommonTitle().setVisibleRight(View.GONE);
        getCommonTitle().setButtonEnabled(false, 2);
        deleteButton.setVisibility(View.GONE);
        if (playController != null) {
            ((PlayNetworkCallback)playController).setPlaybackMode(getWindowId(),true);
            if (landscapeTopToolbarLayout != null)
                landscapeTopToolbarLayout.setBackgroundColor(0);//去掉背景色
            if (horizontalToolBar != null)
                horizontalToolBar.setBackgroundColor(Color.TRANSPARENT);//去掉背景色
        }
        refreshRecordInfo();
        startPlayer(getWindowId());
    }

    @Override
    public void onWindowClose(int selectedWinID) {
        // A closed window disables the controls tied to it.
        disableControls(selectedWinID);
    }

    @Override
    public void onPlaybackStop(int winId) {
        // Sets channelIndex before replaying the record in this window with the false flag.
        channelIndex = 102;
        playRecord(winId, false);
    }

    @Override
    public void afterViewBind(View rootView, @Nullable Bundle savedInstanceState) {
        super.afterViewBind(rootView, savedInstanceState);
        // Loads the download state for the record the fragment opened with; record switches reload
        // it in onToolButtonClick.
        loadDownloadState(recordInfo);
    }

    @Override
    public void disableControls(int winId) {
        // The cut view is disabled for any window, but the other controls only when the event is
        // for this fragment's window.
        downloadProgressBar.setCutViewEnable(false);
        AppLogger.debug("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "winID ", winId);
        if (winId != getWindowId()) {
            return;
        }
        recordButton.setEnabled(false);
        screenshotButton.setEnabled(false);
        verticalToolBar.setSoundEnable(false);
        verticalToolBar.setPlayEnable(false);
        verticalToolBar.setRecordProgressBarTouchable(false);
        horizontalToolBar.setRecordEnable(false);
        horizontalToolBar.setCaptureEnable(false);
        horizontalToolBar.setSoundEnable(false);
        horizontalToolBar.setPlayEnable(false);
        horizontalToolBar.setRecordProgressBarTouchable(false);
    }

    @Override
    public void onPlayPrepare(int winId) {
        // Does nothing without a record. Channel and device are stored as window data, which
        // onPlayStateChanged, onPasswordSaved and onPasswordChecked read back later.
        if (!hasRecord()) {
            return;
        }
        CommonRecordInfo info = recordInfo;
        DHChannel currentChannel = channel;
        DHDevice currentDevice = device;
        videoView.putWindowData(getWindowId(), "channelInfo", channel);
        videoView.putWindowData(getWindowId(), "deviceInfo", device);
        //恢复之前保存的播放速度
        if (savedSpeed != 1) {
            videoView.setPlaySpeed(winId, savedSpeed);
            savedSpeed = 1;
        }
        // Stays empty unless a key is found below; the password-cover check later tests for this
        // with isEmpty.
        String videoKey = "";
        if (info != null) {
            PlayCamera camera = videoView.getCamera(getWindowId());
            if (camera != null) {
                boolean streamEncrypt;
                // With no channel, the stream is treated as encrypted.
                if (currentChannel != null) {
                    streamEncrypt = currentChannel.isStreamEncrypt();
                } else {
                    streamEncrypt = true;
                }
                // When MediaPlayFuncSupportUtils.l accepts the device and record type, the file
                // name is cleared. onSeekBarChanged then positions by start time instead of by
                // offset.
                if (camera instanceof DevRecordCamera && MediaPlayFuncSupportUtils.l(currentDevice, recordInfo.getType())) {
                    ((DevRecordCamera) camera).setFileName("");
                }
                ((EncryptCamera) camera).setEncrypt(streamEncrypt);
                // Encryption mode 1 uses the key saved in PasswordManager for the serial code,
                // mode 0 uses the serial code itself, and any other mode leaves the key empty.
                if (streamEncrypt) {
                    if (currentDevice != null) {
                        if (currentDevice.getEncryptModeIntValue() == 1) {
                            String savedKey = PasswordManager.obtainInstance().getEncryptKey(recordInfo.getDeviceSnCode());
                            if (!TextUtils.isEmpty(savedKey)) {
                                videoKey = savedKey;
                            }
                        } else if (currentDevice.getEncryptModeIntValue() == 0) {
                            videoKey = recordInfo.getDeviceSnCode();
                        }
                    }
                } else {
                    // Unencrypted streams are marked playable at once, since no key or password
                    // step is needed.
                    videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
                }
                videoView.setVideoKey(winId, videoKey);
            }
            // Clears any earlier RTSP auth failure, so onDevicePasswordInput takes the video-key
            // branch unless a new failure is reported.
            videoView.setBooleanProperty(getWindowId(), "lc.player.property.RTSP_AUTH_FAILED", false);
            verticalToolBar.setAbsoluteStartTime(info.getStartTime());
            verticalToolBar.setAbsoluteEndTime(info.getEndTime());
            horizontalToolBar.setAbsoluteStartTime(info.getStartTime());
            horizontalToolBar.setAbsoluteEndTime(info.getEndTime());
        }
        // The title falls back to the device serial code when there is no channel.
        if (currentChannel != null) {
            String title = ChannelRecordAuthority.getDisplayName(true, currentDevice, false, currentChannel.getChannelName());
            getCommonTitle().setTitleTextCenter(title);
            titleText.setText(title);
        } else if (recordInfo != null) {
            getCommonTitle().setTitleTextCenter(recordInfo.getDeviceSnCode());
            titleText.setText(recordInfo.getDeviceSnCode());
        }
        // Sound and recording stay disabled here; onPlayStateChanged enables them once playback is
        // actually running.
        verticalToolBar.setSoundEnable(false);
        verticalToolBar.setPlayEnable(true);
        recordButton.setSelected(false);
        recordButton.setEnabled(false);
        horizontalToolBar.setSoundEnable(false);
        horizontalToolBar.setPlayEnable(true);
        horizontalToolBar.setRecordEnable(false);
        ((PlayCoverAdapter) playController).setCoverImage(winId, R.drawable.base_play_video_pic_defaultpic_l);
        //加密设备缺少密钥时显示密码输入封面
        if (currentDevice != null && currentDevice.getEncryptModeIntValue() == 1 && TextUtils.isEmpty(videoKey) && currentChannel != null
                && currentChannel.isStreamEncrypt()) {
            // The password cover wins over the power-saving check below, and it clears the sleep
            // flag so the two covers never conflict.
            videoView.setBooleanProperty(winId, "lc.player.property.PROPERTY_DEVICE_SUPER_POWER_SAVING_MODE", false);
            ((PlayCoverAdapter) playController).showPasswordCover(getWindowId());
            return;
        }
        // Power-saving devices get the sleep cover and the sleep flag instead of the play cover.
        if (isDevicePowerSaving(currentDevice)) {
            videoView.setBooleanProperty(winId, "lc.player.property.PROPERTY_DEVICE_SUPER_POWER_SAVING_MODE", true);
            ((PlayCoverAdapter) playController).showSleepCover(getWindowId());
            return;
        }
        videoView.setBooleanProperty(winId, "lc.player.property.PROPERTY_DEVICE_SUPER_POWER_SAVING_MODE", false);
        ((PlayCoverAdapter) playController).showPlayCover(getWindowId());
    }

    @Override
    public void onSoundChanged(int winId) {
        if (winId != getWindowId()) {
            return;
        }

        // The toolbars take 1 for open audio and 0 for closed.
        verticalToolBar.setSound(videoView.isAudioOpened(winId) ? 1 : 0);
        horizontalToolBar.setSound(videoView.isAudioOpened(winId) ? 1 : 0);
    }

    @Override
    public void onWindowTouchMove(int winId, float distanceX, float distanceY) {
        super.onWindowTouchMove(winId, distanceX, distanceY);
        // After a touch gesture, the speed UI is read back from the player so it matches the
        // player's actual speed.
        int speedLevel = videoView.getPlaySpeed(winId);
        updateSpeedUi(speedLevel);
    }

    @Override
    public void onPlayStateChanged(int winId) {
        super.onPlayStateChanged(winId);
        int speedLevel = videoView.getPlaySpeed(winId);
        updateSpeedUi(speedLevel);
        // Any local recording is stopped on every state change.
        if (videoView.isRecording(winId)) {
            videoView.stopRecord(winId);
        }
        PlayState state = videoView.getPlayState(winId);
        // Sound needs playing or paused at speed 1 and the support check on the stored channel and
        // device. Recording needs playing at speed 1. For example, at speed 2 both are false, so
        // audio is closed.
        boolean isPlay = (state == PlayState.PLAYING || state == PlayState.PAUSE) && speedLevel == 1 && MediaPlayFuncSupportUtils.A((DHChannel) videoView.getWindowData(winId, "channelInfo"), (DHDevice) videoView.getWindowData(winId, "deviceInfo"));
        boolean isRecord = state == PlayState.PLAYING && speedLevel == 1;
        verticalToolBar.setSoundEnable(isPlay);
        horizontalToolBar.setSoundEnable(isPlay);
        recordButton.setEnabled(isRecord);
        horizontalToolBar.setRecordEnable(isRecord);
        // Audio opens only if sound is allowed and the vertical toolbar's sound state is 1;
        // otherwise it is closed.
        if (isPlay && verticalToolBar.getSoundState() == 1) {
            videoView.openAudio(winId);
        } else {
            videoView.closeAudio(winId);
        }
    }

    @Override
    public void onPlayInterrupted(int winId) {
        // An interrupted window is replayed through playRecordWithAuth with code 261.
        playRecordWithAuth(winId, 261);
    }

    @Override
    public void onNeedRefresh() {
        // showVideoMontage is posted to the host activity's UI thread.
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVideoMontage();
            }
        });
    }

    @Override
    public void onRefreshWindow(final int winId) {
        startPlayer(winId);
    }

    @Override
    public void onTimeTick(int winId) {

    }

    @Override
    public void onPlayReady(int winId) {
        // When ready, this enables the cut view, re-applies the player's current speed, saves the
        // camera's password for the device serial code, and hides the loading view.
        super.onPlayReady(winId);
        if (!hasRecord()) {
            return;
        }
        String snCode = recordInfo.getDeviceSnCode();
        downloadProgressBar.setCutViewEnable(true);
        DevRecordCamera camera = (DevRecordCamera) videoView.getCamera(winId);
        int speed = videoView.getPlaySpeed(winId);
        videoView.setPlaySpeed(winId, speed);
        if (camera != null) {
            String psw = camera.getPassword();
            ProviderLocator.getDeviceNetProvider().saveDevicePassword(snCode, psw, true);
        }

        IdUtil.dismissPlayLoading(getHostActivity(),winId);
    }

    /**
     * IP records go straight to the base download. Other records need a channel and a download
     * right: a currently supported right downloads, and any other right opens the upgrade prompt
     * with its strategy grade.
     */
    @Override
    public void onDownloadClick() {
        if(getHostActivity() == null) return;

        if(null == recordInfo) return;

        if(recordInfo.isIpRecord()){
            super.onDownloadClick();
            return;
        }

        if (null == channel) {
            return;
        }


        VasRight.VasSupportRight rightValue = channel.getVasRight(VasRight.VasSupportRight.RightName.localRecordDownload);
        if(rightValue == null)
            return;

        if(rightValue.isCurrentSupport()){
            super.onDownloadClick();
        }else {
            IdUtil.showVasUpgrade(getHostActivity(),rightValue.getStrategyGrade(),channel.getDeviceId(),channel.getChannelId());
        }
    }

    @Override
    public void onPlayError(int winId, String userId, int errorCode) {
        // The cut view is disabled for any window, but loading is dismissed only for this
        // fragment's window.
        downloadProgressBar.setCutViewEnable(false);
        if (winId != getWindowId()) {
            return;
        }
        IdUtil.dismissPlayLoading(getHostActivity(),winId);

    }

    @Override
    public void onPlayFinished(int winId) {
        if (winId != getWindowId()) {
            return;
        }
        // Resets the camera to the record start with a zero offset, so the next start replays from
        // the beginning.
        DevRecordCamera recordCamera = (DevRecordCamera) videoView.getCamera(getWindowId());
        if (recordCamera != null) {
            if (recordInfo != null) {
                recordCamera.setStartTime(recordInfo.getStartTime());
                recordCamera.setOffsetTime(0);
            }
        }
        verticalToolBar.showFinishedState();
        horizontalToolBar.showFinishedState();
    }

    @Override
    public void onPlayStopped(int winId) {
        super.onPlayStopped(winId);
        if (winId != getWindowId()) {
            return;
        }
        if (videoView.isRecording(winId)) {
            videoView.stopRecord(winId);
        }
        verticalToolBar.showStoppedState();
        // The progress bar stays touchable while stopped, so a seek can restart playback through
        // onSeekByOffset.
        verticalToolBar.setRecordProgressBarTouchable(true);
        screenshotButton.setEnabled(false);
        recordButton.setEnabled(false);
        horizontalToolBar.showStoppedState();
        horizontalToolBar.setRecordProgressBarTouchable(true);
    }

    @Override
    public void onPlayerTime(int winId, long time) {
        // Both toolbars show the same player time.
        verticalToolBar.setCurrentTime(time);
        horizontalToolBar.setCurrentTime(time);
    }

    @Override
    public void cancel() {
        // Cancelling the password dialog closes the page.
        IdUtil.closePage(getHostActivity());
    }

    @Override
    public void onDevicePasswordInput(int winId, final String pwd) {
        // Without a record, there is nothing to unlock, so the page is closed.
        if (recordInfo == null) {
            IdUtil.closePage(getHostActivity());
            return;
        }
        final VideoPlayer player = videoView;
        final String sn = recordInfo.getDeviceSnCode();
        // RTSP_AUTH_FAILED, set by onPasswordChecked, decides whether the input is a device login
        // password or a stream video key.
        if (player.getBooleanProperty(winId, "lc.player.property.RTSP_AUTH_FAILED")) {
            // The password is signed with HMAC, using the user key and the serial code, before it
            // is checked. The player and PasswordManager (whose key prepare reads back as the video
            // key) get the plain pwd, while the device cache gets only this signed value.
            String localInputPWD = AuthUtils.signHmac(ServerSettings.getInstance().getUserKey(), pwd, sn);
            final DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(sn);
            // A device missing from the cache ends the attempt with no feedback.
            if (device == null) {
                return;
            }
            String userName = device.getDeviceUsername();
            final boolean isTCM = device.hasAbility("TCM");
            // Result handler. It ignores messages once the fragment is gone. A what of 1 carries a
            // verified flag: true clears the failure, applies the password, resumes play and
            // stores the password; false re-shows the input dialog. Any other message carries an
            // error code in arg1: 3036 re-shows the input dialog, and other codes show their error
            // text.
            ReportingHandler h = new ReportingHandler() {
                @Override
                public void onMessage(Message msg) {
                        if(!isFragmentAlive())
                            return;
                        if (msg.what == 1) {
                            boolean isTcmVerified = (Boolean) msg.obj;
                            if (isTcmVerified) {
                                player.setBooleanProperty(winId, "lc.player.property.RTSP_AUTH_FAILED", false);
                                player.setDevicePassword(winId, pwd);
                                EventBus.getDefault().post(new EditModeExitEvent("RECORD_INFO_UPDATE_DEVICE_PASSWORD", pwd));
                                videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
                                videoView.play(winId);
                                ProviderLocator.getDeviceCacheManager().updateDevicePassword(sn, localInputPWD);
                                PasswordManager.obtainInstance().saveEncryptKey(null, sn, 0, pwd);
                            } else {
                                showPasswordInputDialog(winId, isTCM,true);
                            }
                        } else {
                            int ret = msg.arg1;
                            if (ret == 3036) {
                                showPasswordInputDialog(winId, isTCM,true);
                            } else {
                                String errorString = ErrorMessages.getMessage(ret);
                                showPasswordErrorDialog(winId, errorString, isTCM,true);
                            }
                        }
                }
            };
            // The check runs asynchronously, and its result arrives only through h.
            ProviderLocator.getDeviceNetProvider().checkDevicePassword(sn, userName, localInputPWD, h);
        } else {
            // Without an auth failure, the input is the stream key, and playback resumes at once.
            player.setVideoKey(winId, pwd);
            videoView.setVideoKey(winId, pwd);
            videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
            videoView.play(winId);
        }
    }

    @Override
    public void onPasswordSaved(int winId, @NonNull String oldDevPwd, @NonNull String newDevPwd) {
        // The device comes from the window data stored by onPlayPrepare. The cache gets the
        // HMAC-signed password and PasswordManager the plain one, then the loading view is shown.
        super.onPasswordSaved(winId, oldDevPwd, newDevPwd);
        AppLogger.info("303828", "老设备卡录像 onDevPasswordEnd");
        DHDevice dev = (DHDevice) videoView.getWindowData(winId, "deviceInfo");
        if (dev != null) {
            AnalyticsReporter.getInstance().onDevicePasswordChanged(dev.getDeviceId(), dev.getProductId(), newDevPwd, dev.getDeviceUsername());
            ProviderLocator.getDeviceCacheManager().updateDevicePassword(dev.getDeviceId(), AuthUtils.signHmac(ServerSettings.getInstance().getUserKey(), newDevPwd, dev.getDeviceId()));
            PasswordManager.obtainInstance().saveDevicePassword("", dev.getDeviceId(), 0, newDevPwd);
        }
        ((PlayCoverAdapter) playController).showLoading(winId, true);
    }

    @Override
    public void onPasswordChecked(int psw_videoId,boolean isMultiCheck) {
        ((PlayCoverAdapter) playController).setCoverImage(psw_videoId, R.drawable.base_play_video_pic_defaultpic_l);
        PlayCamera camera = videoView.getCamera(psw_videoId);
        // True means the device password failed: it is cleared and RTSP_AUTH_FAILED is set. False
        // means the video key failed: the camera password is cleared, the password cover is shown
        // and VIDEO_KEY_ERROR is set. Either way, CAN_PLAY turns false.
        if (isMultiCheck) {
            videoView.setDevicePassword(psw_videoId, "");
        } else {
            ((EncryptCamera) camera).setPassword("");
            ((PlayCoverAdapter) playController).showPasswordCover(psw_videoId);
        }
        videoView.setBooleanProperty(psw_videoId, "lc.player.property.CAN_PLAY", false);
        videoView.setBooleanProperty(psw_videoId, "lc.player.property.RTSP_AUTH_FAILED", isMultiCheck);
        videoView.setBooleanProperty(psw_videoId, "lc.player.property.VIDEO_KEY_ERROR", !isMultiCheck);
        VideoEncryptInputDialog videoEncryptDialog = getVideoEncryptDialog();
        if (videoEncryptDialog != null) {
            // The dialog is re-shown only in landscape, and only when it belongs to the window
            // that failed.
            if (isLandscape()) {
                int normalVideoId = videoEncryptDialog.getWinId();
                if (psw_videoId == normalVideoId) {
                    DHDevice device = (DHDevice) videoView.getWindowData(psw_videoId, "deviceInfo");
                    String deviceId = device != null ? device.getDeviceId() : "";
                    // An empty device id is passed when no device is stored for the window.
                    boolean isEncrypt = IdUtil.isTcmDevice(deviceId);
                    showPasswordInputDialog(psw_videoId, isEncrypt,isMultiCheck);
                }
            }
        }
    }

    @Override
    public void onDevPasswordStart(int winId) {
        // Shows the loading view while the device password step runs.
        super.onDevPasswordStart(winId);
        AppLogger.info("303828", "老设备卡录像 onDevPasswordStart");
        ((PlayCoverAdapter) playController).showLoading(winId, true);
    }

    @Override
    protected BasePlaybackHandler createRecordHelper() {
        // refreshRecordInfo casts the helper to RecordPlaybackHandler, so this must return that
        // type.
        return new RecordPlaybackHandler(this,getClass().getSimpleName());
    }

    //=================================================
    // controls
    //=================================================
    private void updateSpeedUi(int speed) {
        // The speed value doubles as the drawable level of the landscape button, so each speed
        // selects its own icon.
        verticalToolBar.setPlaySpeed(speed);
        backImage.setImageLevel(speed);
    }

    private void toggleSpeed() {
        // Does nothing when the selected window cannot change speed. Otherwise
        // IdUtil.nextPlaySpeed picks the next level, and that choice depends on whether the camera
        // is a CalreRioCamera.
        int selectedWinID = videoView.getSelectedWinID();
        if (!videoView.isSpeedChangeable(selectedWinID)) {
            return;
        }
        int speedLevel = videoView.getPlaySpeed(selectedWinID);
        boolean isCalreRio = videoView.getCamera(selectedWinID) instanceof CalreRioCamera;
        speedLevel = IdUtil.nextPlaySpeed(speedLevel, isCalreRio);
        videoView.setPlaySpeed(selectedWinID, speedLevel);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only handles changes to the current device. The device is reloaded from the cache, the
        // selected window is stopped, and the sleep or play cover is shown according to the new
        // power status.
        if (event instanceof DeviceInfoChangedEvent) {
            DeviceInfoChangedEvent realEvent = (DeviceInfoChangedEvent) event;
            String deviceId = realEvent.extras.getString("msgDeviceId");
            if (this.device == null || !this.device.getDeviceId().equalsIgnoreCase(deviceId)) {
                return;
            }
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            videoView.stop(videoView.getSelectedWinID());
            if (ChannelRecordAuthority.isPowerSaving(device.getPowerStatus())) {
                videoView.setBooleanProperty(videoView.getSelectedWinID(), "lc.player.property.PROPERTY_DEVICE_SUPER_POWER_SAVING_MODE", true);
                ((PlayCoverAdapter)playController).showSleepCover(getWindowId());
            } else {
                videoView.setBooleanProperty(videoView.getSelectedWinID(), "lc.player.property.PROPERTY_DEVICE_SUPER_POWER_SAVING_MODE", false);
                ((PlayCoverAdapter)playController).showPlayCover(getWindowId());
            }
        }
    }


    @Override
    public void onSeekBarChanged(SeekEvent seekMediaType, int retPts){
        // retPts is in seconds. Without a file name, it moves the start time: start 1,000,000 and
        // retPts 30 give 1,030,000. With a file name, it sets the offset directly.
        final DevRecordCamera recordCamera = (DevRecordCamera) videoView.getCamera(getWindowId());
        if (recordCamera != null) {
            if (TextUtils.isEmpty(recordCamera.getFileName())) {
                recordCamera.setStartTime(recordInfo.getStartTime() + retPts * 1000);
            } else {
                recordCamera.setOffsetTime(retPts);
            }
        }
    }

    @Override
    public void onSeekByOffset(SeekEvent seekMediaType, int retPts) {
        int winId = getWindowId();
        PlayState state = videoView.getPlayState(winId);
        final DevRecordCamera recordCamera = (DevRecordCamera) videoView.getCamera(winId);
        if (recordCamera != null) {
            // When not running, a target within the last 3 seconds moves the camera's current
            // offset or start time back 3 seconds before restarting. While playing or paused, the
            // player seeks instead, with 0 sent as 1 and the position clamped.
            if (state == null || state == PlayState.STOPPED || state == PlayState.FINISHED) {
                if (retPts >= recordDuration - 3) {
                    if (!TextUtils.isEmpty(recordCamera.getFileName())) {
                        recordCamera.setOffsetTime(recordCamera.getOffsetTime() - 3);
                    } else {
                        recordCamera.setStartTime(recordCamera.getStartTime() - 3 * 1000);
                    }
                }
                startPlayer(winId);
            } else if (state == PlayState.PAUSE || state == PlayState.PLAYING) {
                videoView.seek(0, retPts == 0 ? 1 : clampSeekPosition(retPts));
            }
        }
    }

    /**
     * Keeps seeks 3 seconds before the end. With a duration of 600, a request of 599 becomes 597,
     * and 200 stays 200.
     */
    private int clampSeekPosition(int retPts) {
        if (retPts >= recordDuration - 3) {
            return recordDuration - 3;
        }
        return retPts;
    }

    @Override
    public void onToolButtonClick(int winId, String tag) {
        if ("BTN_TAG_NEXT_RECORD".equals(tag) || "BTN_TAG_LAST_RECORD".equals(tag)) {
            if (recordList == null) {
                return;
            }
            // Steps the position first; the record switches only if the new index lies inside the
            // list.
            if ("BTN_TAG_LAST_RECORD".equals(tag))  recordPosition--;
            else recordPosition++;

            if (recordPosition < 0 || recordPosition >= recordList.size())
                return;
            // Switching rebinds the record, reloads its download state and restarts playback in
            // the same window.
            recordInfo = recordList.get(recordPosition);
            refreshRecordInfo();
            loadDownloadState(recordInfo);
            startPlayer(winId);
        } else if ("BTN_TAG_STOP_PLAY".equals(tag)) {
            // The stop button reuses the same toggle as toolbar id 9.
            togglePlayback();
        }
    }
}
