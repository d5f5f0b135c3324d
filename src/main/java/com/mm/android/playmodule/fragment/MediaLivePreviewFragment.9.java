package com.mm.android.playmodule.fragment;

import account.AccountProvider;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import util.AuthUtils;
import base.BaseCallback;
import cloud.CalreRioLogic;
import com.lc.lcsdk.LCSDK_Talk;
import com.lc.videoview.CaptureRequest;
import com.lc.videoview.Direction;
import com.lc.videoview.LCChannel;
import com.lc.videoview.LCVideoView;
import com.lc.videoview.PlayCamera;
import com.lc.videoview.PlayState;
import com.lc.videoview.command.CalreRioCamera;
import com.lc.videoview.command.DevRecordCamera;
import com.mm.android.business.entity.PtzReqParams;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar;
import com.mm.android.playmodule.liveplaybackmix.PanoramaViewFragment;
import com.mm.android.playmodule.liveplaybackmix.RecordHelper;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiscCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import app.config2.ServerConfig2;
import control.ToolBarContract;
import app.device4.PasswordManager;

import java.util.Calendar;
import java.util.List;

import app.log.report.AppLogger;
import media.MediaFileUtils;

import org.greenrobot.eventbus.EventBus;

import player.CaptureTask;
import player.DeviceCamera;
import player.EncryptedCamera;
import playutil.EventLogger;
import app.media2.IdUtil;
import app.media2.PlaybackNavigator;
import app.player.cover.PlayCoverAdapter;
import plugin.PlayerPlugin;
import power.ChannelRecordAuthority;
import storage.PreferenceStore;
import preview.BackgroundTask;
import preview.CacheKeys;
import preview.PreviewContract;
import preview.PreviewPresenter;
import app.provider.ProviderLocator;
import netsdk.service.NetSdkService;
import record.RecordMapper;

import toast.ToastUtils;

import loading.LoadingDialogHelper;
import screen.ScreenUtils;

import widget.PanelContract;

/**
 * Fragment that presents the live and recorded video preview UI.
 */
@SuppressLint("HandlerLeak")
public class MediaLivePreviewFragment extends MediaPlayBaseFragment
    implements
    RecordMapper,
    ToolBarContract.Listener,
    PanoramaViewFragment.OnPanoramaListener,
    PreviewContract.Listener,
    ThumbImageView.OnThumbImageViewListener,
    VideoEncryptInputDialog.OnEncryptInputListener,
    View.OnClickListener,
    CacheKeys,
    BackgroundTask,
    BaseCallback,
    PanelContract.Callback
{
    private RelativeLayout bottomTipLayout;
    private DateSeekBar sb;
    private ImageView fourScreenIcon;

    private ImageView tabClound;

    private RecordHelper mRecordHelper;

    private ImageView tabDeviceIcon;

    private List<String> lockChannels;

    private DHChannel channel;
    private DHDevice device;

    private ImageView contentView;

    private LinearLayout landscapeRightButtonLayout;

    //垂直工具栏
    private VerticalToolBar verticalToolBar;

    /**
     * 横向工具栏
     */
    private HorizontalToolBar horizontalToolBar;

    private RelativeLayout bottomLayout;
    private ImageViewWithTextLabelLayout captureButton;
    private ImageViewWithTextLabelLayout talkButton;
    private ImageViewWithTextLabelLayout recordButton;

    private ThumbImageView thumbImageView;

    private RelativeLayout clounTabLayout;
    private RelativeLayout equipTabLayout;
    private RelativeLayout definitionCheckLayout;
    private ImageViewWithTextLabelLayout mPtzBtn;
    private CalreRioLogic mCalreRioLogic;

    /**
     * 时间显示TextView
     */
    private TextView dateText;
    private Rudder rudder;
    private TextView playerTimeTxt;
    private Direction ptzDirection;

    /**
     * 日历按钮，录像播放时显示
     */
    private ImageView calendarIcon;

    private ImageViewWithTextLabelLayout mSirenBtn;
    private RelativeLayout mediaPanelLayout;

    private final NetSdkService ptzControler = new NetSdkService();

    private final RelativeLayout.LayoutParams fullLayoutParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);

    private boolean isInitialized = false;

    @Override
    public void onWindowPlayStart(int index) {
        superOnWindowPlayStart(index);
        PlayCamera player = videoView.getCamera(index);
        if (player == null) {
            return;
        }
        videoView.setIdentity(index);
        // Each window's camera must be both an EncryptedCamera and a DeviceCamera, or one of these
        // casts throws ClassCastException. The value read by getPassword() is kept in deviceId and
        // later stored against the serial number.
        String deviceId = ((EncryptedCamera) player).getPassword();
        DeviceCamera camera = (DeviceCamera) player;
        String deviceSnCode = camera.getDeviceSn();

        // The video-key-error flag is cleared once the window actually starts playing, so an
        // earlier key failure does not carry over to this session.
        if (videoView.getBooleanProperty(index, "lc.player.property.VIDEO_KEY_ERROR")) {
            videoView.setBooleanProperty(index, "lc.player.property.VIDEO_KEY_ERROR", false);
        }

        // LCChannel means a live stream. Every other camera type goes to the record-playback
        // branch below.
        if (player instanceof LCChannel) {
            String key = ProviderLocator.getAppProvider().getCoverPath(deviceSnCode, camera.getChannelIndex());
            // The cover frame is captured to the path from getCoverPath. Success needs no action;
            // only failure is handled.
            videoView.setCaptureRequest(index, new CaptureRequest(key, false, new CaptureTask.Callback() {
                @Override
                public void onCaptureSuccess(int winId) {
                }

                @Override
                public void onCaptureFailed(int mErrorCode, String errorMsg) {
                    // On failure the cache key from getCoverCacheKey is used, not the capture
                    // path. The key is time-stamped, evicted from the image loader's memory and
                    // disc caches, and a COVER_CHANGED event with device_id and channel_id is
                    // posted so listeners reload the cover.
                    String key = ProviderLocator.getAppProvider()
                        .getCoverCacheKey(deviceSnCode, "" + ((DeviceCamera) player).getChannelIndex());
                    PreferenceStore.getInstance().putLong(key, System.currentTimeMillis());
                    MemoryCacheUtils.removeFromCache(key, ImageLoader.getInstance().getMemoryCache());
                    DiscCacheUtils.removeFromCache(key, ImageLoader.getInstance().getDiskCache());
                    ((PlayerPlugin) MediaLivePreviewFragment.this.playController).onCoverFailed(mErrorCode, key);
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", deviceSnCode);
                    bundle.putString("channel_id", "" + ((DeviceCamera) player).getChannelIndex());
                    BusinessEvent event = new BusinessEvent(BusinessEvent.COVER_CHANGED);
                    event.setBundle(bundle);
                    EventBus.getDefault().post(event);
                }
            }));
            // Live playback stores the password with the flag true, while device record playback
            // below passes false.
            ProviderLocator.getDeviceNetProvider().setDevicePassword(deviceSnCode, deviceId, true);
            // Only the selected window drives the toolbars; other windows start without touching
            // shared UI.
            if (index == videoView.getSelectedWinID()) {
                DHDevice device = (DHDevice) videoView.getProperty(index, "deviceInfo");
                DHChannel channel = (DHChannel) videoView.getProperty(index, "channelInfo");
                ((PlayerPlugin) playController).onPlaySuccess(index, IdUtil.getPlayType(device, player));
                if (isSirenActive()) {
                    requestPlayChannels(R.id.rl_siren);
                }

                updateDefinitionLabel((LCChannel) player);

                updateSoundState(index, channel, device);
                boolean isPlayShow = MediaPlayFuncSupportUtils.isNvr(channel, device);
                verticalToolBar.setToolsEnabled(true);
                setLabelsEnabled(true, isPlayShow, true);
                horizontalToolBar.setToolsEnabled(true);
                setHorizontalToolBarState(true, isPlayShow, true);
                horizontalToolBar.setTalk(0);
                horizontalToolBar.setRecord(0);
                talkButton.setSelected(false);
                recordButton.setSelected(false);

                int ptzController = videoView.getIntProperty(index, "MEDIA_CONTROLLER_STATE");
                boolean canPtz = MediaPlayFuncSupportUtils.isPtzVisible(channel, device);
                boolean canControl = MediaPlayFuncSupportUtils.isPtzControllable(channel, device);
                // Visibility and enabled state are set separately. PTZ is hidden when the
                // controller state equals 1 or PTZ is not visible for this channel, and can be
                // shown but disabled when it is visible but not controllable.
                horizontalToolBar.setPTZVisibility(
                    ptzController == 1 || !canPtz ? View.GONE : View.VISIBLE);
                horizontalToolBar.setPtzEnabled(canControl);

                mPtzBtn.setEnabled(canControl);
                getRudder().setControlEnabled(canControl);

                resetPanoramaView();

                updatePtzState(index, videoView.getBooleanProperty(index, "PTZ_BTN_STATE"));
                updateToolBarStates(true, true);
                setRecordPlayState(true, true);

                checkFirmwareUpgrade();
                countPlaySuccess(device);
                updatePipButtonVisibility(false);
            }
        } else {
            boolean isCloud = player instanceof CalreRioCamera;
            boolean isDevice = player instanceof DevRecordCamera;
            //设置录像初始速度
            int speed = videoView.getPlaySpeed(index);
            // Speed is read and written back only for cloud records and device records that
            // support speed change, so the current speed applies to the new stream.
            if (isCloud || (isDevice && player.isSupportSpeedChange())) {
                videoView.setPlaySpeed(index, speed);
            }

            // The password is saved only when it is non-empty and differs from the serial number.
            // Cloud records go to PasswordManager and device records to the net provider.
            if (!TextUtils.isEmpty(deviceId) && !deviceId.equals(deviceSnCode)) {
                if (isCloud){
                    PasswordManager.obtainInstance()
                            .putPassword(null, deviceSnCode, 0, deviceId);
                }else if (isDevice){
                    ProviderLocator.getDeviceNetProvider()
                            .setDevicePassword(deviceSnCode, deviceId, false);
                }
            }
            if (isCloud && mRecordHelper != null) {
                mRecordHelper.setDeviceSn(deviceSnCode);
            }

            if (index == videoView.getSelectedWinID()) {
                DHDevice device = (DHDevice) videoView.getProperty(index, "deviceInfo");
                DHChannel channel = (DHChannel) videoView.getProperty(index, "channelInfo");
                // Device records without speed change only get sound and visible toolbars. Cloud
                // and speed-capable records also tie recording and toolbar visibility to the
                // speed: all three are enabled only while speed equals 1.
                if (isDevice && !player.isSupportSpeedChange() && MediaPlayFuncSupportUtils.isSoundSupported(
                    channel, device)) {
                    int soundState = videoView.isSoundOpen(index) ? 1 : 0;
                    verticalToolBar.setSound(soundState);
                    setToolBarsVisible(true);
                    horizontalToolBar.setSound(soundState);
                } else if (isCloud || (isDevice && player.isSupportSpeedChange())) {
                    int soundState = videoView.isSoundOpen(index) ? 1 : 0;
                    horizontalToolBar.setSound(soundState);
                    verticalToolBar.setSound(soundState);
                    recordButton.setEnabled(speed == 1);
                    horizontalToolBar.setRecordEnabled(speed == 1);
                    setToolBarsVisible(speed == 1);
                }

                captureButton.setEnabled(true);
                horizontalToolBar.setCaptureEnabled(true);

                // Local recording is enabled for everything except cloud records and speed-capable
                // device records. Those two were already gated on speed above.
                if (!isCloud && (!isDevice || !player.isSupportSpeedChange())) {
                    recordButton.setEnabled(true);
                    horizontalToolBar.setLocalRecordEnabled(true);
                }
                updateToolBarStates(true, true);
                setRecordPlayState(true, true);
                // A pending preview is consumed once. The flag is cleared before startPreview so
                // the next play start does not start it again. The call uses this fragment's
                // device and channel, not the window's properties.
                if (videoView.getBooleanProperty(index, "WAIT_PREVIEW")){
                    videoView.setBooleanProperty(index, "WAIT_PREVIEW", false);
                    videoView.refreshWindows();
                    LCVideoView view = videoView;
                    view.startPreview(index, this.device != null && this.device.isMultiDevice(),
                        MediaPlayFuncSupportUtils.isTalkSupported(this.channel, this.device), false);
                }
                contentView.setVisibility(View.GONE);
            }
            // Reset for every record window, selected or not.
            videoView.setBooleanProperty(index, "PLAY_NEXT_RECORD", false);
        }
        // The definition hint keeps appearing on each play start until the preference
        // "has_definition_checked" is true. It also needs a host activity.
        if (getHostActivity() != null
            && !PreferenceStore.getInstance().getBoolean("has_definition_checked", false)) {
            definitionCheckLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After the device password step the window's device gets a token signed from the server
     * token, the result and the device id, and the result is saved as its password. In all cases
     * the cover is then disabled for this window.
     */
    @Override public void onDevPasswordEnd(int index, @NonNull String result, @NonNull String message) {
        super.onDevPasswordEnd(index, result, message);
        AppLogger.debug("303828", "\u8001\u8bbe\u5907\u4e8c\u5408\u4e00\u5b9e\u65f6 onDevPasswordEnd");
        DHDevice dev = (DHDevice) videoView.getProperty(index, "deviceInfo");
        if (dev != null) {
            ProviderLocator.getDeviceCacheManager().putDeviceToken(dev.getDeviceId(),
                AuthUtils.signHmac(ServerConfig2.getInstance().getToken(), result, dev.getDeviceId()));
            PasswordManager.obtainInstance().savePassword("", dev.getDeviceId(), 0, result);
        }
        ((PlayCoverAdapter) getPlayController2()).setCoverEnabled(index, false);
    }

    @Override public void onClick2(View v) {
        int id = v.getId();
        // Landscape and portrait buttons share one handler. The button layout is hidden even when
        // there is no channel to open.
        if (id == R.id.tv_landscape_preview_device_share || id == R.id.tv_preview_device_share) {
            if (channel != null) {
                String deviceSnCode = channel.getDeviceId();
                String channelId = channel.getChannelIdInterValue();
                PlaybackNavigator.openLiveView(getHostActivity(), deviceSnCode, channelId, 0x201);
            }
            landscapeRightButtonLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_landscape_preview_shortcut || id == R.id.tv_preview_shortcut) {
            addDesktopShortcut();
            landscapeRightButtonLayout.setVisibility(View.GONE);
        }
    }

    @Override public void onTalkResult(int index) {
        // Talk callbacks can arrive after the fragment is gone, so they are ignored then.
        if (!isFragmentAlive()) {
            return;
        }
        LoadingDialogHelper.dismiss();
        DHChannel channel = (DHChannel) videoView.getProperty(index, "channelInfo");
        DHDevice device = (DHDevice) videoView.getProperty(index, "deviceInfo");
        // A talk result while the window is not PLAYING counts as failure. stopTalk runs before
        // startP2pTalk, and the plugin is told before the selected window's buttons are reset to
        // idle.
        if (videoView.getPlayState(index) != PlayState.PLAYING) {
            ToastUtils.show(R.string.play_module_video_preview_talk_failed);
            videoView.stopTalk(index);
            startP2pTalk(index);
            ((PlayerPlugin) playController).onTalkFailed(index);
            if (index == videoView.getSelectedWinID()) {
                talkButton.setSelected(false);
                talkButton.setEnabled(true);
                horizontalToolBar.setTalk(0);
                horizontalToolBar.setTalkEnabled(true);
            }
        } else {
            // isDXWT is true only when the current stream mode is 0.
            boolean isDXWT = LCSDK_Talk.getCurStreamMode() == 0;
            ((PlayerPlugin) playController).onTalkSuccess(index, isDXWT);
            ToastUtils.showWithIcon(videoView.getResources().getString(R.string.device_mid_open_talk_success),
                R.drawable.play_module_toast_talk_on);

            IdUtil.bindTalkAudio(videoView, index, "p2pTalk");
            // Talk-mode UI and audio sampling start only for the selected live window.
            if (index == videoView.getSelectedWinID() && videoView.getCamera(index) instanceof LCChannel) {

                boolean isSupport = MediaPlayFuncSupportUtils.isTalkSupported(channel, device);
                videoView.setTalkMode(index, isSupport, true);
                setToolBarsVisible(false);

                talkButton.setSelected(true);
                talkButton.setEnabled(true);
                horizontalToolBar.setTalk(1);
                horizontalToolBar.setTalkEnabled(true);
                LCSDK_Talk.INSTANCE.playSound();
                //双向对讲
                LCSDK_Talk.INSTANCE.startSampleAudio();

                // Starting talk stops siren playback, but only when the siren is supported, the
                // logic exists and the siren button is selected.
                if (MediaPlayFuncSupportUtils.isSirenSupported(channel, device)
                    && mCalreRioLogic != null
                    && mSirenBtn.isSelected()) {
                    mCalreRioLogic.setSirenPlaying(false);
                }
            }
        }
    }

    @Override public void zoomPtz(int index, String type) {
        // PTZ zoom acts only on the selected window while it is PLAYING.
        if (index == videoView.getSelectedWinID() && videoView.getPlayState(index) == PlayState.PLAYING) {
            DHChannel channel = this.channel;
            if (channel != null) {
                // Panorama-capable channels zoom through queryPlaybackUrl with a step of 0.1 and
                // skip the PTZ command.
                if (MediaPlayFuncSupportUtils.isPanoramaSupported(channel, device)) {
                    ptzControler.queryPlaybackUrl(this.channel.getUuid(), type, 0.1, getPanoramaHandler());
                    return;
                }
                // "small" maps to ZoomIn; any other value, including null, maps to ZoomOut.
                PtzReqParams request = new PtzReqParams(PtzReqParams.Operation.Move,
                    "small".equals(type) ? PtzReqParams.Direction.ZoomIn : PtzReqParams.Direction.ZoomOut);
                request.setDuration(PtzReqParams.Duration.Short);
                ptzControler.controlPtzAsync(this.channel.getUuid(), request, null);
            }
        }
    }

    @Override public void onTalkError(int index, int errorCode) {
        if (!isFragmentAlive()) {
            return;
        }
        LoadingDialogHelper.dismiss();
        DHChannel channel = (DHChannel) videoView.getProperty(index, "channelInfo");
        DHDevice device = (DHDevice) videoView.getProperty(index, "deviceInfo");
        // Error codes 3018 and 11027 share one message. Any code not listed gets the generic
        // failure text.
        if (errorCode == 3018 || errorCode == 11027) {
            // show someone is talking, please wait
            ToastUtils.show(R.string.play_module_someone_is_talking);
        } else if (errorCode == 3021) {
            ToastUtils.show(R.string.play_talk_key_error);
        } else {
            ToastUtils.show(R.string.play_module_video_preview_talk_failed);
        }
        // The cleanup runs for every error code, before the plugin is told of the failure.
        videoView.stopTalk(index);
        startP2pTalk(index);
        videoView.resetAudio();
        //failed callback
        ((PlayerPlugin) playController).onTalkFailed(index);
        if (index == videoView.getSelectedWinID()) {
            if (MediaPlayFuncSupportUtils.isSoundSupported(channel, device) && videoView.getPlayState(index)
                == PlayState.PLAYING) {
                setToolBarsVisible(true);
            }
            talkButton.setSelected(false);
            talkButton.setEnabled(true);
            horizontalToolBar.setTalk(0);
            horizontalToolBar.setTalkEnabled(true);
        }
    }

    @Override public void onPreviewStopped(int index) {
        LoadingDialogHelper.dismiss();
        // Clearing WAIT_PREVIEW here stops the next play start from restarting a preview that was
        // just stopped.
        videoView.setBooleanProperty(index, "WAIT_PREVIEW", false);
        if (videoView.isRecording(index)) {
            videoView.stopRecord(index);
        }
        if (videoView.isTalking(index)) {
            // 正在对讲，先断开
            if (!videoView.isTalkReleasing(index)) {
                videoView.stopTalk(index);
                startP2pTalk(index);
                videoView.resetAudio();
            }
        }

        ((PlayerPlugin) playController).onPreviewStopped(index);

        // Recording, talk and the plugin are handled for every window. Only the selected window
        // resets the toolbars.
        if (index != videoView.getSelectedWinID()) {
            return;
        }
        updateToolBarStates(true, false);
        setRecordPlayState(true, false);

        setLabelsEnabled(false, false, false);
        verticalToolBar.setState(259);
        horizontalToolBar.setState(259);
        resetPanoramaView();
        //停止预览，方向旋转禁止
        getRudder().setControlEnabled(false);

    }

    /**
     * The calendar and record type are stored on the window before the guards. An early return
     * still leaves them set.
     */
    public void onRecordDateSelected(Calendar calendar, long startTime, int windowIndex, RecordInfo.RecordType recordType,boolean isWhiteDevice) {
        calendarIcon.setEnabled(true);
        videoView.setProperty(windowIndex, "RECORD_CALENDAR", calendar);
        videoView.setProperty(windowIndex, RecordInfo.RecordType.class.getSimpleName(), recordType);
        DHChannel channel = (DHChannel) videoView.getProperty(windowIndex, "channelInfo");
        if (mRecordHelper == null || !isSelectedWindowValid()) {
            return;
        }
        if (channel == null) {
            return;
        }

        // A startTime of 0 for the same channel and record type as the helper already holds is
        // treated as a repeat and does not query again.
        if (startTime == 0 && TextUtils.equals(mRecordHelper.getChannelUuid(),
            channel.getUuid()) && recordType == mRecordHelper.getRecordType()) {
            return;
        }

        if (!fullScreen) {
            requestPlayChannels(R.id.tv_go_to_continue_alarm_record);
        }

        tabClound.setSelected(recordType == RecordInfo.RecordType.PublicCloud);
        // Each tab layout must have at least two children; the second one is coloured as the
        // underline. Exactly one tab is highlighted and the other dimmed.
        clounTabLayout.getChildAt(1)
            .setBackgroundColor(getResources().getColor(
                recordType == RecordInfo.RecordType.PublicCloud ? R.color.c10
                    : R.color.play_module_cloud_record_tab_bottom_line_bg_unselected));
        ScreenUtils.setTabDimmed(clounTabLayout, recordType != RecordInfo.RecordType.PublicCloud);
        equipTabLayout.getChildAt(1)
            .setBackgroundColor(getResources().getColor(
                recordType != RecordInfo.RecordType.PublicCloud ? R.color.c10
                    : R.color.play_module_cloud_record_tab_bottom_line_bg_unselected));
        ScreenUtils.setTabDimmed(equipTabLayout, recordType == RecordInfo.RecordType.PublicCloud);
        mRecordHelper.setCalendar(calendar);
        String currentDate = mRecordHelper.getDateText();
        dateText.setText(currentDate);
        mRecordHelper.queryRecords(currentDate, channel, startTime, recordType, isWhiteDevice);
    }

    @Override public void onRecordStateChanged(int index) {
        String recordFilePath;
        // The start time is stored when recording begins and read back when it ends. If it is
        // missing, the current time is used.
        if (videoView.isRecording(index)) {
            updateRecordButton(index, true, true, 1);
            ToastUtils.showWithIcon(videoView.getResources().getString(R.string.play_module_video_media_start_record),
                R.drawable.play_module_menu_record_hor_normal);
            videoView.setProperty(index, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME",
                System.currentTimeMillis());
        } else {
            updateRecordButton(index, true, false, 0);
            Long recordStartTime = (Long) videoView.getProperty(index,
                "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
            showBriefShade();
            // result[0] is the file passed to saveOrDeleteFile with its duration, and result[1]
            // the path reported as saved. Nothing is reported when result[1] is empty.
            final String[] result = renameRecordFiles(
                recordStartTime == null ? System.currentTimeMillis() : recordStartTime,
                videoView.getStringProperty(index, "lc.player.property.PLAYER_RECORD_PATH"));
            if (!TextUtils.isEmpty(result[1])) {
                recordFilePath = result[1];
                onRecordFileSaved(recordFilePath, index);
                saveOrDeleteFile(index, result[0], 6, MediaFileUtils.getVideoDuration(result[0]));
            }
        }
    }

    @Override public void onSoundChanged(int winId) {
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        horizontalToolBar.setSound(videoView.isSoundOpen(winId) ? 1 : 0);
        verticalToolBar.setSound(videoView.isSoundOpen(winId) ? 1 : 0);
    }

    @Override public void onWindowStop(int index) {
        // The cloud record logic is stopped whichever window stops.
        notifyChannelChanged(false, (DHChannel) videoView.getProperty(index, "channelInfo"));
        if (videoView.isRecording(index)) {
            videoView.stopRecord(index);
        }
        if (mCalreRioLogic != null) {
            mCalreRioLogic.stop();
        }
    }

    @Override public void onReplayClick(int index) {
        // Replayability is checked on the given index, but the channel that is logged comes from
        // the selected window.
        if (videoView.isReplayable(index)) {
            DHChannel channel = (DHChannel) videoView.getProperty(videoView.getSelectedWinID(), "channelInfo");
            if (channel != null) {
                EventLogger.log(channel, "scReal", "clickReplay", "videoLog",
                    AccountProvider.getInstance().getUserId(), fullScreen ? "a02" : "a01", getContext());
                dispatchPlayAction(259, index);
            }
        }
    }

    @Override public void handleUiMessage(Message message) {
        int what = message.what;
        // Message 8192 auto-hides the toolbar, 8193 closes a showing thumbnail and 8198 passes
        // arg1 as the window index for password success.
        if (what == 8192) {
            autoHideToolBar();
        } else if (what == 8193) {
            if (thumbImageView != null && thumbImageView.isShowing()) {
                thumbImageView.dismiss();
            }
        } else if (what == 8198) {
            onDevicePasswordSuccess(message.arg1, 0, true);
        }
    }

    @Override public void sendPtzCommand(int winId, String value) {
        ((PreviewPresenter) getRecordHelper()).controlPtz(videoView, winId, getHandler(), null, value);
    }

    @Override public void playRecordInfo(RecordInfo recordInfo, long seekTime) {
        int streamWinId = videoView.getSelectedWinID();
        PlayCamera player = videoView.getCamera(streamWinId);

        int playState = videoView.getIntProperty(streamWinId, "MEDIA_CONTROLLER_STATE");
        // Nothing happens unless the selected window's controller state equals 1.
        if (1 == playState) {
            videoView.setBooleanProperty(streamWinId, "PLAY_NEXT_RECORD", false);
            boolean isPlay = player instanceof LCChannel;
            AppLogger.debug("PlayBackManager_tag", "playRecordInfo: startTime"+seekTime);
            // The current stream is stopped unless this is a live window with no record to switch
            // to.
            if (!isPlay || recordInfo != null) {
                videoView.stopPlay(streamWinId);
            }
            // 获取切换日期对应的录像片段，并开始播放
            if (recordInfo != null) {
                if (recordInfo.getType() != RecordInfo.RecordType.PublicCloud) {
                    DHDevice device =
                        ProviderLocator.getDeviceCacheManager().getDevice(recordInfo.getDeviceSnCode());
                    // Non-cloud records of a dormant device end with a sleep notice. The stream
                    // was already stopped above.
                    if (device != null && ChannelRecordAuthority.isDormant(device.getPowerStatus())) {
                        ((PlayerPlugin) getPlayController2()).onDeviceSleep(streamWinId);
                        return;
                    }
                }

                if (!isPlay) {
                    playController.prepareRecordPlay(streamWinId);
                }

                if (null != sb) {
                    // Progress is in seconds from the seek bar's start date. A seekTime of 0 means
                    // the record start is used. For example, a start date of 10:00:00 and a record
                    // start of 10:05:30 give 330.
                    sb.setProgress(((seekTime != 0 ? seekTime : recordInfo.getStartTime()) - sb.getStartDate().getTime()) / 1000);
                }
                playerTimeTxt.setText(mRecordHelper.formatTime(seekTime != 0 ? seekTime : recordInfo.getStartTime()));
                AppLogger.debug("PlayBackManager_tag", "playRecordInfo: recordTYPE"+recordInfo.getType());
                startRecordPlay(recordInfo, seekTime, streamWinId);
            } else {
                // With no record, a record window shows the no-record state and disables tools. A
                // live window keeps playing and only shows a toast when the channel has no record
                // of the stored type.
                if (!isPlay) {
                    ((PlayerPlugin) playController).onNoRecord(streamWinId);
                    updateToolBarStates(false, false);
                    setRecordPlayState(false, false);
                    if (player != null && bottomTipLayout != null) {
                        updatePlaybackTips(player.isSupportSpeedChange(), bottomTipLayout.isShown());
                    }
                } else {
                    RecordInfo.RecordType type = (RecordInfo.RecordType) videoView.getProperty(streamWinId, RecordInfo.RecordType.class.getSimpleName());
                    int selectedWinId = videoView.getSelectedWinID();
                    DHDevice device = (DHDevice) videoView.getProperty(selectedWinId, "deviceInfo");
                    DHChannel channel = (DHChannel) videoView.getProperty(selectedWinId, "channelInfo");
                    if (!MediaPlayFuncSupportUtils.hasRecord(channel, device, type)) {
                        ToastUtils.show(R.string.play_module_media_play_no_record_here);
                    }
                }
            }
        }
    }

    /**
     * The button is disabled when PiP is unsupported. It is also disabled when both channel and
     * device are known and the device is offline or the camera is closed. With either missing, PiP
     * support alone decides.
     */
    @RequiresApi(api = 26)
    boolean isDisableShowPortraitPipBtn() {
        boolean pipSupported = PiPControler.isPipSupported(getHostActivity());
        boolean isDisableShow = !pipSupported;
        if (pipSupported) {
            int selectedWinId = videoView.getSelectedWinID();
            DHChannel channel = (DHChannel) videoView.getProperty(selectedWinId, "channelInfo");
            DHDevice device = (DHDevice) videoView.getProperty(selectedWinId, "deviceInfo");
            // 设备离线或镜头关闭时不显示画中画按钮
            if (channel != null && device != null && (device.isOffline() || channel.isCameraClose())) {
                isDisableShow = true;
            }
        }
        AppLogger.info("isDisableShowPortraitPipBtn - isDisableShow: " + isDisableShow);
        return isDisableShow;
    }

}
