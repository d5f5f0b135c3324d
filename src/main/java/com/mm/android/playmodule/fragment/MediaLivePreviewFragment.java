package com.mm.android.playmodule.fragment;

import app.host.UserSession;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.videoview.Direction;
import com.lc.videoview.LCChannel;
import com.lc.videoview.PlayCamera;
import com.lc.videoview.PlayState;
import com.lc.videoview.command.CalreRioCamera;
import com.lc.videoview.command.DevRecordCamera;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.HorizontalDefinitionDialog;
import com.mm.android.playmodule.dialog.VerticalDefinitionDialog;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar;
import com.mm.android.playmodule.liveplaybackmix.PanoramaViewFragment;
import com.mm.android.playmodule.liveplaybackmix.PlaybackController;
import com.mm.android.playmodule.pip.PiPControler;
import com.mm.android.playmodule.ui.FunctionGridLayout;
import com.mm.android.playmodule.ui.HorizontalToolBar;
import com.mm.android.playmodule.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.ui.ImsProtectUpdateAlertDialog;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.DHResolutionsElement;
import com.mm.android.unifiedapimodule.entity.device.things.UpgradeInfo;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import plugin.PlayerPlugin;
import menu.ChannelMenu;
import capability.CapabilityChecker;
import calrerio.CalreRioHelper;
import popup.FloatPopup;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import netsdk.service.NetSdkService;

import preview.PlaybackCallback;
import preview.PlaybackListener;
import preview.PreviewPresenter;
import preview.PreviewView;

import uikit.ClickUtils;
import loading.LoadingDialogHelper;

import handler.CancellableHandler;
import handler.ReportingHandler;

import base.ActivityStack;
import base.ToastUtils;

import callback.BaseCallback;

import record.RecordMapper;

import device.DeviceTypeUtils;
import playutil.ChannelSelector;
import playutil.MediaPlayUtils;
import app.media2.PlayEventReporter;
import app.media2.RecordCameraFactory;
import playutil.VideoLogUtils;

import app.provider.ProviderLocator;
import storage.PreferenceStore;
import app.log.report.AppLogger;

@SuppressLint("HandlerLeak")
public class MediaLivePreviewFragment extends MediaPlayBaseFragment
        implements RecordMapper, FloatPopup.Listener, PanoramaViewFragment.Callback,
        PreviewView.Callback, ThumbImageView.Listener, VideoEncryptInputDialog.Callback,
        View.OnClickListener, PlaybackListener, PlaybackCallback, BaseCallback, ChannelMenu.Callback {

    private RelativeLayout tipLayout;
    private TextView tipTitleText;
    private TextView tipContentText;
    private RelativeLayout landscapeTopBar;
    private ImageViewWithTextLabelLayout alarmButton;
    private RelativeLayout landscapeBottomBar;
    private DateSeekBar dateSeekBar;
    private RelativeLayout landscapeControlLayout;
    private ImageView backButton;
    private ImageView fullScreenButton;
    private PlaybackController playbackController;
    private Runnable hideTipRunnable;
    private ImageView soundButton;
    private FloatPopup floatPopup;
    private ImageView landscapeSnapshotButton;
    private List<String> channelIdList;
    private ImageView landscapeRecordButton;
    private ImageView landscapeTalkButton;
    private DHChannel currentChannel;
    private ImageView playSpeedButton;
    private DHDevice currentDevice;
    private ImageView definitionButton;
    private ReportingHandler stateHandler;
    private ImageView moreButton;
    private ReportingHandler upgradeHandler;
    private TextView titleText;
    private ReportingHandler shortcutHandler;
    private boolean hasShownGuide;
    private TextView recordTimeText;
    private TextView portraitTipText;
    private TextView landscapeTipText;
    protected ReportingHandler authHandler;
    private TextView speedText;
    private LinearLayout portraitToolLayout;
    private ChannelMenu channelMenu;
    private LinearLayout portraitControlLayout;
    private VerticalDefinitionDialog verticalDefinitionDialog;
    private LinearLayout functionLayout;
    private HorizontalDefinitionDialog horizontalDefinitionDialog;
    private VerticalToolBar verticalToolBar;
    PlayerPlugin playerPlugin;
    CapabilityChecker capabilityChecker;
    private HorizontalToolBar horizontalToolBar;
    PiPControler pipController;
    private RelativeLayout playWindowLayout;
    boolean isInPip;
    private FunctionGridLayout portraitFunctionGrid;
    private RelativeLayout pipLayout;
    private FunctionGridLayout landscapeFunctionGrid;
    private ImageView pipCloseButton;
    private ImageViewWithTextLabelLayout snapshotButton;
    private ImageView pipIcon;
    private ImageViewWithTextLabelLayout recordButton;
    private TextView pipTitleText;
    private ImageViewWithTextLabelLayout talkButton;
    private TextView pipContentText;
    private ThumbImageView thumbImageView;
    private ChannelSelector channelSelector;
    private RelativeLayout thumbLayout;
    private RelativeLayout recordLayout;
    private RelativeLayout guideLayout;
    private ImageViewWithTextLabelLayout lightButton;
    private String currentTitle;
    private FrameLayout panoramaContainer;
    private LinearLayout emptyLayout;
    private TextView hintText;
    private CalreRioHelper calreRioHelper;
    private ScrollView scrollView;
    private RecordInfo currentRecordInfo;
    private TextView descriptionText;
    private Rudder rudder;
    private TextView detailText;
    private Direction direction;
    private LinearLayout channelListLayout;
    private ReportingHandler ptzHandler;
    private RecyclerView channelRecyclerView;
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageViewWithTextLabelLayout sirenButton;
    private RelativeLayout noticeLayout;
    private int currentWinId = 0;
    private final NetSdkService netSdkService = new NetSdkService();
    private final RelativeLayout.LayoutParams fullLayoutParams =
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private Calendar selectedCalendar = Calendar.getInstance();

    private final LinearLayout.LayoutParams seekBarLayoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private boolean hasPendingCapture = false;
    private final HashMap<String, UpgradeInfo> upgradeInfoMap = new HashMap<>();
    private final HashMap<String, Boolean> shownDeviceTips = new HashMap<>();
    private long lastClickTime = System.currentTimeMillis();
    private CountDownTimer pauseTimer = null;
    private boolean isPending = false;
    private ArrayList<DHChannel> addedChannels = new ArrayList<>();
    private boolean hasPendingUpgradeDialog = false;
    private boolean isSpeedGuideShown = false;

    private void queryFrameReverseState(DHChannel channel, DHDevice device) {
        if (MediaPlayFuncSupportUtils.isSupportFrameReverse(channel, device)) {
            netSdkService.queryFrameReverseState(channel.getUuid(), new ReportingHandler() {
                @Override
                public void onMessage(Message message) {
                    if (isFragmentAlive() && message.what == 1) {
                        boolean reversed = (Boolean) message.obj;
                        ProviderLocator.getDeviceCacheManager()
                                .updateOverturnStatus(channel.getDeviceId(), channel.getChannelId(),
                                        reversed ? DHChannel.OverturnStatus.Reverse.name()
                                                : DHChannel.OverturnStatus.Normal.name());
                    }
                }
            });
        }
    }

    private boolean isSelectedWindowSupportPtz() {
        DHChannel channel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
        return MediaPlayFuncSupportUtils.isSupportPtz(channel,
                (DHDevice) videoView.getWindowData(videoView.getSelectedWinID(), "deviceInfo"));
    }

    private void queryRecordsOfSelectedDate() {
        ((PreviewPresenter) getPresenter()).queryRecordsByDate(selectedCalendar);
    }

    private boolean isCanUpgrade() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(getSelectedChannel().getDeviceId());
        if (DeviceTypeUtils.isMultiChannelDevice(device)) {
            DHChannel channel = ProviderLocator.getDeviceCacheManager()
                    .getChannel(currentChannel.getDeviceId(), currentChannel.getChannelId());
            AppLogger.d("", "MultiDevice channel can update -> " + (channel != null && channel.isCanBeUpgrade()));
            return channel != null && channel.isCanBeUpgrade();
        }
        AppLogger.d("", "Single channel Device can update -> " + (device != null && device.isCanBeUpgrade()));
        return device != null && device.isCanBeUpgrade();
    }

    /**
     * Shows the tip text of the current orientation for five seconds.
     */
    private void showSwitchTip() {
        if (!videoView.isMultiScreen()) {
            View view;
            if (fullScreen) {
                view = landscapeTipText;
            } else {
                view = portraitTipText;
            }
            view.removeCallbacks(hideTipRunnable);
            view.setVisibility(View.VISIBLE);
            view.postDelayed(hideTipRunnable, 5000L);
        }
    }

    private Unit onDialogConfirm() {
        handleConfirmAction();
        return null;
    }

    private void showUpgradeDialog(UpgradeInfo upgradeInfo) {
        if (getActivity() != null && upgradeInfo != null) {
            upgradeInfoMap.put(getDeviceKey(), upgradeInfo);
            Fragment fragment = getActivity().getSupportFragmentManager()
                    .findFragmentByTag("ImsProtectUpdateAlertDialog");
            if (fragment instanceof ImsProtectUpdateAlertDialog && ((ImsProtectUpdateAlertDialog) fragment).isVisible()) {
                // another upgrade dialog is showing, show this one later
                hasPendingUpgradeDialog = true;
                return;
            }
            new LCAlertDialog.Builder(getActivity()).setTitle(R.string.mobile_common_firmware_update)
                    .setMessage(upgradeInfo.getUpgradeDescription()).setCheckboxText(R.string.mobile_common_not_remind_tip)
                    .setNegativeButton(R.string.mobile_common_later, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                            if (checked && getActivity() != null) {
                                PreferenceStore.getInstance()
                                        .putString("FIRMWARE_UPDATE_NEVER_REMIND_" + getDeviceKey(),
                                                upgradeInfo.getUpgradeVersion());
                            }
                        }
                    }).setPositiveButton(R.string.mobile_common_upgrade, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                            if (checked && getActivity() != null) {
                                PreferenceStore.getInstance()
                                        .putString("FIRMWARE_UPDATE_NEVER_REMIND_" + getDeviceKey(),
                                                upgradeInfo.getUpgradeVersion());
                            }
                            goToUpgrade();
                        }
                    }).create().show(getActivity().getSupportFragmentManager(), "DeviceUpdateAlertDialog");
            hasPendingUpgradeDialog = false;
        }
    }

    private Unit onDialogCancel() {
        handleCancelAction();
        return null;
    }

    private void showLandscapeControls() {
        showSwitchTip();
        if (fullScreen) {
            landscapeTopBar.setVisibility(View.VISIBLE);
            landscapeBottomBar.setVisibility(View.VISIBLE);
            horizontalToolBar.setVisibility(View.VISIBLE);
            landscapeControlLayout.setVisibility(View.VISIBLE);
            int selectedWinID = videoView.getSelectedWinID();
            PlayCamera camera = videoView.getCamera(selectedWinID);
            updatePlaySpeedButton(camera != null
                    && (camera instanceof CalreRioCamera || camera instanceof DevRecordCamera && camera.isSupportSpeedChange()),
                    true);
            boolean ptzEnabled = videoView.getBooleanProperty(selectedWinID, "PTZ_BTN_STATE");
            int controllerState = videoView.getIntProperty(selectedWinID, "MEDIA_CONTROLLER_STATE");
            if (fullScreen) {
                getRudder().setVisibility(controllerState == 1 || !ptzEnabled ? View.GONE : View.VISIBLE);
            }
            portraitControlLayout.setVisibility(View.GONE);
        }
        showToolbars(true, true);
    }

    private Unit onTipConfirm() {
        handleConfirmAction();
        return null;
    }

    private void showPopupAtRight() {
        if (getActivity() != null && getActivity().getWindowManager() != null) {
            FloatPopup popup = getFloatPopup();
            popup.showAtLocation(getRootView(), Gravity.TOP | Gravity.END, 0, 0);
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            popup.updateSize(800, metrics.heightPixels, Gravity.END);
        }
    }

    private Unit onTipCancel() {
        handleCancelAction();
        return null;
    }

    @SuppressLint("HandlerLeak")
    private void createHomeShortcut() {
        if (getActivity() != null) {
            DHDevice device;
            DHChannel channel;
            if (currentChannel != null) {
                device = ProviderLocator.getDeviceCacheManager().getDevice(currentChannel.getDeviceId());
                channel = ProviderLocator.getDeviceCacheManager().getChannel(currentChannel.getDeviceId(),
                        String.valueOf(currentChannel.getChannelIdInterValue()));
            } else {
                device = null;
                channel = null;
            }
            if (device != null && channel != null) {
                CancellableHandler previousHandler = shortcutHandler;
                if (previousHandler != null) {
                    previousHandler.cancel();
                    shortcutHandler.removeCallbacksAndMessages(null);
                    shortcutHandler = null;
                }
                LoadingDialogHelper.show(requireActivity());
                DHDevice shortcutDevice = device;
                DHChannel shortcutChannel = channel;
                shortcutHandler = new ReportingHandler() {
                    @Override
                    public void onMessage(Message message) {
                        if (!isFragmentAlive()) {
                            return;
                        }
                        LoadingDialogHelper.dismiss();
                        int what = message.what;
                        String empty = "";
                        String imageUrl;
                        if (what == 1) {
                            imageUrl = (String) message.obj;
                        } else {
                            imageUrl = "";
                        }
                        String deviceName = shortcutDevice.getName();
                        String channelName = !TextUtils.isEmpty(shortcutChannel.getChannelName())
                                ? shortcutChannel.getChannelName() : "";
                        String shortcutName = DeviceTypeUtils.isMultiChannelDevice(shortcutDevice) ? channelName : deviceName;
                        String encodedImageUrl = !TextUtils.isEmpty(imageUrl) ? URLEncoder.encode(imageUrl) : empty;
                        String action = "ims://device/createDeviceShortcut?deviceId=" + shortcutDevice.getDeviceId()
                                + "&deviceImageUrl=" + encodedImageUrl + "&shortcutName=" + shortcutName
                                + "&defaultDeviceImageRes=" + R.drawable.projection_homeiicon
                                + "&channelId=" + shortcutChannel.getChannelId();
                        ActionHelper.doAction(ActivityStack.getTopActivity(), action);
                    }
                };
                ProviderLocator.getDeviceNetProvider().getDeviceModelImage(device.getDeviceModelName(), "0", shortcutHandler);
            }
        }
    }

    private void showThumbnail(String path, int winId) {
        ThumbImageView thumbImageView = this.thumbImageView;
        if (thumbImageView != null) {
            thumbImageView.show(path, (ViewGroup) videoView.getParent(),
                    videoView.isSingleWindowMode() ? 5 : videoView.getWindowPosition(winId));
        }
        MediaPlayUtils.playCaptureSound(getHostContext());
    }

    private void reportPlayEvent(int winId, String action, int type, int result) {
        DHChannel channel = (DHChannel) videoView.getWindowData(winId, "channelInfo");
        DHDevice device = (DHDevice) videoView.getWindowData(winId, "deviceInfo");
        PlayEventReporter.INSTANCE.report(action, type, result, device.getDeviceId(), channel.getChannelId());
    }

    private void showPopupAtBottom() {
        if (getActivity() != null && getActivity().getWindowManager() != null) {
            FloatPopup popup = getFloatPopup();
            popup.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.START, 0, 0);
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            popup.updateSize(metrics.widthPixels,
                    getRootView().getHeight() - getTitleBar().getHeight() - videoView.getHeight() - verticalToolBar.getHeight(),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
    }

    private void moveFunctionButtonsToLandscape() {
        if (portraitFunctionGrid.indexOfChild(talkButton) >= 0) {
            portraitFunctionGrid.removeView(talkButton);
        }
        if (portraitFunctionGrid.indexOfChild(recordButton) >= 0) {
            portraitFunctionGrid.removeView(recordButton);
        }
        if (portraitFunctionGrid.indexOfChild(snapshotButton) >= 0) {
            portraitFunctionGrid.removeView(snapshotButton);
        }
        snapshotButton.resetLabel();
        if (landscapeFunctionGrid.indexOfChild(snapshotButton) >= 0) {
            landscapeFunctionGrid.removeView(snapshotButton);
        }
        landscapeFunctionGrid.addView(snapshotButton);
        recordButton.resetLabel();
        if (landscapeFunctionGrid.indexOfChild(recordButton) >= 0) {
            landscapeFunctionGrid.removeView(recordButton);
        }
        landscapeFunctionGrid.addView(recordButton);
        talkButton.resetLabel();
        if (landscapeFunctionGrid.indexOfChild(talkButton) >= 0) {
            landscapeFunctionGrid.removeView(talkButton);
        }
        landscapeFunctionGrid.addView(talkButton);
    }

    private void moveDateSeekBar(ViewGroup from, ViewGroup to) {
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && dateSeekBar != null) {
                    from.removeAllViews();
                    to.removeAllViews();
                    dateSeekBar.setLayoutParams(seekBarLayoutParams);
                    to.addView(dateSeekBar);
                }
            }
        }, 50L);
    }

    private void moveFunctionButtonsToPortrait() {
        if (landscapeFunctionGrid.indexOfChild(recordButton) >= 0) {
            landscapeFunctionGrid.removeView(recordButton);
        }
        if (landscapeFunctionGrid.indexOfChild(talkButton) >= 0) {
            landscapeFunctionGrid.removeView(talkButton);
        }
        if (landscapeFunctionGrid.indexOfChild(snapshotButton) >= 0) {
            landscapeFunctionGrid.removeView(snapshotButton);
        }
        if (portraitFunctionGrid.indexOfChild(snapshotButton) >= 0) {
            portraitFunctionGrid.removeView(snapshotButton);
        }
        portraitFunctionGrid.addView(snapshotButton, 0);
        if (portraitFunctionGrid.indexOfChild(recordButton) >= 0) {
            portraitFunctionGrid.removeView(recordButton);
        }
        portraitFunctionGrid.addView(recordButton, 1);
        if (portraitFunctionGrid.indexOfChild(talkButton) >= 0) {
            portraitFunctionGrid.removeView(talkButton);
        }
        portraitFunctionGrid.addView(talkButton, 2);
    }

    private void notifyCameraChanged(int winId, PlayCamera camera) {
        ((PreviewPresenter) getPresenter()).onCameraChanged(winId, camera);
    }

    private void loadChannels(List<String> list) {
        ((PreviewPresenter) getPresenter()).loadChannels(list, getArguments());
    }

    private void updatePlaySpeedButton(boolean supportSpeed, boolean updateButton) {
        if (supportSpeed && !isSpeedGuideShown && !fullScreen) {
            showFunctionGuide(R.id.iv_play_speed);
            isSpeedGuideShown = true;
        }
        verticalToolBar.setPlaySpeedEnabled(supportSpeed);
        if (updateButton) {
            playSpeedButton.setVisibility(fullScreen && supportSpeed ? View.VISIBLE : View.GONE);
            playSpeedButton.setVisibility(supportSpeed ? View.VISIBLE : View.GONE);
        }
    }

    private void playRecord(RecordInfo info, long startTime, int winId) {
        DHChannel channel = (DHChannel) videoView.getWindowData(winId, "channelInfo");
        if (info.getType() == RecordInfo.RecordType.PublicCloud) {
            CalreRioCamera camera = RecordCameraFactory.createCalreRioCamera(info, startTime, channel.getShareStatus());
            videoView.setStringProperty(winId, "CLOUD_RECORD_COVER_VIEW_URL", info.getBackgroudThumbUrl());
            playCalreRio(winId, camera, info);
            return;
        }
        playDeviceRecord(info, startTime, channel.getShareStatus());
    }

    private void switchResolution(DHResolutionsElement element) {
        if (!ClickUtils.isFastClick()) {
            int selectedWinID = videoView.getSelectedWinID();
            DHChannel channel = (DHChannel) videoView.getWindowData(selectedWinID, "channelInfo");
            if (channel != null) {
                PlayCamera camera = videoView.getCamera(selectedWinID);
                if (camera != null && camera instanceof LCChannel) {
                    LCChannel lcChannel = (LCChannel) camera;
                    lcChannel.setResolutionsElement(element);
                    MediaPlayUtils.saveChannelSetting("MEDIA_PLAY_DEFINATION", lcChannel.getDeviceId(),
                            "" + lcChannel.getChannelId(), element.toString());
                    updateDefinitionView(lcChannel);
                    PlayState state = videoView.getPlayState(selectedWinID);
                    if (channel.hasAbilityInDevice("")) {
                        if (element.getName().equals("")) {
                            ProviderLocator.getDeviceNetProvider()
                                    .setStreamResolution(channel.getDeviceId(), channel.getChannelId(), "main", "", null);
                        } else if (element.getName().equals("")) {
                            ProviderLocator.getDeviceNetProvider()
                                    .setStreamResolution(channel.getDeviceId(), channel.getChannelId(), "main", "", null);
                        }
                    }
                    if (state == PlayState.STOPPED || state == PlayState.PAUSE) {
                        videoView.setBooleanProperty(selectedWinID, "lc.player.property.STOP_BY_USER", false);
                    }
                    videoView.stop(selectedWinID);
                    videoView.play(selectedWinID);
                    ToastUtils.show(getResources().getString(R.string.play_switch_resolution_suc, element.getName()));
                    VideoLogUtils.upload("", channel, "scReal", "", "videoLog", UserSession.getInstance().getUserId(),
                            element.getName(), videoView.getContext());
                }
            }
        }
    }
}
