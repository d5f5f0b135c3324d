package com.mm.android.playmodule.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.host.UserSession;
import app.media2.IdUtil;
import app.media2.PlayEventReporter;
import app.media2.RecordCameraFactory;
import app.permission.ChannelUuidUtils;
import app.player.cover.PlayerPlugin;
import app.provider.ProviderLocator;
import callbacks.BaseCallback;
import com.lc.videoview.Direction;
import com.lc.videoview.LCChannel;
import com.lc.videoview.command.CalreRioCamera;
import com.lc.videoview.command.DevRecordCamera;
import com.mm.android.business.common.Constants;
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
import com.mm.android.unifiedapimodule.entity.device.DHResolutionsElement;
import com.mm.android.unifiedapimodule.entity.device.things.UpgradeInfo;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import devicecap.ChannelRecordAuthority;
import devicecap.CloudStorageConfig;
import screen.ScreenUtils;
import events.BaseEvent;
import eventtypes.DeviceEvent;
import handler.ReportingHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import pip.PipSupport;
import popup.ChannelSelectPopup;
import storage.PreferenceStore;
import preview.PlayWindowHelper;
import preview.PlaybackView;
import preview.PreviewPresenter;
import preview.PreviewView;
import records.RecordMapper;
import timeline.RecordTimeline;
import toast.ToastUtils;
import toolbar.ToolbarCallbacks;

/**
 * Live preview screen that forwards playback, talk, PTZ, upgrade and panorama actions for the
 * selected video window to the PreviewPresenter held as the record helper.
 */
@SuppressLint("HandlerLeak")
public class MediaLivePreviewFragment extends MediaPlayBaseFragment implements
        RecordMapper,
        ChannelSelectPopup.ChannelSelectedListener,
        PanoramaViewFragment.PanoramaListener,
        PlayWindowHelper.Callback,
        ThumbImageView.ClickListener,
        VideoEncryptInputDialog.InputListener,
        View.OnClickListener,
        PreviewView, PlaybackView, BaseCallback, ToolbarCallbacks.Callback {

    private Direction direction;
    private List<String> channelIds;
    private ChannelSelectPopup channelSelectPopup;    //通道选择界面
    private DateSeekBar dateSeekBar;                //时间轴控制类
    private VerticalToolBar verticalToolBar;
    private HorizontalToolBar horizontalToolBar;
    private TextView pageText;
    private TextView bottomText;
    private RelativeLayout landscapeTopToolbar;
    private ImageView contentView;
    private PlaybackController playbackController;    //时间轴控制
    private RelativeLayout bottomBarLayout;
    private TextView playerTimeText;
    private RecyclerView alarmPicList;
    private RelativeLayout bottomLayout;
    private LinearLayout toolbarContainer;
    private RelativeLayout bottomTipLayout;
    private ImageViewWithTextLabelLayout captureButton;
    private ImageViewWithTextLabelLayout talkButton;
    private ImageViewWithTextLabelLayout recordButton;
    private ImageView cloudStoreIcon;
    private ImageView cloudTabIcon;
    private TextView cloudStatusTagText;
    private ImageView arButton;
    private RelativeLayout calreRioTab;
    private RelativeLayout deviceRecordTab;
    private RecordTimeline recordTimeline;
    private RecordInfo recordInfo;
    private DHDevice currentDevice;
    private DHChannel currentChannel;
    private RelativeLayout hintLayout;
    private Rudder rudder;
    private ReportingHandler upgradeHandler;
    PlayerPlugin floatWindowController;
    PipSupport pipController;
    private final LinearLayout.LayoutParams landscapeParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    /**
     * Keyed by the value of getCurrentDeviceKey.
     */
    private final HashMap<String, UpgradeInfo> upgradeInfoMap = new HashMap<>();
    /**
     * Starts at construction time; showPanoramaView reports elapsed time from it.
     */
    private long lastClickTime = System.currentTimeMillis();
    private boolean statusFlag = false;

    /**
     * Tapping with audio open closes it. Otherwise, on a non-cloud-record window whose channel has
     * either AudioEncodeControl ability, the ability switch is queried instead of opening audio
     * directly. With no channel or device info on the window, nothing happens.
     */
    private void onDeviceSoundClick() {
        int selectedWinID = lcVideoView.getSelectedWinID();
        if (lcVideoView.isAudioOpen(selectedWinID)) {
            lcVideoView.closeAudio(selectedWinID);
            return;
        }
        DHChannel dhChannel = (DHChannel) lcVideoView.getWinParam(selectedWinID, "channelInfo");
        DHDevice dhDevice = (DHDevice) lcVideoView.getWinParam(selectedWinID, "deviceInfo");
        if (dhChannel != null && dhDevice != null) {
            if (!(lcVideoView.getCamera(lcVideoView.getSelectedWinID()) instanceof CalreRioCamera)
                    && (dhChannel.hasAbilityInDevice("AudioEncodeControl") || dhChannel.hasAbilityInDevice("AudioEncodeControlV2"))) {
                queryAbilitySwitch(false, dhDevice, dhChannel);
                return;
            }
            lcVideoView.openAudio(lcVideoView.getSelectedWinID());
        }
    }

    /**
     * Returns null when no PanoramaViewFragment is in the page container.
     */
    private Handler getPanoramaHandler() {
        Handler panoramaFragmentHandler = null;
        PanoramaViewFragment fragment = (PanoramaViewFragment) getFragmentManager().findFragmentById(R.id.view_page_container);
        if (fragment != null) {
            panoramaFragmentHandler = fragment.getViewHandler();
        }
        return panoramaFragmentHandler;
    }

    private void resetPresenter() {
        ((PreviewPresenter) getRecordHelper()).reset();
    }

    /**
     * Ignores fast double taps and windows without channel or device info.
     */
    private void toggleTalk() {
        if (ScreenUtils.isFastDoubleClick()) {
            return;
        }
        int selectedWinID = lcVideoView.getSelectedWinID();
        DHChannel channel = (DHChannel) lcVideoView.getWinParam(lcVideoView.getSelectedWinID(), "channelInfo");
        DHDevice device = (DHDevice) lcVideoView.getWinParam(selectedWinID, "deviceInfo");
        if (channel == null || device == null) {
            return;
        }

        // Closing order: stop talk, call startP2pTalk, restore audio, then reset both toolbars'
        // talk controls.
        if (lcVideoView.isTalking(selectedWinID)) {//关闭对讲
            lcVideoView.stopTalk(selectedWinID);
            startP2pTalk(selectedWinID);
            lcVideoView.restoreAudio();

            if (MediaPlayFuncSupportUtils.isSingleSoldier360(currentChannel, currentDevice)) {
                setToolBarsVisible(true);
            }
            ((PlayerPlugin) playController).onTalkClosed(selectedWinID);
            talkButton.setSelected(false);
            talkButton.setEnabled(true);
            horizontalToolBar.setTalk(0);
            horizontalToolBar.setTalkEnabled(true);
            ToastUtils.show(talkButton.getResources().getString(R.string.play_module_video_close_talk),
                    R.drawable.play_module_toast_talk_off);

            PlayEventReporter.reportTalkEvent(channel, "scReal", "clickTalk", "videoLog", UserSession.getInstance().getUserId(), "a02", lcVideoView.getContext());

            return;
        } else {
            // PaaS devices needing audio encoding query the ability switch first; all others start
            // talk directly.
            if (!device.isNonPaasDevice() && (channel.hasAbilityInDevice("AudioEncodeControl") || ChannelRecordAuthority.needsAudioEncode(device, channel))) {
                queryAbilitySwitch(true, device, channel);
            } else {
                onClickTalk();
            }
            return;
        }
    }

    private void requestRealPlay() {
        if (ScreenUtils.isFastDoubleClick()) {
            return;
        }
        ((PreviewPresenter) getRecordHelper()).requestPlay(lcVideoView.getSelectedWinID(), null, -1L, false);
    }

    private void requestSplitSwitch(int split, int screenCount) {
        ((PreviewPresenter) getRecordHelper()).switchSplit(split, screenCount, false);
    }

    /**
     * Same request as requestRealPlay except for the -2L argument.
     */
    private void requestSmartPlay() {
        if (ScreenUtils.isFastDoubleClick()) {
            return;
        }
        ((PreviewPresenter) getRecordHelper()).requestPlay(lcVideoView.getSelectedWinID(), null, -2L, false);
    }

    /**
     * Synchronized so the channelIds list is passed to the presenter by one caller at a time.
     */
    private synchronized void requestPlayChannels(int winId) {
        ((PreviewPresenter) getRecordHelper()).playChannels(channelIds, winId);
    }

    private void sendControlRequest(String id, String code) {
        sendControlRequestWithFlag(id, code, false);
    }

    private Rudder getRudder() {
        return rudder;
    }

    private void sendControlRequestWithFlag(String id, String code, boolean needDSS) {
        ((PreviewPresenter) getRecordHelper()).sendControl((PlayerPlugin) playController, id, code, needDSS);
    }

    /**
     * Key for upgradeInfoMap: the channel code for DSS devices, otherwise the device id. Returns
     * "" when there is no current channel info. The non-DSS branch reads currentChannel, so it
     * must be non-null.
     */
    private String getCurrentDeviceKey() {
        String deviceType;
        if (getCurrentChannelInfo() != null) {
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(getCurrentChannelInfo().getDeviceId());
            boolean supportDss = ChannelRecordAuthority.isDssDevice(device);
            deviceType = supportDss ? getCurrentChannelInfo().getChannelCode() : currentChannel.getDeviceId();
        } else {
            deviceType = "";
        }
        return deviceType;
    }

    /**
     * For every channel with UHD ability whose default resolution is not remote, the main stream
     * is set to "HD" when that default is named HD, otherwise to "FHD". A null or empty channelIds
     * does nothing.
     */
    private void updateUhdResolutions() {
        if (null != channelIds && !channelIds.isEmpty()) {
            for (String channelUuid : channelIds) {
                String deviceId = ChannelUuidUtils.getDeviceId(channelUuid);
                String channelId = ChannelUuidUtils.getChannelId(channelUuid);
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
                if (null != device && null != channel) {
                    if (channel.hasAbilityInDevice("UHD")) {
                        DHResolutionsElement defSelectResolution = IdUtil.getDefaultResolution(channel, device.getBrand());
                        if (null != defSelectResolution && !defSelectResolution.isRemote()) {
                            ProviderLocator.getDeviceNetProvider().setResolution(channel.getDeviceId(), channel.getChannelId(), "main", defSelectResolution.getName().equals("HD") ? "HD" : "FHD", null);
                        }
                    }
                }
            }
        }
    }

    private void onArClick() {
        if (ScreenUtils.isFastDoubleClick()) {
            return;
        }
        if (null != lcVideoView) {
            lcVideoView.switchArMode(lcVideoView.getSelectedWinID());
        }
        ((PreviewPresenter) getRecordHelper()).toggleAr();
        DHChannel channel = (DHChannel) lcVideoView.getWinParam(lcVideoView.getSelectedWinID(), "channelInfo");
        if (null != channel) {
            PlayEventReporter.reportArEvent(channel, "scReal", "clickAR", "videoLog", UserSession.getInstance().getUserId(), "", getContext());
        }

    }

    /**
     * Cancels any earlier handler before making a new one, so only the latest query can show a
     * prompt.
     */
    private void registerUpgradeCallback() {
        if (upgradeHandler != null) {
            upgradeHandler.cancel();
            upgradeHandler = null;
        }
        upgradeHandler = new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                if (currentChannel != null && null != msg.obj
                        && msg.obj instanceof UpgradeInfo) {
                    UpgradeInfo info = (UpgradeInfo) msg.obj;
                    // Prompts only when an upgrade exists, the fragment is still attached, and
                    // this version is not the one stored under the device's never-remind key.
                    if (info.isCanBeUpgrade() && getActivity() != null
                            && !(PreferenceStore.getInstance()
                            .getString("FIRMWARE_UPDATE_NEVER_REMIND_" + getFragmentDeviceId(MediaLivePreviewFragment.this))
                            .equals(info.getUpgradeVersion()))) {

                        showUpgradePrompt(MediaLivePreviewFragment.this, info);
                    }
                }
            }
        };
        if (currentChannel != null && getCurrentChannelInfo() != null) {
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(getCurrentChannelInfo().getDeviceId());
            boolean supportDss = ChannelRecordAuthority.isDssDevice(device);
            // DSS devices are queried by channel code, others by device id. This matches the key
            // built in getCurrentDeviceKey.
            if (supportDss) {
                ProviderLocator.getDeviceNetProvider().getChannelUpgradeInfo(getCurrentChannelInfo().getChannelCode(), upgradeHandler);
            } else {
                ProviderLocator.getDeviceNetProvider().getDeviceUpgradeInfo(currentChannel.getDeviceId(), upgradeHandler);
            }
        }
    }

    /**
     * The controller is built once and reused on later opens. The bottom bar is hidden first.
     */
    private void openPlaybackTimeline() {
        if (ScreenUtils.isFastDoubleClick()) {
            return;
        }
        if (bottomBarLayout != null) {
            bottomBarLayout.setVisibility(View.GONE);
        }
        if (playbackController == null) {
            playbackController = PlaybackController.newInstance();
            playbackController.setListener(this);
            playbackController.setDateSeekBar(dateSeekBar);
            playbackController.setTimeText(playerTimeText);
            playbackController.setRecordListView(alarmPicList);
        }
        int selectWindowId = lcVideoView.getSelectedWinID();
        switchMediaControllerState(1, selectWindowId);

        // A window with no stored record type starts on PublicCloud.
        RecordInfo.RecordType recordType = (RecordInfo.RecordType) lcVideoView.getWinParam(selectWindowId, RecordInfo.RecordType.class.getSimpleName());
        if (recordType == null) {//如果是空去默认排序第一个
            recordType = RecordInfo.RecordType.PublicCloud;
        }
        // Without cloud storage, DeviceLocal is forced even over a stored type.
        if (!CloudStorageConfig.isCloudStorageSupported()) {
            recordType = RecordInfo.RecordType.DeviceLocal;
        }
        onRecordDateSelected(getRecordCalendar(selectWindowId), 0L, selectWindowId, recordType, true);

        DHChannel channel = (DHChannel) lcVideoView.getWinParam(lcVideoView.getSelectedWinID(), "channelInfo");
        if (null != channel) {
            PlayEventReporter.reportPlaybackEvent(channel, "scReal", "clickHL", "videoLog", UserSession.getInstance().getUserId(), "",
                    getContext());
        }

    }

    /**
     * Shared devices post PLAY_COUNT_REACHED on every successful play and leave the counter alone.
     * Owned devices post it only when the stored count is 9 before the increment, so on the tenth
     * success (9 becomes 10). Later plays keep counting but never match again. device must be
     * non-null.
     */
    private void countPlaySuccess(DHDevice device) {
        if (!device.isShare() && getActivity() != null) {
            PreferenceStore appPreference = PreferenceStore.getInstance();
            int playCount = appPreference.getInt("OWNER_DEVICE_PLAY_SUCCESS_COUNT");
            if (playCount == 9) {
                EventBus.getDefault().post(new BaseEvent(DeviceEvent.PLAY_COUNT_REACHED));
            }
            appPreference.putInt("OWNER_DEVICE_PLAY_SUCCESS_COUNT", playCount + 1);
        }
        if (device.isShare()) {
            EventBus.getDefault().post(new BaseEvent(DeviceEvent.PLAY_COUNT_REACHED));
        }
    }

    /**
     * Needs a non-null currentChannel. Opens device settings on the cloud upgrade page with
     * request code 0.
     */
    private void openCloudUpgrade() {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", currentChannel.getDeviceId());
        bundle.putString("channel_id", currentChannel.getChannelId());
        bundle.putInt("DEVICE_SETTING_TYPE_PARAM", Constants.DeviceSettingType.DEV_CLOUD_UPGRADE.ordinal());
        bundle.putInt("request_code", 0);
        ProviderLocator.getDeviceProvider().goDeviceSetting(getActivity(), bundle);
    }

    /**
     * endTime is the largest end time among the controller's segments, seeded from the last one.
     * An empty list leaves it at 0. playbackController must already exist, which
     * openPlaybackTimeline ensures.
     */
    private void playRecordFrom(final RecordInfo selectRecordInfo, final long timeOffset, final String end) {
        //获取播放窗口号（选定的或者设备默认）
        final int selectWindowId = lcVideoView.getSelectedWinID();
        final ArrayList<RecordInfo> segmentRecords = playbackController.getRecordInfos();
        long endTime = 0;
        if (!segmentRecords.isEmpty()) {
            endTime = segmentRecords.get(segmentRecords.size() - 1).getEndTime();

            for (RecordInfo info : segmentRecords) {
                if (endTime < info.getEndTime()) {
                    endTime = info.getEndTime();
                }
            }
        }
        final long c = endTime;
        // With no handler the record starts at once; otherwise it starts 10 ms later on the
        // handler's thread.
        if (getHandler() == null) {
            setPlayInfo(selectWindowId, RecordCameraFactory.createDevRecordCamera(selectRecordInfo, timeOffset, c, end), selectRecordInfo);
            return;
        }
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                DevRecordCamera playSource = RecordCameraFactory.createDevRecordCamera(selectRecordInfo, timeOffset, c, end);
                setPlayInfo(selectWindowId, playSource, selectRecordInfo);
            }
        }, 10L);

    }

    private void setLivePlayVideo(boolean play) {
        if (ScreenUtils.isFastDoubleClick()) {
            return;
        }
        ((PreviewPresenter) getRecordHelper()).setLivePlay(play);
    }

    /**
     * Shared devices, non-PaaS devices and devices missing from the cache are never checked. A
     * query is sent only when no info is stored under the current key.
     */
    private void checkFirmwareUpgrade() {
        if (getCurrentChannelInfo() != null) {
            DHDevice device = ProviderLocator.getDeviceCacheManager()
                    .getDevice(getCurrentChannelInfo().getDeviceId());
            if (null == device || device.isShare() || device.isNonPaasDevice()) {
                return;
            }
            if (isUpgradeCheckNeeded()) {
                if (upgradeInfoMap.get(getCurrentDeviceKey()) == null) {
                    registerUpgradeCallback();
                }
            }

        }
    }

    /**
     * Reads the controller state before any layout change. openPlaybackTimeline sets state 1 and
     * showPanoramaView sets state 0.
     */
    private void handleOrientationChange(Configuration newConfig) {
        int currentWinId = lcVideoView.getSelectedWinID();
        int mediaControllerState = lcVideoView.getWinIntParam(currentWinId, "MEDIA_CONTROLLER_STATE");
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            // While picture-in-picture is showing, the title bar stays hidden in portrait too.
            getTitleBar().setVisibility(getPipController().isPipShowing() ? View.GONE : View.VISIBLE);
            verticalToolBar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            ScreenUtils.exitFullScreen(getActivity());

            hidePortraitControls();
            // PTZ is reset to hidden unless the window is in state 2.
            if (mediaControllerState != 2) {
                updatePtzState(currentWinId, false);
            }

        } else {//横屏
            // Full screen is entered before the bars are hidden.
            ScreenUtils.enterFullScreen(getActivity());

            getTitleBar().setVisibility(View.GONE);
            verticalToolBar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

            boolean showPtz = lcVideoView.getWinBooleanParam(currentWinId, "PTZ_BTN_STATE");
            updatePtzState(currentWinId, showPtz);

            // The rudder appears only when the window's PTZ button state is on and the window is
            // not in state 1.
            getRudder().setVisibility(mediaControllerState != 1 && showPtz ? View.VISIBLE : View.GONE);
        }
        adjustLayoutForOrientation(newConfig);
        dismissPopupWindow(newConfig);
        // Picture-in-picture is allowed only outside full screen and only where the controller
        // supports it.
        floatWindowController.setPipEnabled(currentWinId, !fullScreen && pipController.isSupported());
        updatePipButtonVisibility(false);

    }

    /**
     * The bottom tip is the only view this may make visible. It shows only when the channel
     * supports 3D tour or panorama and the AR button is both selected and visible.
     */
    private void updateToolbarVisibility() {
        landscapeTopToolbar.setVisibility(View.INVISIBLE);
        bottomTipLayout.setVisibility(View.GONE);

        hintLayout.setVisibility(View.GONE);

        DHChannel channel = (DHChannel) lcVideoView.getWinParam(lcVideoView.getSelectedWinID(), "channelInfo");
        DHDevice device = (DHDevice) lcVideoView.getWinParam(lcVideoView.getSelectedWinID(), "deviceInfo");

        boolean is3DTour = MediaPlayFuncSupportUtils.supports3DTour(channel, device);
        boolean isPanoramic = MediaPlayFuncSupportUtils.supportsPanorama(channel, device);

        boolean hasExistedButNotOpen = is3DTour || isPanoramic;

        if (hasExistedButNotOpen && arButton.isSelected() && arButton.getVisibility() == View.VISIBLE) {
            bottomTipLayout.setVisibility(View.VISIBLE);
        }
        horizontalToolBar.setVisibility(View.GONE);

        bottomText.setVisibility(View.GONE);
        pageText.setVisibility(View.GONE);
    }

    /**
     * Both toolbars keep their current label when the channel has no resolution element.
     */
    private void updateDefinitionLabel(LCChannel channel) {
        if (channel.getResolutionsElement() != null) {
            verticalToolBar.setDefinition(channel.getResolutionsElement().getName());
            horizontalToolBar.setDefinition(channel.getResolutionsElement().getName());
        }
    }

    private void hidePortraitControls() {
        getRudder().setVisibility(View.GONE);
        toolbarContainer.setVisibility(View.GONE);
    }

    /**
     * The three flags enable capture, talk and record, in that order.
     */
    private void setHorizontalToolBarState(boolean imgDown, boolean isSelected, boolean isEnabled) {
        horizontalToolBar.setCaptureEnabled(imgDown);
        horizontalToolBar.setTalkEnabled(isSelected);
        horizontalToolBar.setRecordEnabled(isEnabled);
    }

    private void showPanoramaView(int winId) {
        switchMediaControllerState(0, winId);
        if (getFragmentManager() == null) {
            return;
        }
        PanoramaViewFragment fragment = (PanoramaViewFragment) getFragmentManager().findFragmentById(R.id.view_page_container);
        if (fragment != null && fragment.isVisible()) {
            getFragmentManager().beginTransaction().hide(fragment);
            fragment.setListeners(null);
        }
        DHChannel channel = (DHChannel) lcVideoView.getWinParam(lcVideoView.getSelectedWinID(), "channelInfo");

        if (channel != null) {
            // Reports the milliseconds elapsed since lastClickTime.
            PlayEventReporter.reportPtzEvent(channel, "scReal", "clickPtz", "videoLog", UserSession.getInstance().getUserId(), String.valueOf((System.currentTimeMillis() - lastClickTime)),
                    getContext());
        }
    }

    /**
     * The first flag sets playing and the second sets live play on both toolbars. Omitted flags
     * leave that state unchanged, and extra flags are ignored.
     */
    private void updateToolBarStates(boolean... params) {
        if (params.length > 0) {
            verticalToolBar.setPlaying(params[0]);
            horizontalToolBar.setPlaying(params[0]);
        }
        if (params.length > 1) {
            verticalToolBar.setLivePlay(params[1]);
            horizontalToolBar.setLivePlay(params[1]);
        }
    }

    private void dismissPopupWindow(Configuration newConfig) {
        if (channelSelectPopup != null && channelSelectPopup.isShowing()) {
            channelSelectPopup.dismiss();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    private void setLabelsEnabled(boolean capture, boolean talk, boolean record) {
        captureButton.setEnabled(capture);
        talkButton.setEnabled(talk);
        recordButton.setEnabled(record);
    }

    /**
     * Created lazily on first use and reused afterwards. It is sized to match its parent.
     */
    private synchronized ChannelSelectPopup getChannelSelectPopup() {
        if (channelSelectPopup == null) {
            channelSelectPopup = new ChannelSelectPopup(getActivity(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            channelSelectPopup.setChannelSelectedListener(this);
        }
        return channelSelectPopup;
    }

    /**
     * Null views are skipped, so optional layout views may be passed.
     */
    private void bindClickListeners(View... views) {
        for (View v : views) {
            if (null != v) {
                v.setOnClickListener(this);
            }
        }
    }

    /**
     * Only hides the record tabs. Nothing here shows them again when cloud storage is supported.
     */
    private void hideSideControls() {
        if (!CloudStorageConfig.isCloudStorageSupported()) {//不支持云存储时隐藏录像页签
            calreRioTab.setVisibility(View.GONE);
            deviceRecordTab.setVisibility(View.GONE);
            cloudTabIcon.setVisibility(View.GONE);

        }
    }

}
