package com.mm.android.playmodule.fragment;
import app.host.UserSession;
import app.host.AccountChecker;
import app.device.DeviceManagerModel;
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
import com.media.lcmediauicomponent.entity.Direction;
import com.lc.videoview.LCChannel;
import com.lc.videoview.PlayCamera;
import com.lc.videoview.PlayState;
import com.lc.videoview.command.CalreRioCamera;
import com.lc.videoview.command.DevRecordCamera;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.HorizontalDefinitionDialog;
import com.mm.android.playmodule.dialog.VerticalDefinitionDialog;
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar;
import com.mm.android.playmodule.liveplaybackmix.PanoramaViewFragment;
import com.mm.android.playmodule.liveplaybackmix.PlaybackController;
import com.mm.lc.baseplaymodule.pip.PiPControler;
import com.mm.lc.media.professional.ui.FunctionGridLayout;
import com.mm.android.playmodule.ui.HorizontalToolBar;
import com.mm.lc.media.professional.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.ui.ImsProtectUpdateAlertDialog;
import com.media.lcmediauicomponent.entity.Rudder;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.DHResolutionsElement;
import com.mm.android.unifiedapimodule.entity.device.things.UpgradeInfo;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import cover.PlayerPlugin;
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
import loading.LoadingDialogHelper;
import handler.CancellableHandler;
import handler.ReportingHandler;
import utils.ActivityStack;
import toast.ToastUtils;
import callback.BaseCallback;
import record.RecordMapper;
import playutil.ChannelSelector;
import playutil.MediaPlayUtils;
import app.media2.PlayEventReporter;
import app.media2.RecordCameraFactory;
import app.provider.ProviderLocator;
import storage.PreferenceStore;
import logging.AppLogger;
import util.AuthUtils;
import channel.ChannelSelectPopup;
import channellist.ChannelList;
import screen.ScreenUtils;
import app.config2.ServerSettings;
import feature.FeatureSwitch;
import app.media2.IdUtil;
import preview.PreviewManager;
import share.SharePopup;
import android.content.res.Configuration;
import com.lc.lib.ui.widget.CommonTitle;
import com.lc.videoview.LCDevice;
import com.media.lcmediauicomponent.entity.PtzReqParams;
import android.os.Bundle;
import android.os.Handler;
import app.permission.ChannelUuidUtils;
import com.mm.android.business.common.Constants;
import authority.ChannelRecordAuthority;
import app.cache.download.MediaProviderLocator;
import event.BaseEvent;
import eventtypes.DeviceEvent;
import org.greenrobot.eventbus.EventBus;
import preview.PlayWindowHelper;
import preview.PlaybackView;
import timeline.RecordTimeline;
import toolbar.ToolbarCallbacks;
import android.content.Context;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import live.BackgroundTask;
import live.CacheKeys;
import toolbar.ToolbarController;
import adapter.ChannelAdapter;
import camera.DeviceCamera;
import playcamera.EncryptCamera;
import app.player.cover.CoverViewConfig;
import app.player.cover.PlayCoverAdapter;
import deviceapi.DeviceInfoApi;
import app.device4.PasswordManager;
import playback.PlaybackHelper;
import popup.ChannelPopupWindow;
import presenter.LivePresenter;
import presenter.LivePreviewPresenter;
import presenter.PlayPresenter;
import utils.CoverAuthInfo;
import utils.TokenUtils;
import android.graphics.Bitmap;
import android.os.Build;
import com.lc.base.BaseDialogFragment;
import com.lc.videoview.LCVideoView;
import com.lc.videoview.PageChange;
import com.mm.android.unifiedapimodule.entity.device.DHDeviceExtra;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import surface.PlaybackSurface;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import androidx.annotation.IdRes;
import com.lc.base.permissions.PermissionUtils;
import dialog.CommonDialogs;
import android.app.Activity;
import android.content.Intent;
import app.playback4.DeviceApi;
import channel.ChannelListPresenter;
import cloud.CloudStorageRouter;
import com.lc.base.permissions.PermissionCallback;
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.lc.stl.exception.BusinessException;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.messagemodule.saas.entity.UniAlarmMessageType;
import cover.PlayCoverController;
import controller.PlayWindowController;
import definition.DefinitionAdapter;
import definition.DefinitionSelectListener;
import device.DeviceControlHelper;
import handler.CancelableHandler;
import helper.ChannelSettingHelper;
import helper.PlayHelper;
import tracking.MessageTracker;
import logging.Logger;
import preview.PreviewCallback;
import preview.PreviewContract;
import task.BusinessTask;
import videoplay.VideoPlayListener;
import window.PlayWindowListener;
import android.os.BaseBundle;
import com.lc.videoview.PlaySource;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.business.event.CloudStorageEvent;
import devicestate.DeviceStateEvent;
import com.mm.android.business.event.PowerStatusEvent;
import com.mm.android.business.event.RemoveCalreRioEvent;
import appcontext.AppContextHolder;
import control.ControlPanel;
import message.MessageEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import ui.wrapper.ViewWrapper;
import androidx.annotation.NonNull;
import cloud.CalreRioLogic;
import com.lc.lcsdk.LCSDK_Talk;
import com.lc.videoview.CaptureRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiscCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import control.ToolBarContract;
import mediafiles.MediaFileHelper;
import player.CaptureTask;
import player.EncryptedCamera;
import app.media2.PlaybackNavigator;
import widget.PanelContract;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.mm.android.playmodule.entity.ImsProtectInfo;
import control.PlayControlHelper;
import imsprotect.ImsProtectHelper;
import status.StatusHelper;

@SuppressLint("HandlerLeak")
public class MediaLivePreviewFragment extends MediaPlayBaseFragment
        implements RecordMapper, FloatPopup.Listener, PanoramaViewFragment.Callback,
        PreviewView.Callback, ThumbImageView.Listener, VideoEncryptInputDialog.Callback,
        View.OnClickListener, PlaybackListener, PlaybackCallback, BaseCallback, ChannelMenu.Callback,
        ChannelSelectPopup.ChannelSelectedListener,
        PanoramaViewFragment.PanoramaListener,
        PreviewManager.PreviewCallback,
        ThumbImageView.ThumbListener,
        VideoEncryptInputDialog.InputListener,
        PreviewView,
        SharePopup.ShareListener,
        PlayWindowHelper.Callback,
        ThumbImageView.ClickListener,
        PlaybackView,
        ToolbarCallbacks.Callback,
        alarm.AlarmHelper.Listener,
        live.LiveHelper.Callback,
        ThumbImageView.OnThumbImageClickListener,
        VideoEncryptInputDialog.OnEncryptInputListener,
        CacheKeys,
        BackgroundTask,
        mvp.BaseCallback,
        share.ShareHelper.Callback,
        ChannelPopupWindow.VideoListActionListener,
        PanoramaViewFragment.OnPanoramaListener,
        PlayWindowHelper.Listener,
        ThumbImageView.OnThumbListener,
        VideoEncryptInputDialog.OnInputListener,
        PlaybackHelper.Listener,
        events.PlayerEvents.Listener,
        preview.PreviewEvents.Listener,
        ChannelMenu.OnChannelMenuListener,
        PlayWindowListener,
        ChannelListPresenter.ChannelListListener,
        PreviewContract.ViewListener,
        PreviewCallback,
        VideoPlayListener,
        DefinitionAdapter.ItemListener,
        ChannelSelector.OnChannelSelectListener,
        PanoramaViewFragment.OnPageSelectedListener,
        PreviewManager.Listener,
        ControlPanel.Listener,
        ToolBarContract.Listener,
        PreviewContract.Listener,
        ThumbImageView.OnThumbImageViewListener,
        PanelContract.Callback,
        PlayControlHelper.Listener,
        PreviewPresenter.Callback,
        StatusHelper.Callback {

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
            netSdkService.getDeviceStatus(channel.getUuid(), new ReportingHandler() {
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

    private boolean isUpgradeCheckNeeded() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(getCurrentChannelInfo().getDeviceId());
        if (ChannelRecordAuthority.isMultiChannelDevice(device)) {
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
            upgradeInfoMap.put(getCurrentDeviceKey(), upgradeInfo);
            Fragment fragment = getActivity().getSupportFragmentManager()
                    .findFragmentByTag("ImsProtectUpdateAlertDialog");
            if (fragment instanceof ImsProtectUpdateAlertDialog && ((ImsProtectUpdateAlertDialog) fragment).isVisible()) {
                // another upgrade dialog is showing, show this one later
                hasPendingUpgradeDialog = true;
                return;
            }
            new LCAlertDialog.Builder(getActivity()).setTitle(R.string.mobile_common_firmware_update)
                    .setMessage(upgradeInfo.getUpgradeDescription()).setCheckBoxText(R.string.mobile_common_not_remind_tip)
                    .setNegativeButton(R.string.mobile_common_later, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                            if (checked && getActivity() != null) {
                                PreferenceStore.getInstance()
                                        .putString("FIRMWARE_UPDATE_NEVER_REMIND_" + getCurrentDeviceKey(),
                                                upgradeInfo.getUpgradeVersion());
                            }
                        }
                    }).setPositiveButton(R.string.mobile_common_upgrade, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                            if (checked && getActivity() != null) {
                                PreferenceStore.getInstance()
                                        .putString("FIRMWARE_UPDATE_NEVER_REMIND_" + getCurrentDeviceKey(),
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
    private void createShortcut() {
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
                        String shortcutName = ChannelRecordAuthority.isMultiChannelDevice(shortcutDevice) ? channelName : deviceName;
                        String encodedImageUrl = !TextUtils.isEmpty(imageUrl) ? URLEncoder.encode(imageUrl) : empty;
                        String action = "ims://device/createDeviceShortcut?deviceId=" + shortcutDevice.getDeviceId()
                                + "&deviceImageUrl=" + encodedImageUrl + "&shortcutName=" + android.net.Uri.encode(shortcutName)
                                + "&defaultDeviceImageRes=" + R.drawable.projection_homeiicon
                                + "&channelId=" + shortcutChannel.getChannelId();
                        ActionHelper.doAction(ActivityStack.getTopActivity(), action);
                    }
                };
                ProviderLocator.getDeviceNetProvider().getDeviceModelImage(device.getDeviceModelName(), "0", shortcutHandler);
            }
        }
    }

    private void showSnapshotPreview(String path, int winId) {
        ThumbImageView thumbImageView = this.thumbImageView;
        if (thumbImageView != null) {
            thumbImageView.show(path, (ViewGroup) videoView.getParent(),
                    videoView.isSingleWindow() ? 5 : videoView.getWindowPosition(winId));
        }
        MediaPlayUtils.playCaptureSound(getContext());
    }

    private void reportSnapshot(int winId, String action, int type, int result) {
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

    private void swapDataViews(ViewGroup from, ViewGroup to) {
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

    private void initChannelList(List<String> list) {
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
            CalreRioCamera camera = RecordCameraFactory.createCloudCameraByTime(info, startTime, channel.getShareStatus());
            videoView.setProperty(winId, "CLOUD_RECORD_COVER_VIEW_URL", info.getBackgroudThumbUrl());
            setPlayInfo(winId, camera, info);
            return;
        }
        playDeviceRecord(info, startTime, channel.getShareStatus());
    }

    private void switchResolution(DHResolutionsElement element) {
        if (!ScreenUtils.isFastClick()) {
            int selectedWinID = videoView.getSelectedWinID();
            DHChannel channel = (DHChannel) videoView.getWindowData(selectedWinID, "channelInfo");
            if (channel != null) {
                PlayCamera camera = videoView.getCamera(selectedWinID);
                if (camera != null && camera instanceof LCChannel) {
                    LCChannel lcChannel = (LCChannel) camera;
                    lcChannel.setResolutionsElement(element);
                    MediaPlayUtils.saveChannelSetting("MEDIA_PLAY_DEFINATION", lcChannel.getDeviceId(),
                            "" + lcChannel.getChannelId(), element.toString());
                    updateDefinitionLabel(lcChannel);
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
                    PlayEventReporter.reportStream("", channel, "scReal", "", "videoLog", UserSession.getInstance().getAccountId(),
                            element.getName(), videoView.getContext());
                }
            }
        }
    }



    private RelativeLayout mediaPanelLayout;
    private RelativeLayout bottomBarLayout;
    private final NetSdkService ptzController = new NetSdkService();

    private ReportingHandler ptzCallback;

    private LinearLayout dataPanelLayout;

    private ScrollView continueRecordScroll;

    private LinearLayout audioLayout;
    private ImageViewWithTextLabelLayout captureButton;
    private ImageViewWithTextLabelLayout ptzButton;
    private ImageViewWithTextLabelLayout whiteLightButton;

    private ReportingHandler ptzAuthHandler;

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
    private FunctionGridLayout bottomButtonLayout;
    private LinearLayout landscapeRightButtonLayout;

    private FunctionGridLayout liveFunctionGrid;

    private RelativeLayout bottomTipLayout;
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
        DHChannel channel = (DHChannel) videoView.getWindowData(winId, "channelInfo");
        DHDevice device = (DHDevice) videoView.getWindowData(winId, "deviceInfo");
        currentState = videoView.getIntProperty(winId, "MEDIA_CONTROLLER_STATE");
        if (targetState == currentState) {
            AppLogger.info("PlayBackManager_tag", " the same  switchToMediaControllerState:  " + targetState);
        }
        boolean switched = true;
        if (currentState == targetState) {
            switched = false;
        }

        // This write must come after the read into currentState; done earlier, currentState would
        // always equal targetState and switched would always be false.
        videoView.putWindowData(winId, "MEDIA_CONTROLLER_STATE", targetState);

        switch (targetState) {
            // normal live preview
            case 0:
                boolean ptzVisible = MediaPlayFuncSupportUtils.isSupportPtz(channel, device);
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
                fullLayoutParams.height = getRootView().getHeight() - height - verticalToolBar.getHeight() -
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
                horizontalToolBar.setPTZVisibility(MediaPlayFuncSupportUtils.isSupportPtz(channel, device) ? View.VISIBLE : View.GONE);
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
                int state = videoView.getIntProperty(videoView.getSelectedWinID(), "PANORAMA_VIEW_STATE");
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
    private void backToLive() {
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
        DHChannel channel = (DHChannel) videoView.getWindowData(selectedWinID, "channelInfo");
        if (channel != null) {
            hasPendingCapture = true;
            DHDevice device = (DHDevice) videoView.getWindowData(selectedWinID, "deviceInfo");
            String salt = device.getSalt();
            // A non-empty salt is turned into an auth header. A null or empty salt is passed to
            // LCDevice unchanged.
            if (!TextUtils.isEmpty(salt)) {
                salt = AuthUtils.buildAuthHeader(ServerSettings.getInstance().getHost(), device.getSalt(), device.getDeviceId());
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
            videoView.putWindowData(selectedWinID, "MEDIA_CONTROLLER_STATE", 0);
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
        PlaySource base = videoView.getPlaySource(winIndex);
        // a stopped reusable source waits instead of starting right away
        if (base != null && base.isReuseSupport() == 1 && PlayState.STOPPED == videoView.getPlayState(winIndex)) {
            videoView.setBooleanProperty(winIndex, "WAIT_PREVIEW", true);
            return;
        }
        // Cleared before starting so the window does not stay marked as waiting from an earlier
        // call.
        videoView.setBooleanProperty(winIndex, "WAIT_PREVIEW", false);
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
    private void onLandscapeBackClick() {
        if (isLandscapeLocked()) {
            toggleScreenLock();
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
        boolean showChannels = !isLandscapeMode() &&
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

    private void resetPlayViews() {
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
    private void hidePopupViews() {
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

    private void onLandscapeShareClick() {
        arButton.setSelected(false);
        updateToolbarVisibility();
        landscapeRightButtonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The button's selected state is taken from the lock value before it flips, so it shows the
     * new locked state.
     */
    private void toggleScreenLock() {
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
        int currentState = videoView.getIntProperty(winId, "MEDIA_CONTROLLER_STATE");
        int panoramaState = videoView.getIntProperty(winId, "PANORAMA_VIEW_STATE");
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
                    if (isViewActive() && videoView.getSelectedWinID() == winId) {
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
                                videoView.putWindowData(winId, "PANORAMA_VIEW_STATE", R.layout.play_module_ptz_icon_layout);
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
            videoView.putWindowData(winId, "PANORAMA_VIEW_STATE", R.layout.play_module_ptz_icon_layout);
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
    private void toggleRecord() {
        if (ScreenUtils.isFastClick()) {
            return;
        }
        // Assumes the selected window's play source is a DeviceInfoSource.
        toggleRecording(((DeviceCamera) videoView.getPlaySource(videoView.getSelectedWinID())).getDeviceSn());
        DHChannel channel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
        if (channel != null) {
            if (videoView.isRecording(videoView.getSelectedWinID())) {
                PlayEventReporter.reportRecording(channel, "scReal", "clickRecording", "videoLog", UserSession.getInstance().getAccountId(), "a02", getContext());
            } else if (checkRecordStorage()) {
                PlayEventReporter.reportRecording(channel, "scReal", "clickRecording", "videoLog", UserSession.getInstance().getAccountId(), "a01", getContext());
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
    private void openRecordPlayback(boolean isCloud) {
        RecordInfo.RecordType type = isCloud ? RecordInfo.RecordType.PublicCloud : RecordInfo.RecordType.DeviceLocal;
        if (type == RecordInfo.RecordType.PublicCloud) {
            DHChannel channel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
            if (channel == null) {
                return;
            }
            PlayEventReporter.reportCalreRio(channel, "scReal", "clickCR", "videoLog", UserSession.getInstance().getAccountId(), "", getContext());
        } else {
            DHChannel channel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
            if (channel == null) {
                return;
            }
            PlayEventReporter.reportLocalRecord("", channel, "scReal", "clickLR", "videoLog", UserSession.getInstance().getAccountId(), getContext());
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

    private void takeSnapshot() {
        if (ScreenUtils.isFastClick()) {
            return;
        }
        playLocalFile(((DeviceCamera) videoView.getPlaySource(videoView.getSelectedWinID())).getDeviceSn());
        DHChannel channel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
        if (channel != null) {
            PlayEventReporter.reportScreenshot(channel, "scReal", "clickScreenshot", "videoLog", UserSession.getInstance().getAccountId(), "a02", getContext());
        }
    }

    private CommonTitle getTitleBar() {
        return this.getCommonTitle();
    }


    private List<String> channelIds;
    private TextView pageText;
    private TextView bottomText;
    private RelativeLayout landscapeTopToolbar;
    private ImageView contentView;
    private TextView playerTimeText;
    private RecyclerView alarmPicList;
    private RelativeLayout bottomLayout;
    private LinearLayout toolbarContainer;
    private ImageView cloudStoreIcon;
    private TextView cloudStatusTagText;
    private RelativeLayout calreRioTab;
    private RelativeLayout deviceRecordTab;
    private RecordTimeline recordTimeline;
    private RecordInfo recordInfo;
    private RelativeLayout hintLayout;
    private boolean statusFlag = false;

    /**
     * Tapping with audio open closes it. Otherwise, on a non-cloud-record window whose channel has
     * either AudioEncodeControl ability, the ability switch is queried instead of opening audio
     * directly. With no channel or device info on the window, nothing happens.
     */
    private void toggleSelectedWindowAudio() {
        int selectedWinID = videoView.getSelectedWinID();
        if (videoView.isAudioOpened(selectedWinID)) {
            videoView.closeAudio(selectedWinID);
            return;
        }
        DHChannel dhChannel = (DHChannel) videoView.getWindowData(selectedWinID, "channelInfo");
        DHDevice dhDevice = (DHDevice) videoView.getWindowData(selectedWinID, "deviceInfo");
        if (dhChannel != null && dhDevice != null) {
            if (!(videoView.getCamera(videoView.getSelectedWinID()) instanceof CalreRioCamera)
                    && (dhChannel.hasAbilityInDevice("AudioEncodeControl") || dhChannel.hasAbilityInDevice("AudioEncodeControlV2"))) {
                queryAbilitySwitch(false, dhDevice, dhChannel);
                return;
            }
            videoView.openAudio(videoView.getSelectedWinID());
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
        int selectedWinID = videoView.getSelectedWinID();
        DHChannel channel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
        DHDevice device = (DHDevice) videoView.getWindowData(selectedWinID, "deviceInfo");
        if (channel == null || device == null) {
            return;
        }

        // Closing order: stop talk, call startP2pTalk, restore audio, then reset both toolbars'
        // talk controls.
        if (videoView.isTalking(selectedWinID)) {//关闭对讲
            videoView.stopTalk(selectedWinID);
            startP2pTalk(selectedWinID);
            videoView.restoreAudio();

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

            PlayEventReporter.reportTalk(channel, "scReal", "clickTalk", "videoLog", UserSession.getInstance().getAccountId(), "a02", videoView.getContext());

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
        ((PreviewPresenter) getRecordHelper()).requestPlay(videoView.getSelectedWinID(), null, -1L, false);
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
        ((PreviewPresenter) getRecordHelper()).requestPlay(videoView.getSelectedWinID(), null, -2L, false);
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
                            ProviderLocator.getDeviceNetProvider().setStreamResolution(channel.getDeviceId(), channel.getChannelId(), "main", defSelectResolution.getName().equals("HD") ? "HD" : "FHD", null);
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
        if (null != videoView) {
            videoView.switchArMode(videoView.getSelectedWinID());
        }
        ((PreviewPresenter) getRecordHelper()).toggleAr();
        DHChannel channel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
        if (null != channel) {
            PlayEventReporter.reportArEvent(channel, "scReal", "clickAR", "videoLog", UserSession.getInstance().getAccountId(), "", getContext());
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
                new DeviceManagerModel().getCloudState(getCurrentChannelInfo().getChannelCode(), upgradeHandler);
            } else {
                new DeviceManagerModel().getFirmwareInfo(currentChannel.getDeviceId(), upgradeHandler);
            }
        }
    }

    /**
     * The controller is built once and reused on later opens. The bottom bar is hidden first.
     */
    private void openContinueAlarmRecord() {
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
            mRecordHelper = playbackController;
        }
        int selectWindowId = videoView.getSelectedWinID();
        switchMediaControllerState(1, selectWindowId);

        // A window with no stored record type starts on PublicCloud.
        RecordInfo.RecordType recordType = (RecordInfo.RecordType) videoView.getWindowData(selectWindowId, RecordInfo.RecordType.class.getSimpleName());
        if (recordType == null) {//如果是空去默认排序第一个
            recordType = RecordInfo.RecordType.PublicCloud;
        }
        // Without cloud storage, DeviceLocal is forced even over a stored type.
        if (!MediaProviderLocator.INSTANCE.getConfig().isCloudSupported()) {
            recordType = RecordInfo.RecordType.DeviceLocal;
        }
        onRecordDateSelected(getRecordCalendar(selectWindowId), 0L, selectWindowId, recordType, true);

        DHChannel channel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
        if (null != channel) {
            PlayEventReporter.reportHistoryRecord(channel, "scReal", "clickHL", "videoLog", UserSession.getInstance().getAccountId(), "",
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
    private void goToUpgrade() {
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
    private void playDeviceRecord(final RecordInfo selectRecordInfo, final long timeOffset, final String end) {
        //获取播放窗口号（选定的或者设备默认）
        final int selectWindowId = videoView.getSelectedWinID();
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
            setPlayInfo(selectWindowId, RecordCameraFactory.createDeviceCameraByTime(selectRecordInfo, timeOffset, c, end), selectRecordInfo);
            return;
        }
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                DevRecordCamera playSource = RecordCameraFactory.createDeviceCameraByTime(selectRecordInfo, timeOffset, c, end);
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
        int currentWinId = videoView.getSelectedWinID();
        int mediaControllerState = videoView.getIntProperty(currentWinId, "MEDIA_CONTROLLER_STATE");
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            // While picture-in-picture is showing, the title bar stays hidden in portrait too.
            getTitleBar().setVisibility(getPipController().isPipMode() ? View.GONE : View.VISIBLE);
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

            boolean showPtz = videoView.getBooleanProperty(currentWinId, "PTZ_BTN_STATE");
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

        DHChannel channel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
        DHDevice device = (DHDevice) videoView.getWindowData(videoView.getSelectedWinID(), "deviceInfo");

        boolean is3DTour = MediaPlayFuncSupportUtils.supports3DTour(channel, device);
        boolean isPanoramic = MediaPlayFuncSupportUtils.isPanoramaSupported(channel, device);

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
        DHChannel channel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");

        if (channel != null) {
            // Reports the milliseconds elapsed since lastClickTime.
            PlayEventReporter.reportPtz(channel, "scReal", "clickPtz", "videoLog", UserSession.getInstance().getAccountId(), String.valueOf((System.currentTimeMillis() - lastClickTime)),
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
        if (!MediaProviderLocator.INSTANCE.getConfig().isCloudSupported()) {//不支持云存储时隐藏录像页签
            calreRioTab.setVisibility(View.GONE);
            deviceRecordTab.setVisibility(View.GONE);
            cloudTabIcon.setVisibility(View.GONE);

        }
    }



    private RelativeLayout whiteLightLayout;
    private TextView sirenCountDownText;
    private TextView whiteLightCountDownText;
    private RelativeLayout landscapeRightToolbar;
    private RelativeLayout landscapeLeftToolbar;
    private ImageView landscapeFourScreenButton;
    private Runnable hideViewsTask;
    private ImageView landscapeLockButton;
    private ImageView landscapeSirenButton;
    private ImageView landscapeWhiteLightButton;
    private ImageView landscapeMoreButton;
    private ImageView landscapeSpeedButton;
    private ImageView landscapePipButton;
    private ImageView shareIcon;
    private TextView landscapeSirenCountDownText;
    private TextView landscapeWhiteLightCountDownText;
    private TextView landscapePageText;
    private TextView landscapeTitleText;
    private LinearLayout landscapeZoomLayout;
    private LinearLayout deleteViewLayout;
    private RelativeLayout mediaControlLayout;
    private FunctionGridLayout middleButtonGrid;
    private RelativeLayout cloudStoreLayout;
    private FunctionGridLayout bottomButtonGrid;
    private ImageView cloudCloseIcon;
    private TextView cloudStatusTimeText;
    private RelativeLayout definitionCheckLayout;
    private String stateText;
    private LinearLayout continueAlarmRecordLayout;
    private TextView continueAlarmRecordText;
    private ToolbarController toolbarController;
    private TextView dateText;
    /**
     * This is the last rudder direction sent as a continuous move, or null when no move is
     * pending.
     */
    private Direction currentDirection;
    private LinearLayout recordTimeBarLayout;
    private ImageView nextDayButton;
    private ImageView shareButton;
    private RelativeLayout sirenLayout;
    private boolean enabledState = false;

    /**
     * Hides the given views while the fragment is still alive; otherwise only releases them.
     */
    static final class HideViewsTask implements Runnable {
        final List<View> views = new ArrayList<>();
        private final Reference<MediaLivePreviewFragment> fragmentRef;

        HideViewsTask(MediaLivePreviewFragment fragment, View... views) {
            fragmentRef = new WeakReference<>(fragment);
            Collections.addAll(this.views, views);
        }

        @Override
        public void run() {
            // Once the list has been cleared, later runs hide nothing, even if a new view for this
            // fragment is alive by then. The task keeps only a weak reference, so posting it never
            // keeps a destroyed fragment reachable.
            Reference<MediaLivePreviewFragment> reference = fragmentRef;
            if (reference == null) {
                List<View> list = views;
                if (list != null) {
                    list.clear();
                    return;
                }
            } else {
                MediaPlayBaseFragment fragment = reference.get();
                // The views are hidden only while the fragment's view is alive. The list is kept,
                // so the same task can be posted again after each page change.
                if (fragment != null && fragment.isViewActive()) {
                    List<View> list = views;
                    if (list != null) {
                        for (View view : list) {
                            if (view != null) {
                                view.setVisibility(View.GONE);
                            }
                        }
                        return;
                    }
                }
                // The fragment is gone or its view is destroyed, so the view references are
                // dropped and nothing else is touched.
                List<View> list = views;
                if (list != null) {
                    list.clear();
                }
            }
        }
    }

    private void updatePtzState(int windowId, boolean opened) {
        DHChannel channelInfo = (DHChannel) videoView.getWindowData(windowId, "channelInfo");
        DHDevice deviceInfo = (DHDevice) videoView.getWindowData(windowId, "deviceInfo");

        videoView.setBooleanProperty(windowId, "PTZ_BTN_STATE", opened);
        boolean focusSupported = MediaPlayFuncSupportUtils.isZoomSupported(channelInfo, deviceInfo);
        boolean ptzSupported = MediaPlayFuncSupportUtils.isSupportPtz(channelInfo, deviceInfo);
        boolean rotateSupported = MediaPlayFuncSupportUtils.isFourDirectionSupported(channelInfo, deviceInfo);

        // PTZ_BTN_STATE stores the button state as pressed. The opened property is set only when
        // PTZ is supported and the channel can either rotate or zoom, so an unsupported device
        // never reports PTZ as open.
        videoView.setBooleanProperty(windowId, "lc.player.property.PTZ_STATE_IS_OPENED", opened && ptzSupported
                && (MediaPlayFuncSupportUtils.isPtzRotationSupported(channelInfo, deviceInfo) || focusSupported));
        horizontalToolBar.setPTZ(opened ? 1 : 0);
        // Outside full screen, only the toolbar state changes. The rudder and zoom controls are
        // updated only in landscape.
        if (!fullScreen) {
            return;
        }
        getRudder().setDirectionMode(rotateSupported ? "MODE_FOUR" : "MODE_EIGHT");
        getRudder().setVisibility(opened ? View.VISIBLE : View.GONE);
        if (!opened) {
            landscapeZoomLayout.setVisibility(View.GONE);
            return;
        }

        if (!focusSupported) {
            landscapeZoomLayout.setVisibility(View.GONE);
            return;
        }

        View zoomInButton = (ImageView) landscapeZoomLayout.findViewById(R.id.landscape_zoom_add);
        View zoomOutButton = (ImageView) landscapeZoomLayout.findViewById(R.id.landscape_zoom_reduce);
        // The listeners are set again on every call, and each one replaces the previous one. The
        // panorama fragment is looked up at click time, so a click does nothing when it is absent.
        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Every path reaches trackViewOnClick, so each click is recorded even when it is
                // ignored as a fast click or because no fragment manager is present.
                if (ScreenUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                } else if (getFragmentManager() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                } else {
                    PanoramaViewFragment panoramaFragment = (PanoramaViewFragment) getFragmentManager()
                            .findFragmentById(R.id.view_page_container);
                    if (panoramaFragment != null) {
                        panoramaFragment.zoom(true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }
        });
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (ScreenUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                } else if (getFragmentManager() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                } else {
                    PanoramaViewFragment panoramaFragment = (PanoramaViewFragment) getFragmentManager()
                            .findFragmentById(R.id.view_page_container);
                    if (panoramaFragment != null) {
                        panoramaFragment.zoom(false);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }
        });
        landscapeZoomLayout.setVisibility(View.VISIBLE);
        // Zoom is clickable only while the window is PLAYING. Otherwise both buttons are dimmed to
        // 0.3 alpha.
        boolean zoomEnabled = videoView.getPlayState(windowId) == PlayState.PLAYING;
        zoomOutButton.setEnabled(zoomEnabled);
        zoomOutButton.setAlpha(zoomEnabled ? 1.0f : 0.3f);
        zoomInButton.setEnabled(zoomEnabled);
        zoomInButton.setAlpha(zoomEnabled ? 1.0f : 0.3f);
    }

    static TextView getCloudStatusTimeText(MediaLivePreviewFragment fragment) {
        return fragment.cloudStatusTimeText;
    }

    private void initToolbarController() {
        toolbarController = new ToolbarController(this, videoView);
        toolbarController.bindViews(mediaControlLayout, sirenLayout, sirenButton, sirenCountDownText, whiteLightLayout,
                whiteLightButton, whiteLightCountDownText, landscapeSirenButton, landscapeSirenCountDownText,
                landscapeWhiteLightCountDownText, landscapeWhiteLightButton, landscapeMoreButton, landscapeFourScreenButton);
    }

    /**
     * Keeps the portrait toolbar and the landscape speed button on the same level.
     */
    private void updateSpeedLevel(int speedLevel) {
        verticalToolBar.setPlaySpeed(speedLevel);
        landscapeSpeedButton.setImageLevel(speedLevel);
    }

    static String getStateText(MediaLivePreviewFragment fragment) {
        return fragment.stateText;
    }

    /**
     * The sound icon shows off whenever audio is unsupported, even if the window's sound is open.
     * The toolbars also hide audio when the player blocks it.
     */
    private void updateSoundState(int windowId, DHChannel channelInfo, DHDevice deviceInfo) {
        boolean audioSupported = MediaPlayFuncSupportUtils.isSupportAudio(channelInfo, deviceInfo);
        boolean showAudio = audioSupported && !videoView.isAudioBlocked();
        boolean soundOn = audioSupported && videoView.isSoundOpen(windowId);
        verticalToolBar.setSound(soundOn ? 1 : 0);
        horizontalToolBar.setSound(soundOn ? 1 : 0);
        setToolBarsVisible(showAudio);
    }

    static void setEnabledState(MediaLivePreviewFragment fragment, boolean enabledState) {
        fragment.enabledState = enabledState;
    }

    /**
     * The calendar and record type are stored on the window before the early return, so they
     * persist even when the controller or channel is not ready yet.
     */
    public void updateRecordCalendar(Calendar calendar, long recordTimestamp, int windowId, RecordInfo.RecordType recordSource, boolean showDate) {
        boolean cloudEnabled = true;
        nextDayButton.setEnabled(true);
        videoView.putWindowData(windowId, "RECORD_CALENDAR", calendar);
        videoView.putWindowData(windowId, RecordInfo.RecordType.class.getSimpleName(), recordSource);
        DHChannel channelInfo = (DHChannel) videoView.getWindowData(windowId, "channelInfo");

        if (playbackController == null || !isSelectedWindowValid() || channelInfo == null || !isAdded()) {
            return;
        }

        if (!fullScreen) {
            requestPlayChannels(R.id.tv_go_to_continue_alarm_record);
        }

        // The tab for the current source is disabled so it cannot be chosen again, and its
        // underline uses c10. The device tab is enabled only while cloud is selected.
        cloudTabIcon.setSelected(recordSource == RecordInfo.RecordType.PublicCloud);
        calreRioTab.getChildAt(1).setBackgroundColor(getResources().getColor(recordSource == RecordInfo.RecordType.PublicCloud ? R.color.c10 : R.color.play_module_cloud_record_tab_bottom_line_bg_unselected));
        ScreenUtils.setViewEnabled(calreRioTab, recordSource != RecordInfo.RecordType.PublicCloud);
        deviceRecordTab.getChildAt(1).setBackgroundColor(getResources().getColor(recordSource != RecordInfo.RecordType.PublicCloud ? R.color.c10 : R.color.play_module_cloud_record_tab_bottom_line_bg_unselected));
        ScreenUtils.setViewEnabled(deviceRecordTab, recordSource != RecordInfo.RecordType.PublicCloud ? false : cloudEnabled);
        // setCalendar must run before getDateText, because the date label and the record query
        // both use the formatted date of this calendar.
        playbackController.setCalendar(calendar);

        String formattedDate = playbackController.getDateText();
        dateText.setText(formattedDate);
        playbackController.loadRecords(formattedDate, channelInfo, recordTimestamp, recordSource, showDate);
    }

    /**
     * Flag 0 is the playing state and flag 1 is the record-play state. A missing flag leaves that
     * state unchanged, so setRecordPlayState(false) only stops the playing state.
     */
    private void setRecordPlayState(boolean... flags) {
        if (flags.length > 0) {
            verticalToolBar.setPlaying(flags[0]);
            horizontalToolBar.setPlaying(flags[0]);
        }
        if (flags.length > 1) {
            verticalToolBar.setRecordPlay(flags[1]);
            horizontalToolBar.setRecordPlay(flags[1]);
        }
    }

    static void setPendingDirection(MediaLivePreviewFragment fragment, Direction direction) {
        fragment.currentDirection = direction;
    }

    @RequiresApi(api = 26)
    private void bindViews(View rootView) {
        bottomButtonGrid = (FunctionGridLayout) rootView.findViewById(R.id.bottom_btn_layout);
        bottomButtonGrid.setRowCount(1);
        bottomButtonLayout = bottomButtonGrid;
        landscapeFunctionGrid = bottomButtonGrid;
        landscapeTopToolbar = (RelativeLayout) rootView.findViewById(R.id.live_preview_landscape_top_toolbar_layout);
        landscapeTopBar = landscapeTopToolbar;
        landscapeRightToolbar = (RelativeLayout) rootView.findViewById(R.id.live_preview_landscape_right_toolbar_layout);
        landscapeControlLayout = landscapeRightToolbar;
        landscapeLeftToolbar = (RelativeLayout) rootView.findViewById(R.id.live_preview_landscape_left_toolbar_layout);
        landscapeBottomBar = landscapeLeftToolbar;
        landscapeSpeedButton = (ImageView) rootView.findViewById(R.id.iv_landscape_speed_change);
        playSpeedButton = landscapeSpeedButton;
        cloudTabIcon = (ImageView) rootView.findViewById(R.id.iv_landscape_record_tab);
        tabClound = cloudTabIcon;
        landscapeFourScreenButton = (ImageView) rootView.findViewById(R.id.iv_landscape_fourscreen);
        landscapeLockButton = (ImageView) rootView.findViewById(R.id.iv_landscape_lock);
        fullscreenButton = landscapeLockButton;
        landscapePipButton = (ImageView) rootView.findViewById(R.id.iv_landscape_pip);
        contentView = landscapePipButton;
        fourScreenIcon = landscapeFourScreenButton;
        landscapeZoomLayout = (LinearLayout) rootView.findViewById(R.id.landscape_zoom_seek_bar_ll);
        toolbarContainer = landscapeZoomLayout;
        landscapeMoreButton = (ImageView) rootView.findViewById(R.id.iv_landscape_more);
        arButton = (ImageView) rootView.findViewById(R.id.iv_landscape_ar);
        hintLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hint);
        bottomBarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bottom_bar);
        landscapeSirenButton = (ImageView) rootView.findViewById(R.id.iv_landscape_siren);
        audioButton = landscapeSirenButton;
        landscapeSirenCountDownText = (TextView) rootView.findViewById(R.id.tv_landscape_siren_count_down);
        landscapeWhiteLightCountDownText = (TextView) rootView.findViewById(R.id.tv_landscape_white_light_count_down);
        landscapeWhiteLightButton = (ImageView) rootView.findViewById(R.id.iv_landscape_white_light);
        landscapeRightButtonLayout = (LinearLayout) rootView.findViewById(R.id.live_preview_landscape_right_button_layout);
        pageText = (TextView) rootView.findViewById(R.id.tv_page);
        portraitTipText = pageText;
        rudder = (Rudder) rootView.findViewById(R.id.rudder);
        landscapePageText = (TextView) rootView.findViewById(R.id.tv_landscape_page);
        bottomText = landscapePageText;
        landscapeTipText = landscapePageText;
        landscapeTitleText = (TextView) rootView.findViewById(R.id.tv_landscape_title);
        shareIcon = (ImageView) rootView.findViewById(R.id.iv_landscape_preview_share);
        shareIcon.setVisibility(View.VISIBLE);
        deleteViewLayout = (LinearLayout) rootView.findViewById(R.id.delete_view_ll);
        controlLayout = deleteViewLayout;
        verticalToolBar = (VerticalToolBar) rootView.findViewById(R.id.vertical_tool_bar);
        portraitControlLayout = verticalToolBar;
        horizontalToolBar = (HorizontalToolBar) rootView.findViewById(R.id.live_preview_landscape_bottom_toolbar_layout);
        mediaControlLayout = (RelativeLayout) rootView.findViewById(R.id.media_control);
        bottomLayout = mediaControlLayout;
        middleButtonGrid = (FunctionGridLayout) rootView.findViewById(R.id.middle_btn_layout);
        liveFunctionGrid = middleButtonGrid;
        portraitFunctionGrid = middleButtonGrid;
        audioLayout = (LinearLayout) rootView.findViewById(R.id.live_function_layout);
        captureButton = (ImageViewWithTextLabelLayout) rootView.findViewById(R.id.tv_capture);
        snapshotButton = captureButton;
        talkButton = (ImageViewWithTextLabelLayout) rootView.findViewById(R.id.tv_talk);
        recordButton = (ImageViewWithTextLabelLayout) rootView.findViewById(R.id.tv_record);
        thumbImageView = (ThumbImageView) rootView.findViewById(R.id.iv_thumb_img);
        ImageView liveReturnIcon = (ImageView) rootView.findViewById(R.id.iv_back_to_live);
        ImageView alarmRecordButton = (ImageView) rootView.findViewById(R.id.iv_go_to_alarm_record);
        calreRioTab = (RelativeLayout) rootView.findViewById(R.id.rl_go_to_cloud_record);
        deviceRecordTab = (RelativeLayout) rootView.findViewById(R.id.rl_go_to_device_record);
        clounTabLayout = calreRioTab;
        equipTabLayout = deviceRecordTab;
        ptzButton = (ImageViewWithTextLabelLayout) rootView.findViewById(R.id.iv_ptz_btn);
        mPtzBtn = ptzButton;
        panoramaContainer = (FrameLayout) rootView.findViewById(R.id.view_page_container);
        continueAlarmRecordLayout = (LinearLayout) rootView.findViewById(R.id.ll_go_to_continue_alarm_record);
        continueAlarmRecordText = (TextView) rootView.findViewById(R.id.tv_go_to_continue_alarm_record);
        continueRecordScroll = (ScrollView) rootView.findViewById(R.id.live_preview_vertical_continue_record_layout);
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        playerTimeText = (TextView) rootView.findViewById(R.id.tv_record_player_time);
        playerTimeTxt = playerTimeText;
        dataPanelLayout = (LinearLayout) rootView.findViewById(R.id.ll_date_seek_bar);
        recordTimeBarLayout = (LinearLayout) rootView.findViewById(R.id.ll_record_search_time_bar_layout);
        alarmPicList = (RecyclerView) rootView.findViewById(R.id.rv_alarm_pic);
        ImageView backButton = (ImageView) rootView.findViewById(R.id.iv_landscape_preview_back);
        shareButton = (ImageView) rootView.findViewById(R.id.iv_landscape_preview_share);
        ImageView preDayButton = (ImageView) rootView.findViewById(R.id.iv_last_day_record_video);
        nextDayButton = (ImageView) rootView.findViewById(R.id.iv_next_day_record_video);
        calendarIcon = nextDayButton;
        cloudStoreLayout = (RelativeLayout) rootView.findViewById(R.id.lay_cloud_store);
        bottomTipLayout = cloudStoreLayout;
        cloudTipLayout = cloudStoreLayout;
        cloudStoreIcon = (ImageView) rootView.findViewById(R.id.iv_cloud_store);
        cloudCloseIcon = (ImageView) rootView.findViewById(R.id.iv_cloud_close);
        cloudStatusTimeText = (TextView) rootView.findViewById(R.id.tv_cloud_status_time);
        cloudStatusTagText = (TextView) rootView.findViewById(R.id.tv_cloud_status_tag);
        sirenButton = (ImageViewWithTextLabelLayout) rootView.findViewById(R.id.iv_siren);
        mSirenBtn = sirenButton;
        sirenLayout = (RelativeLayout) rootView.findViewById(R.id.rl_siren);
        whiteLightLayout = (RelativeLayout) rootView.findViewById(R.id.rl_white_light);
        sirenCountDownText = (TextView) rootView.findViewById(R.id.tv_siren_count_down);
        whiteLightCountDownText = (TextView) rootView.findViewById(R.id.tv_white_light_count_down);
        whiteLightButton = (ImageViewWithTextLabelLayout) rootView.findViewById(R.id.iv_white_light);
        definitionCheckLayout = (RelativeLayout) rootView.findViewById(R.id.rl_definition_check);
        TextView confirmLabel = (TextView) rootView.findViewById(R.id.tv_btn_confirm);
        TextView cancelLabel = (TextView) rootView.findViewById(R.id.tv_btn_cancel);
        View deviceShareLabel = landscapeRightButtonLayout.findViewById(R.id.tv_landscape_preview_device_share);
        View shortCutLabel = landscapeRightButtonLayout.findViewById(R.id.tv_landscape_preview_shortcut);

        bindClickListeners(talkButton,
                captureButton,
                recordButton,
                backButton,
                shareButton,
                landscapeMoreButton,
                landscapeSirenButton,
                landscapeWhiteLightButton,
                landscapeFourScreenButton,
                cloudTabIcon,
                landscapeLockButton,
                landscapePipButton,
                landscapeSpeedButton,
                ptzButton,
                dateText,
                continueAlarmRecordText,
                liveReturnIcon,
                calreRioTab,
                deviceRecordTab,
                preDayButton,
                nextDayButton,
                alarmRecordButton,
                sirenButton,
                whiteLightButton,
                deviceShareLabel,
                shortCutLabel,
                cloudCloseIcon,
                cloudStoreLayout,
                confirmLabel,
                cancelLabel);

        // The initial state has PIP hidden, labels and PTZ disabled, and no thumbnail until
        // playback updates them.
        updatePipButtonVisibility(false);
        horizontalToolBar.setToolBarControl(this);
        verticalToolBar.setToolBarListener(this);
        setLabelsEnabled(false, false, false);
        ptzButton.setEnabled(false);
        thumbImageView.hide();
        thumbImageView.setThumbImageOnClickListener(this);
        // channelIds must be set before bindViews runs. Any count other than 1, including 0,
        // selects the four-split state.
        verticalToolBar.setFourSplite(channelIds.size() != 1);
        landscapeFourScreenButton.setSelected(channelIds.size() != 1);
        // The page count is capped at 128 channels. In split mode, 10 channels give (10 - 1) / 4 +
        // 1 = 3 pages. An empty list also yields 1, because -1 / 4 truncates to 0 in Java.
        int pageCount = channelIds.size() <= 128 ? channelIds.size() : 128;
        // In split mode four channels share one page
        if (!videoView.isSingleWindow()) {
            pageCount = (pageCount - 1) / 4 + 1;
        }
        String currentPageText = "1/" + pageCount;
        pageText.setText(currentPageText);
        landscapePageText.setText(currentPageText);
        hideViewsTask = new HideViewsTask(this, pageText, landscapePageText);
        hideTipRunnable = hideViewsTask;
        initCloudStoreView();

        Context context = alarmPicList.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        alarmPicList.setLayoutManager(linearLayoutManager);

        // Each division truncates left to right. For example, a width of 1080 gives 2160 / 7 =
        // 308, then 2772 / 16 = 173, so the height is 173 + marginTop + 2.
        ViewGroup.LayoutParams parentLayoutParams = ((ViewGroup) alarmPicList.getParent()).getLayoutParams();
        RelativeLayout.LayoutParams recyclerViewLayoutParams = (RelativeLayout.LayoutParams) alarmPicList
                .getLayoutParams();
        // The cast needs the list's parent to be a RelativeLayout. When no layout params are set
        // yet, a 10dp top margin is used instead.
        int marginTop = recyclerViewLayoutParams == null ? ScreenUtils.dp2px(10.0f) : recyclerViewLayoutParams.topMargin;

        // Two sevenths of the screen width at 16:9, plus the list's top margin
        parentLayoutParams.height = alarmPicList.getResources().getDisplayMetrics().widthPixels * 2 / 7 * 9 / 16 + marginTop + 2;
        ((ViewGroup) alarmPicList.getParent()).setLayoutParams(parentLayoutParams);
        alarmRecordButton.setVisibility(View.VISIBLE);
        rudder.setRudderListener(new Rudder.RudderListener() {
            // The PTZ session starts before the moving flag is set, and on touch end the flag is
            // cleared before the session stops.
            @Override
            public void onTouchStart() {
                onPtzStart(videoView.getSelectedWinID());
                IdUtil.setPtzMoving(getHandler(), true);
            }

            @Override
            public void onTouchEnd() {
                IdUtil.setPtzMoving(getHandler(), false);
                onPtzStop(videoView.getSelectedWinID());
            }

            @Override
            public void onDirectionChanged(Direction direction) {
                // A null direction means the stick was released. If a move is still pending, one
                // Short stop command is sent for the last direction and the pending direction is
                // cleared. A release with nothing pending sends nothing.
                if (direction == null && getDirection(MediaLivePreviewFragment.this) != null) {
                    applyPtzDirection(MediaLivePreviewFragment.this, getDirection(MediaLivePreviewFragment.this), PtzReqParams.Duration.Short, true);
                    setPendingDirection(MediaLivePreviewFragment.this, null);
                    return;
                }
                // The new direction is stored before the call because applyPtzDirection reads it
                // back through getDirection. A move starts as a Long command, and repeating the
                // same direction sends nothing.
                if (direction != getDirection(MediaLivePreviewFragment.this)) {
                    setPendingDirection(MediaLivePreviewFragment.this, direction);
                    applyPtzDirection(MediaLivePreviewFragment.this, getDirection(MediaLivePreviewFragment.this), PtzReqParams.Duration.Long, false);
                }
            }

            @Override
            public void onDirectionClicked(Direction direction) {
                applyPtzDirection(MediaLivePreviewFragment.this, direction, PtzReqParams.Duration.Short, false);
            }
        });
        hideSideControls();
    }

    private void updateRecordButton(int windowId, boolean enabled, boolean recording, int recordState) {
        // Only the selected window may change the record controls, so updates from background
        // windows are dropped.
        if (windowId == videoView.getSelectedWinID()) {
            recordButton.setEnabled(enabled);
            recordButton.setSelected(recording);
            horizontalToolBar.setRecord(recordState);
        }
    }

    static void setStateText(MediaLivePreviewFragment fragment, String stateText) {
        fragment.stateText = stateText;
    }

    private boolean isSelectedWindowValid() {
        // False when videoView is not created yet, so callers can use it as a guard before reading
        // window state.
        return videoView != null && videoView.isWindowValid(videoView.getSelectedWinID());
    }

    private void refreshDeviceState(DHDevice deviceInfo) {
        boolean enabled = true;
        // With no device, both the title bar share button and the landscape share button are
        // hidden.
        if (deviceInfo == null) {
            getTitleBar().setButtonVisible(false, 3);
            ScreenUtils.setVisible(false, shareButton);
            return;
        }

        View deviceShareLabel = landscapeRightButtonLayout.findViewById(R.id.tv_landscape_preview_device_share);
        // The device share entry is hidden for devices that are offline, shared, or
        // family-managed. The share button stays visible while either of the two entries is
        // visible.
        deviceShareLabel.setVisibility(deviceInfo.isOffline() || deviceInfo.isShare() || deviceInfo.isFamilyManager() ? View.GONE : View.VISIBLE);

        View shortCutLabel = landscapeRightButtonLayout.findViewById(R.id.tv_landscape_preview_shortcut);
        shortCutLabel.setVisibility(View.VISIBLE);

        if (deviceShareLabel.getVisibility() != View.VISIBLE && shortCutLabel.getVisibility() != View.VISIBLE) {
            enabled = false;
        }

        getTitleBar().setButtonVisible(enabled, 3);
        ScreenUtils.setVisible(enabled, shareButton);
    }

    static void dispatchItems(MediaLivePreviewFragment fragment, List list) {
        fragment.applyItems(list);
    }

    private boolean isPageShown() {
        // The check uses the page label for the current orientation. isShown is false if any
        // ancestor is hidden.
        View pageView = fullScreen ? landscapePageText : pageText;
        return pageView.isShown();
    }

    /**
     * Keeps the portrait title bar and the landscape title in sync.
     */
    private void setTitleText(String title) {
        getTitleBar().setTitleTextCenter(title);
        landscapeTitleText.setText(title);
    }

    static void applyPtzDirection(MediaLivePreviewFragment fragment, Direction direction, PtzReqParams.Duration duration, boolean stop) {
        fragment.sendPtzCommand(direction, duration, stop);
    }

    /**
     * Clears the title on both the portrait and landscape bars and hides the share button in both
     * places.
     */
    private void resetTitleBar() {
        getTitleBar().setButtonVisible(false, 2);
        getTitleBar().setButtonVisible(false, 3);
        ScreenUtils.setVisible(false, shareButton);
        getTitleBar().setButtonVisible(false, 5);
        setTitleText("");
    }

    @Override
    public void onSpeedChanged(int speed) {
        requestSplitSwitch(260, speed);
    }

    @Override
    public void onWindowStopped(int windowId) {
        // Stop events from windows that are not selected are ignored. The sound icon still
        // reflects the window's actual sound state after the stop.
        if (windowId == videoView.getSelectedWinID()) {
            verticalToolBar.setState(258);
            horizontalToolBar.setState(258);
            horizontalToolBar.setSound(videoView.isSoundOpen(windowId) ? 1 : 0);
            verticalToolBar.setSound(videoView.isSoundOpen(windowId) ? 1 : 0);
            updateToolBarStates(false);
            setRecordPlayState(false);
            setLabelsEnabled(false, false, false);
        }
    }

    boolean isLandscapeMode() {
        // isAdded is checked first, because getResources on a detached fragment throws.
        return isAdded() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }



    private LinearLayout controlLayout;

    private boolean isHideTitle;

    private boolean isSecondaryEntry;

    protected ReportingHandler reportingHandler;

    @Override
    public void startPlayWithCover(final int win, final String netToken) {
        // Both objects are set by refreshWindowContent. A window that has not been refreshed yet,
        // or whose lookup failed, is silently not started.
        final DHChannel channel = (DHChannel) videoView.getWindowData(win, "channelInfo");
        final DHDevice deviceInfo = (DHDevice) videoView.getWindowData(win, "deviceInfo");
        if (channel == null || deviceInfo == null)
            return;

        // For cloud records on an IMS device, the cover is loaded first with the token-derived
        // auth. Playback starts only if that load succeeds. On failure nothing plays, and only a
        // visible encrypt dialog gets the password error.
        if (videoView.getPlayCamera(win) instanceof CalreRioCamera && deviceInfo.isIms()) {
            String failedTips = (String) videoView.getWindowData(win, "CLOUD_RECORD_COVER_VIEW_URL");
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
        boolean land = isLandscapeMode();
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
        PlayCamera player = videoView.getPlayCamera(win);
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
                    videoView.putWindowData(win, "channelInfo", channelInfo);
                    videoView.putWindowData(win, "deviceInfo", deviceInfo);
                    if (isLocal) {

                        DHDeviceExtra extra = ProviderLocator.getDeviceCacheManager().getDeviceExtra(deviceInfo.getDeviceId());
                        // An empty string, not null, is stored when the device has no extra data.
                        String panoramaPicUrl = extra != null ? extra.getPanoUrl() : "";
                        videoView.putWindowData(win, "PANORAMA_URL", panoramaPicUrl);

                        boolean isCameraClosed = MediaPlayFuncSupportUtils.isCameraClosed(channelInfo, deviceInfo);
                        boolean isOffLine = ChannelRecordAuthority.isOffline(deviceInfo, channelInfo);
                        boolean isSupportSmartSplit = MediaPlayFuncSupportUtils.isSupportSmartSplit(channelInfo);

                        videoView.setBooleanProperty(win, "lc.player.property.PROPERTY_CHANNEL_ONLINE", !isOffLine);
                        videoView.setBooleanProperty(win, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", isCameraClosed);

                        LivePresenter helper = (LivePresenter) getRecordHelper();
                        helper.onChannelLoaded((LCChannel) player, deviceInfo);

                        verticalToolBar.setLiveMode(true);
                        updatePlaySpeedButton(false, bottomLayout.isShown());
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
                            videoView.setBooleanProperty(win, "lc.player.property.CAN_PLAY", false);
                            ((PlayerPlugin) playController).showOffline(win);
                        } else if (isCameraClosed) {
                            videoView.setBooleanProperty(win, "lc.player.property.CAN_PLAY", false);
                            ((PlayerPlugin) playController).showCameraClosed(win, isSupportSmartSplit);
                        } else if (isOnRegPlatform) {
                            videoView.setBooleanProperty(win, "lc.player.property.CAN_PLAY", false);
                            ((PlayerPlugin) playController).showVideoKeyRequired(win);
                        } else if (MediaPlayFuncSupportUtils.isSuperPowerSavingMode(deviceInfo)) {
                            videoView.setBooleanProperty(win, "lc.player.property.CAN_PLAY", false);
                            videoView.setBooleanProperty(win, "lc.player.property.PROPERTY_DEVICE_SUPER_POWER_SAVING_MODE", true);
                            ((PlayerPlugin) playController).showPowerSaving(win);
                        } else {
                            videoView.setBooleanProperty(win, "lc.player.property.CAN_PLAY", true);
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
                        videoView.setBooleanProperty(win, "lc.player.property.PROPERTY_CHANNEL_ONLINE", true);
                        videoView.setBooleanProperty(win, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", false);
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
                        setTitleText(videoView.getResources().getString(R.string.p2p_play_back_title));
                        videoView.putWindowData(win, "MEDIA_CONTROLLER_STATE", 1);
                        boolean isCalreRio = player instanceof CalreRioCamera;
                        boolean isDevRecord = player instanceof DevRecordCamera;
                        PlayState playState = videoView.getPlayState(win);
                        int speedLevel = videoView.getPlaySpeed(win);
                        // && binds tighter than ||. Cloud records always update the speed; device
                        // records do so only when the source supports speed change.
                        if (isCalreRio || isDevRecord && player.isSupportSpeedChange()) {
                            updateSpeedLevel(speedLevel);
                        }
                        updatePlaySpeedButton(isCalreRio || isDevRecord && player.isSupportSpeedChange(), bottomLayout.isShown());

                        videoView.setBooleanProperty(win, "lc.player.property.RTSP_AUTH_FAILED", false);
                        // A paused record window is left paused. Refreshing does not restart it.
                        if (playState != PlayState.PAUSE) {
                            if (isDevRecord) {
                                boolean shouldPlayNext = videoView.getBooleanProperty(win, "PLAY_NEXT_RECORD");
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
                                boolean shouldPlayNext = videoView.getBooleanProperty(win, "PLAY_NEXT_RECORD");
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
                setTitleText("");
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

        DHDevice deviceInfo = (DHDevice) videoView.getWindowData(win, "deviceInfo");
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
        Calendar recordCalendar = (Calendar) videoView.getWindowData(win, "RECORD_CALENDAR");
        // The fallback is a clone, so callers can change it without moving selectedCalendar. A
        // calendar stored on the window is returned as-is.
        return recordCalendar == null ? (Calendar) selectedCalendar.clone() : recordCalendar;
    }

    @Override
    public void handleEncryptionResult(int win, boolean isEncrypted) {
        PlayCamera player = videoView.getPlayCamera(win);
        final boolean isLocal = player instanceof LCChannel;

        if (isLocal) {
            DHChannel channel = (DHChannel) videoView.getWindowData(win, "channelInfo");
            DHDevice deviceInfo = (DHDevice) videoView.getWindowData(win, "deviceInfo");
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
        videoView.setBooleanProperty(win, "lc.player.property.CAN_PLAY", false);
        videoView.setBooleanProperty(win, "lc.player.property.RTSP_AUTH_FAILED", isEncrypted);
        videoView.setBooleanProperty(win, "lc.player.property.VIDEO_KEY_ERROR", !isEncrypted);
        VideoEncryptInputDialog videoEncryptDialog = getVideoEncryptDialog();
        // With no dialog open for this window, one is opened, but only for record windows. Live
        // windows just keep the flags set above.
        if (videoEncryptDialog == null
                || !isActivityAvailable()
                || win != videoEncryptDialog.getWinId()) {
            if (player != null && !isLocal) {
                if (isEncrypted) {
                    onWindowLoginStateChanged(win, R.string.device_manager_password_error, true);
                } else {
                    String curPwd = null;
                    if (player instanceof DevRecordCamera) {
                        curPwd = PasswordManager.obtainInstance().getEncryptKey(((DeviceCamera) player).getDeviceSn());
                    } else if (player instanceof CalreRioCamera) {
                        curPwd = PasswordManager.obtainInstance().getCloudKeyList(((DeviceCamera) player).getDeviceSn());
                    }
                    // No stored key means a first prompt, so no error text (0). A stored key that
                    // was rejected shows the password error.
                    onWindowLoginStateChanged(win, TextUtils.isEmpty(curPwd) ? 0 : R.string.device_manager_password_error, false);
                }
            }
            return;
        }
        DHDevice deviceInfo = (DHDevice) videoView.getWindowData(win, "deviceInfo");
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
        PlayCamera id = videoView.getPlayCamera(win);
        // A record window stops the presenter's recording. A live or empty window clears the
        // user-stop flag and sends a play message.
        if (id != null && !(id instanceof LCChannel)) {
            stopPresenterRecording();
        } else {
            videoView.setBooleanProperty(win, "lc.player.property.STOP_BY_USER", false);
            requestSplitSwitch(259, win);
        }
        // The report describes the selected window, which may differ from win.
        DHChannel selectedChannel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
        if (selectedChannel == null) {
            return;
        }
        // The entry code sent depends on isSecondaryEntry.
        PlayEventReporter.reportPlay(selectedChannel, "scReal", "clickPlay", "videoLog", UserSession.getInstance().getAccountId(), isSecondaryEntry ? "a04" : "a03", videoView.getContext());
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
        final DHChannel mControlChannel = (DHChannel) videoView.getWindowData(selectedWindowID, "channelInfo");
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
    protected PlayCoverAdapter createPlayController(LCVideoView videoView) {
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
        if (2 == videoView.getIntProperty(win, "MEDIA_CONTROLLER_STATE")) {
            switchMediaControllerState(0, win);
        }
        ptzButton.setEnabled(false);
        updatePtzState(win, false);
        updateToolBarStates(false, false);
        setRecordPlayState(false, false);
    }

    @Override
    protected void setupVideoView(LCVideoView videoView) {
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
                PlayCamera player = videoView.getPlayCamera(win);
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

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void setupViews(View rootView) {
        initViews(rootView);
    }

    public void onDeviceOnlineChanged(boolean isOnLine, String deviceSn) {

        AppLogger.debug("225650", "isOnLine" + isOnLine + deviceSn);
        PlayCamera mCLV = null;
        int win = -1;
        if (videoView != null) {
            // Every window source is cast to DeviceCamera. If several windows show the same
            // device, the last match wins.
            for (int i = 0; i < videoView.getCellWindowSize(); i++) {
                if (videoView.getPlayCamera(i) != null && deviceSn.equals(((DeviceCamera) videoView.getPlayCamera(i)).getDeviceSn())) {
                    mCLV = videoView.getPlayCamera(i);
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
                videoView.stop(videoView.getSelectedWinID());
                AppLogger.debug("225650", "mLCVideoView.getPlayState(win) ==null||mLCVideoView.getPlayState(win).equals(PlayState.PLAYING)" + videoView.getPlayState(win));
                videoView.refreshCurPagePlayersInfos();
            }
            // Tapping the selected window again refreshes the toolbars for its new state.
            onWindowTap(videoView.getSelectedWinID(), 0, 0);
        }
    }

    private ImageView audioButton;

    private ImageView tipIcon;
    private TextView tipText;
    private boolean isInitialized = false;

    @Override
    protected void onNetworkUnavailable(String ssid) {
        ((PreviewPresenter) getPresenter()).onNetworkUnavailable(videoView, ssid);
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
            if (mediaView.isSingleWindow()) {
                // A split switch is requested only in single-window mode, for the window that was
                // selected.
                requestSplitSwitch(258, winId);
            }
            DHDevice deviceInfo = (DHDevice) mediaView.getWindowData(winId, "deviceInfo");
            DHChannel channelInfo = (DHChannel) mediaView.getWindowData(winId, "channelInfo");
            boolean playTalkSupport = MediaPlayFuncSupportUtils.isTalkSupported(channelInfo, deviceInfo);
            boolean playRecordSupport = MediaPlayFuncSupportUtils.isRecordSupported(channelInfo, deviceInfo);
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
        AppLogger.debug("checkLandscapePipBtnVisibility - mIsFullScreen: " + fullScreen);
        boolean isSupportPip = PiPControler.isSupported(getHostActivity());
        // The button can show only when PiP is supported, the screen is full-screen and the video
        // view is in full-window mode.
        boolean isDisableShow = !(isSupportPip && fullScreen && videoView.isMaxWindow());
        if (!isDisableShow) {
            AppLogger.debug("checkLandscapePipBtnVisibility - isPlaying: " + capabilityChecker.isPlaying());
            // A false argument does not hide the button by itself; the surface's own playing state
            // is consulted instead.
            if (!isPlaying) {
                isDisableShow = !capabilityChecker.isPlaying();
            }
            if (!isDisableShow) {
                int selectedWinID = videoView.getSelectedWinID();
                DHChannel channel = (DHChannel) videoView.getWindowData(selectedWinID, "channelInfo");
                DHDevice device = (DHDevice) videoView.getWindowData(selectedWinID, "deviceInfo");
                // When channel or device info is missing, this check is skipped, so unknown info
                // does not hide the button.
                if (channel != null && device != null && (device.isOffline() || channel.isCameraClose())) {
                    isDisableShow = true;
                }
            }
        }
        int selectedWinID = videoView.getSelectedWinID();
        PlayCamera camera = videoView.getCamera(selectedWinID);
        AppLogger.debug("checkLandscapePipBtnVisibility - isDisableShow: " + isDisableShow);
        // Playback cameras, anything other than an LCChannel, never get the button whatever was
        // decided above.
        contentView.setVisibility((isDisableShow || !(camera instanceof LCChannel)) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageChanged(int i, int i1, int i2, PageChange pageChange) {
        ((PreviewPresenter) getPresenter()).onPageChanged(i, pageChange);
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
        PlayCamera camera = videoView.getCamera(winId);
        // A window without a camera clears the current channel and device but leaves the toolbars
        // as reset above.
        if (camera == null) {
            currentChannel = null;
            currentDevice = null;
            return;
        }
        DHChannel channel = (DHChannel) videoView.getWindowData(winId, "channelInfo");
        DHDevice device = (DHDevice) videoView.getWindowData(winId, "deviceInfo");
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
        boolean playTalkSupport = MediaPlayFuncSupportUtils.isTalkSupported(channel, device);
        boolean playRecordSupport = MediaPlayFuncSupportUtils.isRecordSupported(channel, device);
        boolean playPTZSupport = MediaPlayFuncSupportUtils.isSupportPtz(channel, device);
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
        setTitleText(ChannelRecordAuthority.buildTitle(true, device, false, channel.getChannelName()));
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
            setTitleText(videoView.getResources().getString(R.string.p2p_play_back_title));
            ((PlayerPlugin) getPlayController2()).selectWindow(winId);
            // 4x speed is offered for cloud records always, and for device records only when the
            // camera reports speed-change support.
            boolean isSupport4xSpeed = (isCloudCamera || (isDevCamera && camera.isSupportSpeedChange()));
            updatePlaySpeedButton(isSupport4xSpeed, bottomTipLayout.isShown());
            if (isCloudCamera || (isDevCamera && camera.isSupportSpeedChange())) {
                updateSpeedLevel(videoView.getPlaySpeed(winId));
            }
        } else {
            switchMediaControllerState(mediaState, winId);
            boolean isPtzShowing = videoView.getBooleanProperty(winId, "PTZ_BTN_STATE");
            updatePtzState(winId, isPtzShowing);
            if (fullScreen) {
                // The rudder is only touched in full screen. It hides in state 1 or when PTZ is
                // not showing.
                getRudder().setVisibility((mediaState == 1 || !isPtzShowing) ? View.GONE : View.VISIBLE);
            }
            if (mediaState == 1) {
                RecordInfo.RecordType recordType = (RecordInfo.RecordType) videoView.getWindowData(winId, RecordInfo.RecordType.class.getSimpleName());
                onRecordDateSelected(getRecordCalendar(winId), 0L, winId, recordType, true);
            }
            getCommonTitle().setButtonEnabled(true, 2);
            boolean isOEMShow = MediaPlayFuncSupportUtils.isOemShow(channel, device);
            ScreenUtils.setVisible(isOEMShow, continueAlarmRecordText);
            audioLayout.setEnabled(isOEMShow);
            horizontalToolBar.setAudioEnabled(isOEMShow);
            updateDefinitionLabel((LCChannel) camera);
            PlayState playState = videoView.getPlayState(winId);
            if (mediaState == 0 && !fullScreen) {
                videoView.getIntProperty(winId, "MEDIA_CONTROLLER_STATE");
            }
            boolean canTalk = MediaPlayFuncSupportUtils.isTalkSupported(currentChannel, currentDevice);
            boolean canTalkWithAi = MediaPlayFuncSupportUtils.isTalkSupported(currentChannel, currentDevice);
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
                getRudder().setRudderEnabled(playPTZSupport);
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
                DHDevice device = (DHDevice) videoView.getWindowData(videoView.getSelectedWinID(), "deviceInfo");
                if (device != null) {
                    PlayEventReporter.reportFloatWindow("videoFloatWindow", device.getDeviceId(), device.getDeviceModel(), "videoFloatWindow", "videoLog");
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
            DHDevice device = (DHDevice) videoView.getWindowData(videoView.getSelectedWinID(), "deviceInfo");
            DHChannel channelInfo = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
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
        if (getRootView() == null) {
            return null;
        }
        return getRootView().findViewById(id);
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
            sb = dateSeekBar;
        }
    }

    public boolean isPipActive() {
        return getPipController().isPipMode();
    }

    public void startP2pTalk(int winId) {
        IdUtil.reportTalk(videoView, winId, "p2pTalk", "rtsp");
    }

    PlayerPlugin floatWindowController;


    @Override
    public void loadRecordInfo(int winId) {
        recordInfo = ((PreviewPresenter) getPresenter()).loadRecordInfo(winId, playbackController);
    }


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
    protected void handleMessage(Message message) {
        handleUiMessage(message);
    }

    @Override
    public void cancel() {
        onEncryptCancel();
    }

    /**
     * The key typed for a window goes to its camera, which then plays again.
     */
    @Override
    public void onConfirm(int winIndex, String password) {
        PlayCamera player = videoView.getPlayCamera(winIndex);
        if (player instanceof EncryptCamera) {
            ((EncryptCamera) player).setPassword(password);
        }
        startPlayWindow(winIndex);
    }

    @Override
    public void onConfirm(VideoEncryptInputDialog dialog, int winIndex, String password, boolean isRTSPAuthFailed) {
        onConfirm(winIndex, password);
    }

    @Override
    public void onCancel(VideoEncryptInputDialog dialog) {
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
        boolean isRealPlay = isPlaying && (playSpeed == 1) && MediaPlayFuncSupportUtils.supportPlaybackTools((DHChannel) videoView.getWindowData(iWinID, "channelInfo"), (DHDevice) videoView.getWindowData(iWinID, "deviceInfo"));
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
        DHChannel channelInfo = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
        // Talk has already started at this point; a missing channel only skips the event report.
        if (channelInfo == null) {
            return;
        }
        PlayEventReporter.reportTalk(channelInfo, "scReal", "clickTalk", "videoLog", UserSession.getInstance().getAccountId(), "a01", videoView.getContext());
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
            DHDevice device = (DHDevice) videoView.getWindowData(wndId, "deviceInfo");
            DHChannel channel = (DHChannel) videoView.getWindowData(wndId, "channelInfo");
            boolean playPTZSupport = MediaPlayFuncSupportUtils.isSupportPtz(channel, device);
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
        return (PlayPresenter) getRecordHelper();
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
        ((PreviewPresenter) getPresenter()).startChannelPlay(channelIds, channelUuid);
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

    private RelativeLayout contentLayout;
    private RelativeLayout cloudTipLayout;
    private ChannelSettingHelper channelSettingHelper;
    private DeviceControlHelper deviceControlHelper;
    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        // The selector reload is skipped while detached, but the offline check below still runs.
        if ("DEVICE_LIST_CHANGED".equals(intent.getAction())) {
            if (getActivity() != null) {
                getChannelSelector().reload(AppContextHolder.getAppContext());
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
        ScreenUtils.setTextViewEnabled(false, continueAlarmRecordText);

        audioLayout.setEnabled(false);
        horizontalToolBar.setAudioEnabled(false);
        showPanoramaView(winId);
        updatePtzState(winId, false);
        ptzButton.setVisibility(View.INVISIBLE);

        // getPlayerListener must return a PlayWindowController here; the cast throws otherwise.
        // The controller is told only after the view state has been reset.
        PlayWindowController controller = (PlayWindowController) getPlayController();
        controller.onWindowCleared(winId);

        if (deviceControlHelper != null) {
            deviceControlHelper.reset();
        }
    }

    /**
     * Record info is stored under the lowercase key "recordinfo", then the source is set for the
     * same window.
     */
    public void setPlayInfo(int winId, PlaySource playSource, RecordInfo data) {
        videoView.putWindowData(winId, "recordinfo", data);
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
                final PlaySource playerInfo = videoView.getPlaySource(videoView.getSelectedWinID());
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
                        horizontalDefinitionDialog.show(getRootView());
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
                if (UserSession.getInstance().isCalling(6)) {
                    if (getActivity() != null) {
                        List<CommonDialogBtnInfo> btnList = new ArrayList<>();
                        btnList.add(CommonDialogBtnInfo.Companion.create(AppContextHolder.getString(R.string.common_i_know), null));
                        CommonDialogs.INSTANCE.showCommonDialog(getActivity(), dialog -> {
                            dialog.setTitle(AppContextHolder.getString(R.string.common_notice))
                                    .setMessage(AppContextHolder.getString(R.string.play_camera_calling_not_support_intercom_tips))
                                    .setButtons(btnList);
                            return null;
                        });
                        return;
                    }
                    break;
                }
                PermissionUtils.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        onRecordPermissionGranted(MediaLivePreviewFragment.this);
                    }
                });
                return;
            case 6:
                PermissionUtils.requestStorage(this, () -> takeSnapshot());
                return;
            case 7:
                PermissionUtils.requestStorage(this, () -> toggleRecord());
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
                    PlayEventReporter.reportPause(selectedWindowChannel,
                            "scReal",
                            "clickPause",
                            "videoLog",
                            UserSession.getInstance().getAccountId(),
                            fullScreen ? "a02" : "a01",
                            getContext());
                    return;
                }
                // Both cover checks assume playController is a PlayCoverController; the cast
                // throws otherwise. A locked cover takes precedence over a merely visible one.
                boolean isCoverLocked = ((PlayCoverController) playController).isCoverLocked(videoView.getSelectedWinID());
                boolean isCoverVisible = ((PlayCoverController) playController).isCoverVisible(videoView.getSelectedWinID());
                if (isCoverLocked) {
                    requestSplitSwitch(260, videoView.getSelectedWinID());
                    return;
                }
                if (isCoverVisible) {
                    requestSplitSwitch(261, videoView.getSelectedWinID());
                    return;
                }
                // The user-stop flag is cleared before resuming so the window is no longer treated
                // as stopped by the user.
                videoView.setBooleanProperty(playerWndID, "lc.player.property.STOP_BY_USER", false);
                resumePlay(playerWndID, videoView.getPlaySource(playerWndID));
                DHChannel selectedWindowChannel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
                if (selectedWindowChannel == null) {
                    break;
                }
                PlayEventReporter.reportPlay(selectedWindowChannel,
                        "scReal",
                        "clickPlay",
                        "videoLog",
                        UserSession.getInstance().getAccountId(),
                        fullScreen ? "a02" : "a01",
                        this.videoView.getContext());
                return;
            }
            case 9: {
                int playerWndID = videoView.getSelectedWinID();
                PlaySource player = videoView.getPlaySource(playerWndID);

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
                videoView.setBooleanProperty(playerWndID, "lc.player.property.STOP_BY_USER", false);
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
        if (ScreenUtils.isFastClick()) {
            return;
        }

        if (requestCode == 513 ||
                requestCode == 514 ||
                requestCode == 516 ||
                requestCode == 515 ||
                requestCode == 520) {
            // 刷新列表
            if (getActivity() != null) {
                getChannelSelector().reload(AppContextHolder.getAppContext());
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
                if (playbackController != null && !(videoView.getPlaySource(windowId) instanceof LCChannel)) {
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

        return super.onBackPressed();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Logger.logParts("cacheLog javassist", "_", getClass().getSimpleName(),
                Thread.currentThread().getId(), "onClick ", view.getTag());

        int i = view.getId();
        if (i == R.id.tv_talk) {
            // Same call check as toolbar state 5; here a detached fragment simply does nothing.
            if (UserSession.getInstance().isCalling(6)) {
                if (getActivity() != null) {
                    List<CommonDialogBtnInfo> btnList = new ArrayList<>();
                    btnList.add(CommonDialogBtnInfo.Companion.create(AppContextHolder.getString(R.string.common_i_know), null));
                    CommonDialogs.INSTANCE.showCommonDialog(getActivity(), dialog -> {
                        dialog.setTitle(AppContextHolder.getString(R.string.common_notice))
                                .setMessage(AppContextHolder.getString(R.string.play_camera_calling_not_support_intercom_tips))
                                .setButtons(btnList);
                        return null;
                    });
                }
            } else {
                PermissionUtils.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        onRecordPermissionGranted(MediaLivePreviewFragment.this);
                    }
                });

            }

        } else if (i == R.id.tv_capture) {
            // Snapshot and local recording run only after storage permission is granted.
            PermissionUtils.requestStorage(this, () -> takeSnapshot());
        } else if (i == R.id.tv_record) {
            PermissionUtils.requestStorage(this, () -> toggleRecord());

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
            if (ScreenUtils.isFastClick()) {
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
            openRecordPlayback(true);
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
                PlaybackNavigator.openLiveView(getActivity(), currentChannel.getDeviceId(),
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
            CancelableHandler handler = new CancelableHandler() {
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
                    api.setProtectPop(deviceID, null, channel, "vasStatus", getCurrentTitle(MediaLivePreviewFragment.this), 15000);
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
                MessageTracker.openUrl(getActivity(), url, bundle);
            } else {
                CloudStorageRouter.Companion.get().openCloudStorage(getActivity(), "", currentChannel.getDeviceId(),
                        currentChannel.getChannelId(), "live_view", "");
            }


        } else if (i == R.id.tv_btn_confirm) {
            // 选择软解码并关闭提示
            PreferenceStore.getInstance().putString("decode_type", "soft_decode");
            PreferenceStore.getInstance().putBoolean("has_definition_checked", true);
            definitionCheckLayout.setVisibility(View.GONE);
            if (videoView != null) {
                videoView.applyDefinition();
                // In split mode the selected window also gets message 258 after the new decode
                // type is applied.
                if (videoView.isMultiScreen()) {
                    requestSplitSwitch(258, videoView.getSelectedWinID());
                }
            }

        } else if (i == R.id.tv_btn_cancel) {
            // Cancelling stores hard decoding and marks the prompt as answered without reapplying
            // the definition.
            PreferenceStore.getInstance().putString("decode_type", "hard_decode");
            PreferenceStore.getInstance().putBoolean("has_definition_checked", true);
            definitionCheckLayout.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private Runnable hideControlsTask;
    /**
     * Read and cleared on the next configuration change, which then enters PiP.
     */
    boolean isPipRequested;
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
                PlayEventReporter.reportPtz(dhChannel, "scReal", "clickPtz", "videoLog", UserSession.getInstance().getAccountId(), String.valueOf((System.currentTimeMillis() - lastClickTime)), getContext());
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
                    videoView.putWindowData(winId, "channelInfo", mDhChannel);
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
        hidePopupViews();

        if (thumbImageView != null) {
            thumbImageView.refresh();
        }

        if (!fullScreen) {
            DHChannel dhChannel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
            if (dhChannel == null) {
                return;
            }
            PlayEventReporter.reportHorizontalScreen(dhChannel, "scReal", "clickHS", "videoLog", UserSession.getInstance().getAccountId(), "a02", getContext());
        } else {
            DHChannel dhChannel = (DHChannel) videoView.getWindowData(videoView.getSelectedWinID(), "channelInfo");
            if (dhChannel == null) {
                return;
            }
            PlayEventReporter.reportHorizontalScreen(dhChannel, "scReal", "clickHS", "videoLog", UserSession.getInstance().getAccountId(), "a01", getContext());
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
            mRecordHelper = null;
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
            bottomText.removeCallbacks(hideViewsTask);
        }
        if (pageText != null) {
            pageText.removeCallbacks(hideViewsTask);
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
        if (event == null || TextUtils.isEmpty(event.getCode())) {
            return;
        }
        if (event instanceof MessageEvent) {
            // Sound messages are passed on only while a cloud record helper exists.
            if ("event_message_sound_camera_received".equals(event.getCode()) && calreRioHelper != null) {
                BaseBundle baseBundle = ((MessageEvent) event).getBundle();
                String msgType = baseBundle.getString("msgType");
                String did = baseBundle.getString("msgDeviceId");
                calreRioHelper.onSoundMessage(msgType, did);
            } else if ("event_message_refresh_channel_list".equals(event.getCode())) {
                if (getHostActivity() != null) {
                    getChannelSelector().refreshChannels(AppContextHolder.getContext());
                }
            } else if ("event_device_status_changed".equals(event.getCode())) {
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
            if (BusinessEvent.MODE_CHANGED.equals(event.getCode()) && calreRioHelper != null) {
                BaseBundle bundle = ((BusinessEvent) event).getBundle();
                String id = bundle.getString("device_id");
                String errCode = bundle.getString("mode");
                calreRioHelper.onModeChanged(id, errCode);
            } else if (BusinessEvent.TLS_CHANGED.equals(event.getCode())) {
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
                            videoView.putWindowData(winId, "deviceInfo", currentDevice);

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
            } else if (TextUtils.equals("evEnterPip", event.getCode())) {
                enterPipMode();
            } else if (TextUtils.equals("evPipPlay", event.getCode())) {
                AppLogger.v("onMessageEvent - pipPlayPlay - isInPipMode: " + getPipController().isPipMode());
                // In PiP the action button switches to pause. Outside PiP, only landscape shows
                // the PiP button and notifies the float window controller.
                if (getPipController().isPipMode()) {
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
            } else if (TextUtils.equals("evPipPause", event.getCode())) {
                AppLogger.v("onMessageEvent - pipPlayPause");
                if (getPipController().isPipMode()) {
                    getPipController().showPlayAction(R.drawable.ic_play_24dp, "");
                } else if (isLandscapeMode()) {
                    // Outside PiP, a pause in landscape hides the content view.
                    contentView.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(event.getCode(), "share_device_cancel")) {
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
                    String str = event.getCode();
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
                    videoView.putWindowData(i, "deviceInfo", dhDevice);
                    // Entering super power saving blocks playback on the window, stops the stream,
                    // and tells the plugin and the playback helper. Leaving it restores the window
                    // only if it is not already loading or playing.
                    if (ChannelRecordAuthority.isSuperPowerSaving(dhDevice.getPowerStatus())) {
                        videoView.setBooleanProperty(i, "lc.player.property.CAN_PLAY", false);
                        videoView.setBooleanProperty(i, "lc.player.property.PROPERTY_DEVICE_SUPER_POWER_SAVING_MODE", true);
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
                        videoView.setBooleanProperty(i, "lc.player.property.CAN_PLAY", true);
                        videoView.setBooleanProperty(i, "lc.player.property.PROPERTY_DEVICE_SUPER_POWER_SAVING_MODE", false);
                        PlayerPlugin playerPlugin = (PlayerPlugin) getPlayController2();
                        playerPlugin.onPowerSavingEnd(i);
                    }
                }
            }

        }
    }

    @Override
    public void onPageSelected(int position) {
        videoView.putWindowData(videoView.getSelectedWinID(), "PANORAMA_VIEW_STATE", position);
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
            mRecordHelper = playbackController;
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
                AccountChecker.getInstance().wake(currentDevice.getDeviceId(), null, null, null);
            }
            PreviewPresenter recordPresenter = (PreviewPresenter) getRecordHelper();
            recordPresenter.resumeWhenOnResume();
        }

        AppLogger.i("MediaLivePreviewFragment", "onResume - mIsFullScreen: " + fullScreen + " isInPipMode: " + getPipController().isPipMode());

        // The title bar is hidden in full screen and in PiP.
        getTitleBar().setVisibility(fullScreen || getPipController().isPipMode() ? View.GONE : View.VISIBLE);

        videoView.setPipMode(getPipController().isPipMode());

        floatWindowController.setPipMode(getPipController().isPipMode());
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
            videoView.setBooleanProperty(index, "lc.player.property.RTSP_AUTH_FAILED", true);
            onWindowLoginStateChanged(index, R.string.add_device_input_device_password, true);
        } else if (code == 99 && TextUtils.equals("-1001", message)) {
            videoView.setBooleanProperty(index, "lc.player.property.RTSP_AUTH_FAILED", true);
            onWindowLoginStateChanged(index, R.string.add_device_input_device_password, true);
        }

        if (AppLogger.isTraceEnabled()) {
            // Service errors are logged only when logging is enabled and only for code 99. The
            // messages "-1" and "-2" are left out.
            if (code == 99 && !message.equals("-1") && !message.equals("-2")) {
                AppLogger.d("LC.MediaLivePreviewFragment", "服务错误码：" + message + " , 请先确认服务是否异常！");
            }
        }
    }

    private DateSeekBar sb;
    private ImageView tabClound;

    private PlaybackController mRecordHelper;

    private ImageView tabDeviceIcon;

    private List<String> lockChannels;

    private DHChannel channel;
    private DHDevice device;

    private RelativeLayout clounTabLayout;
    private RelativeLayout equipTabLayout;
    private ImageViewWithTextLabelLayout mPtzBtn;
    private CalreRioLogic mCalreRioLogic;

    private TextView playerTimeTxt;
    private Direction ptzDirection;

    /**
     * 日历按钮，录像播放时显示
     */
    private ImageView calendarIcon;

    private ImageViewWithTextLabelLayout mSirenBtn;
    private final NetSdkService ptzControler = new NetSdkService();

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
            ProviderLocator.getDeviceNetProvider().saveDevicePassword(deviceSnCode, deviceId, true);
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
                boolean canPtz = MediaPlayFuncSupportUtils.isSupportPtz(channel, device);
                boolean canControl = MediaPlayFuncSupportUtils.isSupportPtz(channel, device);
                // Visibility and enabled state are set separately. PTZ is hidden when the
                // controller state equals 1 or PTZ is not visible for this channel, and can be
                // shown but disabled when it is visible but not controllable.
                horizontalToolBar.setPTZVisibility(
                    ptzController == 1 || !canPtz ? View.GONE : View.VISIBLE);
                horizontalToolBar.setPtzEnabled(canControl);

                mPtzBtn.setEnabled(canControl);
                getRudder().setControllable(canControl);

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
                            .savePassword(null, deviceSnCode, 0, deviceId);
                }else if (isDevice){
                    ProviderLocator.getDeviceNetProvider()
                            .saveDevicePassword(deviceSnCode, deviceId, false);
                }
            }
            if (isCloud && mRecordHelper != null) {
                mRecordHelper.setDeviceId(deviceSnCode);
            }

            if (index == videoView.getSelectedWinID()) {
                DHDevice device = (DHDevice) videoView.getProperty(index, "deviceInfo");
                DHChannel channel = (DHChannel) videoView.getProperty(index, "channelInfo");
                // Device records without speed change only get sound and visible toolbars. Cloud
                // and speed-capable records also tie recording and toolbar visibility to the
                // speed: all three are enabled only while speed equals 1.
                if (isDevice && !player.isSupportSpeedChange() && MediaPlayFuncSupportUtils.isSupportAudio(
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
                // current device and channel, not the window's properties.
                if (videoView.getBooleanProperty(index, "WAIT_PREVIEW")){
                    videoView.setBooleanProperty(index, "WAIT_PREVIEW", false);
                    videoView.refreshWindows();
                    LCVideoView view = videoView;
                    view.startPreview(index, currentDevice != null && currentDevice.isMultiDevice(),
                        MediaPlayFuncSupportUtils.isTalkSupported(currentChannel, currentDevice), false);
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
            ProviderLocator.getDeviceCacheManager().setDeviceToken(dev.getDeviceId(),
                AuthUtils.signHmac(ServerSettings.getInstance().getSignKey(), result, dev.getDeviceId()));
            PasswordManager.obtainInstance().savePassword("", dev.getDeviceId(), 0, result);
        }
        ((PlayCoverAdapter) getPlayController2()).setCoverEnabled(index, false);
    }

    @Override public void onClick2(View v) {
        int id = v.getId();
        // Landscape and portrait buttons share one handler. The button layout is hidden even when
        // there is no channel to open.
        if (id == R.id.tv_landscape_preview_device_share || id == R.id.tv_preview_device_share) {
            if (currentChannel != null) {
                String deviceSnCode = currentChannel.getDeviceId();
                int channelId = currentChannel.getChannelIdInterValue();
                PlaybackNavigator.openLiveView(getHostActivity(), deviceSnCode, channelId, 0x201);
            }
            landscapeRightButtonLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_landscape_preview_shortcut || id == R.id.tv_preview_shortcut) {
            createShortcut();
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
            DHChannel channel = currentChannel;
            if (channel != null) {
                // Panorama-capable channels zoom through queryPlaybackUrl with a step of 0.1 and
                // skip the PTZ command.
                if (MediaPlayFuncSupportUtils.isPanoramaSupported(channel, currentDevice)) {
                    ptzControler.setZoomFocus(channel.getUuid(), type, 0.1, getPanoramaHandler());
                    return;
                }
                // "small" maps to ZoomIn; any other value, including null, maps to ZoomOut.
                PtzReqParams request = new PtzReqParams(PtzReqParams.Operation.Move,
                    "small".equals(type) ? PtzReqParams.Direction.ZoomIn : PtzReqParams.Direction.ZoomOut);
                request.setDuration(PtzReqParams.Duration.Short);
                ptzControler.controlPtzAsync(channel.getUuid(), request, null);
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
            if (MediaPlayFuncSupportUtils.isSupportAudio(channel, device) && videoView.getPlayState(index)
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
        getRudder().setControllable(false);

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
        mRecordHelper.loadRecords(currentDate, channel, startTime, recordType, isWhiteDevice);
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
                saveOrDeleteFile(index, result[0], 6, MediaFileHelper.getVideoDuration(result[0]));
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
                PlayEventReporter.reportReplay(channel, "scReal", "clickReplay", "videoLog",
                    UserSession.getInstance().getAccountId(), fullScreen ? "a02" : "a01", getContext());
                requestSplitSwitch(259, index);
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
                thumbImageView.hide();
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
                playRecord(recordInfo, seekTime, streamWinId);
            } else {
                // With no record, a record window shows the no-record state and disables tools. A
                // live window keeps playing and only shows a toast when the channel has no record
                // of the stored type.
                if (!isPlay) {
                    ((PlayerPlugin) playController).onNoRecord(streamWinId);
                    updateToolBarStates(false, false);
                    setRecordPlayState(false, false);
                    if (player != null && bottomTipLayout != null) {
                        updatePlaySpeedButton(player.isSupportSpeedChange(), bottomTipLayout.isShown());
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


    static DHChannel getCurrentChannel(MediaLivePreviewFragment fragment) {
        return fragment.currentChannel;
    }

    static void setCurrentTitle(MediaLivePreviewFragment fragment, String title) {
        fragment.currentTitle = title;
    }

    static void setPanoramaActive(MediaLivePreviewFragment fragment, boolean pending) {
        fragment.hasPendingUpgradeDialog = pending;
    }

    static boolean isFromPlayback(MediaLivePreviewFragment fragment) {
        return fragment.hasPendingUpgradeDialog;
    }

    static HashMap<String, UpgradeInfo> getUpgradeInfoMap(MediaLivePreviewFragment fragment) {
        return fragment.upgradeInfoMap;
    }

    static String getUpgradeInfoKey(MediaLivePreviewFragment fragment) {
        return fragment.getCurrentDeviceKey();
    }

    static void showDeviceUpgradeDialog(MediaLivePreviewFragment fragment, UpgradeInfo upgradeInfo) {
        fragment.showUpgradeDialog(upgradeInfo);
    }

    static RelativeLayout getPreviewLayout(MediaLivePreviewFragment fragment) {
        return fragment.cloudStoreLayout;
    }

    static ImageView getThumbnailView(MediaLivePreviewFragment fragment) {
        return fragment.cloudStoreIcon;
    }

    static TextView getStatusText(MediaLivePreviewFragment fragment) {
        return fragment.cloudStatusTagText;
    }

    static void hideImsProtectStatus(MediaLivePreviewFragment fragment) {
        fragment.cloudStoreLayout.setVisibility(View.GONE);
    }

    static void applyResolution(MediaLivePreviewFragment fragment, DHResolutionsElement element) {
        fragment.switchResolution(element);
    }

    static void onRecordPermissionGranted(MediaLivePreviewFragment fragment) {
        fragment.toggleTalk();
    }

    static List<String> getChannelIds(MediaLivePreviewFragment fragment) {
        return fragment.channelIds;
    }

    static void applySplitWindowList(MediaLivePreviewFragment fragment, List<String> channelIds) {
        fragment.channelIdList = channelIds;
    }

    static String getCurrentTitle(MediaLivePreviewFragment fragment) {
        return fragment.currentTitle;
    }

    static Direction getDirection(MediaLivePreviewFragment fragment) {
        return fragment.currentDirection;
    }

    static String getFragmentDeviceId(MediaLivePreviewFragment fragment) {
        return fragment.getCurrentDeviceKey();
    }

    static void showUpgradePrompt(MediaLivePreviewFragment fragment, UpgradeInfo upgradeInfo) {
        fragment.showUpgradeDialog(upgradeInfo);
    }

    static void initChannelsAfterLoad(MediaLivePreviewFragment fragment) {
        fragment.initChannelList(fragment.channelIdList);
    }

    /**
     * The banner's tag holds the address that its result gives; a tap opens it.
     */
    private void initCloudStoreView() {
        cloudStoreLayout.setOnClickListener(v -> {
            if (v.getTag() != null && !TextUtils.isEmpty(v.getTag().toString())) {
                ActionHelper.doAction(getActivity(), v.getTag().toString());
            }
        });
    }

    /**
     * Shows the page label of the current orientation; hideViewsTask hides it again.
     */
    private void refreshPageViews() {
        View pageView = fullScreen ? landscapePageText : pageText;
        pageView.setVisibility(View.VISIBLE);
        pageView.removeCallbacks(hideViewsTask);
        pageView.postDelayed(hideViewsTask, 3000L);
    }

    private void handleConfirmAction() {
        goToUpgrade();
    }

    private void handleCancelAction() {
        upgradeInfoMap.remove(getCurrentDeviceKey());
    }

    private FloatPopup getFloatPopup() {
        if (floatPopup == null) {
            floatPopup = new FloatPopup(getHostActivity(), this);
        }
        return floatPopup;
    }

    /**
     * The popup comes in from the right in landscape and from the bottom in portrait.
     */
    private void showMoreOptions() {
        if (fullScreen) {
            showPopupAtRight();
        } else {
            showPopupAtBottom();
        }
    }

    private void showToolbars(boolean visible, boolean force) {
        setControlsVisible(force, visible);
    }

    private void autoHideToolBar() {
        setControlsVisible(false, false);
    }

    /**
     * Live state: the portrait tool bar shows and the record list goes.
     */
    private void showDefaultToolbars() {
        verticalToolBar.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        continueRecordScroll.setVisibility(View.GONE);
    }

    /**
     * The tool bar of the current orientation shows, the other one hides.
     */
    private void showLiveToolbars() {
        verticalToolBar.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        horizontalToolBar.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
    }

    private void showPortraitControls() {
        landscapeTopToolbar.setVisibility(View.GONE);
        landscapeLeftToolbar.setVisibility(View.GONE);
        landscapeRightToolbar.setVisibility(View.GONE);
        horizontalToolBar.setVisibility(View.GONE);
        verticalToolBar.setVisibility(View.VISIBLE);
    }

    private void hideTipViews() {
        pageText.removeCallbacks(hideViewsTask);
        landscapePageText.setVisibility(View.GONE);
    }

    private boolean isToolbarShown() {
        return verticalToolBar.isShown();
    }

    private void resetToolbarState() {
        hidePopupViews();
        updateToolBarStates(false);
        setRecordPlayState(false);
    }

    private void resetWindowUi(int winId) {
        resetTitleBar();
        updatePtzState(winId, false);
        setLabelsEnabled(false, false, false);
    }

    private void resetWindowControls() {
        updateToolBarStates(false, false);
        setRecordPlayState(false, false);
        setLabelsEnabled(false, false, false);
    }

    /**
     * The overlay is the landscape panel of share and shortcut; in portrait it shows only when
     * forced, as the control bar does.
     */
    private void setOverlayVisible(boolean visible, boolean force) {
        if (force || fullScreen || !visible) {
            landscapeRightButtonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isOverlayShowing() {
        return landscapeRightButtonLayout != null && landscapeRightButtonLayout.isShown();
    }

    private void closeOverlay() {
        setOverlayVisible(false, true);
    }

    private void onEncryptCancel() {
        VideoEncryptInputDialog dialog = getVideoEncryptDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onDevicePasswordSuccess(int winId, int errorCode, boolean play) {
        onEncryptCancel();
        if (play) {
            startPlayWindow(winId);
        }
    }

    private boolean isSirenActive() {
        return sirenButton != null && sirenButton.isSelected();
    }

    /**
     * Speeds go 1, 2, 4 and back to 1.
     */
    private void changePlaySpeed() {
        int winId = videoView.getSelectedWinID();
        int speed = videoView.getPlaySpeed(winId) >= 4 ? 1 : videoView.getPlaySpeed(winId) * 2;
        videoView.setPlaySpeed(winId, speed);
        updateSpeedLevel(speed);
    }

    private void togglePlaybackPause() {
        int winId = videoView.getSelectedWinID();
        if (videoView.getPlayState(winId) == PlayState.PLAYING) {
            videoView.pause(winId);
        } else {
            videoView.resume(winId, true);
        }
    }

    private void switchToFourScreen() {
        landscapeFourScreenButton.setSelected(!landscapeFourScreenButton.isSelected());
        verticalToolBar.setFourSplite(landscapeFourScreenButton.isSelected());
        requestSplitSwitch(landscapeFourScreenButton.isSelected() ? 4 : 1, channelIds.size());
    }

    private void showPreviousDayRecord() {
        selectedCalendar.add(Calendar.DAY_OF_MONTH, -1);
        queryRecordsOfSelectedDate();
    }

    private void showNextDayRecord() {
        selectedCalendar.add(Calendar.DAY_OF_MONTH, 1);
        queryRecordsOfSelectedDate();
    }

    private void showDatePicker() {
        Bundle arguments = new Bundle();
        arguments.putSerializable("calendar", selectedCalendar);
        RecordCalendarFragment fragment = RecordCalendarFragment.newInstance(arguments);
        fragment.setOnSelectDateListener(calendar -> {
            selectedCalendar = calendar;
            queryRecordsOfSelectedDate();
        });
        getFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, RecordCalendarFragment.class.getSimpleName())
                .addToBackStack(null).commitAllowingStateLoss();
    }

    private void onRecordFileSaved(String path, int winId) {
        if (thumbImageView != null) {
            thumbImageView.show(path, (ViewGroup) videoView.getParent(),
                    videoView.isSingleWindow() ? 5 : videoView.getWindowPosition(winId));
        }
    }

    /**
     * A channel asked for while no window had it is now in a window: it shows checked in the
     * channel list.
     */
    private void onPendingChannelReady(boolean isAdd, DHChannel channel) {
        hasPendingCapture = false;
        notifyChannelChanged(isAdd, channel);
    }

    private void updateChannelViews(DHChannel channel, DHDevice device) {
        if (channel == currentChannel) {
            refreshDeviceState(device);
        }
    }

    private void applyItems(List<DHChannel> channels) {
        addedChannels.clear();
        addedChannels.addAll(channels);
    }

    private void superOnWindowPlayStart(int index) {
        super.onPlayBegin(index);
    }

    private void initLayout() {
        if (fullScreen) {
            showLandscapeControls();
        } else {
            showPortraitControls();
        }
    }

    class ImsProtectStatusListener implements ImsProtectHelper.Callback {

        @Override
        public void onImsProtectChanged(DHChannel dhChannel, ImsProtectInfo imsProtectResult) {
            // Drop results that arrive after the fragment has detached or after the user has
            // switched to another channel, so a late reply cannot overwrite the banner of the
            // channel now shown.
            if (getActivity() == null || getActivity().isFinishing() || !isAdded() || dhChannel == null || dhChannel != getCurrentChannel(MediaLivePreviewFragment.this)) {
                return;
            }
            if (imsProtectResult != null) {
                setCurrentTitle(MediaLivePreviewFragment.this, imsProtectResult.getStatus());
                // The update popup is raised only when the result asks for it and the screen is in
                // portrait.
                if (imsProtectResult.isPopFlag() && getActivity() != null && !isLandscapeMode()) {
                    // Any open device update dialog is closed first so the two dialogs never
                    // stack.
                    Fragment alertDialog = getActivity().getSupportFragmentManager().findFragmentByTag("DeviceUpdateAlertDialog");
                    if (alertDialog instanceof LCAlertDialog && ((LCAlertDialog) alertDialog).isVisible()) {
                        setPanoramaActive(MediaLivePreviewFragment.this, true);
                        ((LCAlertDialog) alertDialog).dismiss();
                    }
                    // Rotation stays locked while this dialog is open and is released in its
                    // dismiss listener below.
                    setLandscapeLocked(true);
                    ImsProtectUpdateAlertDialog dialog = new ImsProtectUpdateAlertDialog();
                    dialog.setChannel(dhChannel);
                    dialog.setLechangePaas(imsProtectResult.isLechangePaas());
                    dialog.show(getActivity().getSupportFragmentManager(), "ImsProtectUpdateAlertDialog");
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            setLandscapeLocked(false);
                            // When entered from playback, the upgrade dialog is shown again once
                            // this one closes.
                            if (isFromPlayback(MediaLivePreviewFragment.this)) {
                                showDeviceUpgradeDialog(MediaLivePreviewFragment.this, (UpgradeInfo) getUpgradeInfoMap(MediaLivePreviewFragment.this).get(getUpgradeInfoKey(MediaLivePreviewFragment.this)));
                            }
                        }
                    });
                }

                String newStatusIcon = imsProtectResult.getIcon();
                String imsProtectStatusTitle = imsProtectResult.getStatusTitle();
                String imsProtectStatusTime = imsProtectResult.getStatusDesc();

                // An empty icon hides the whole banner, and none of the text below is updated.
                if (newStatusIcon.isEmpty()) {
                    getPreviewLayout(MediaLivePreviewFragment.this).setVisibility(View.GONE);
                } else {
                    Glide.with(getContext()).load(newStatusIcon)
                            .into(getThumbnailView(MediaLivePreviewFragment.this));

                    GradientDrawable myGrad = new GradientDrawable();
                    myGrad.setShape(GradientDrawable.RECTANGLE);
                    // The background color is set only when a color string is given; otherwise the
                    // drawable has no fill color.
                    if (!TextUtils.isEmpty(imsProtectResult.getStatusTitleBgColor())) {
                        myGrad.setColor(Color.parseColor(imsProtectResult.getStatusTitleBgColor()));
                    }
                    // GradientDrawable takes this radius in pixels, not dp.
                    myGrad.setCornerRadius(5);
                    getStatusText(MediaLivePreviewFragment.this).setBackground(myGrad);


                    // An empty title or description keeps whatever text the view already had.
                    if (!TextUtils.isEmpty(imsProtectStatusTitle)) {
                        getStatusText(MediaLivePreviewFragment.this).setText(imsProtectStatusTitle);
                    }

                    if (!TextUtils.isEmpty(imsProtectResult.getStatusDescColor())) {
                        getCloudStatusTimeText(MediaLivePreviewFragment.this).setTextColor(Color.parseColor(imsProtectResult.getStatusDescColor()));
                    }

                    if (!TextUtils.isEmpty(imsProtectStatusTime)) {
                        getCloudStatusTimeText(MediaLivePreviewFragment.this).setText(imsProtectStatusTime);
                    }

                    // The title view follows the title's emptiness, but the description view is
                    // always shown.
                    getStatusText(MediaLivePreviewFragment.this).setVisibility(imsProtectStatusTitle.isEmpty() ? View.GONE : View.VISIBLE);
                    getCloudStatusTimeText(MediaLivePreviewFragment.this).setVisibility(View.VISIBLE);
                    getPreviewLayout(MediaLivePreviewFragment.this).setVisibility(View.VISIBLE);
                    String url = imsProtectResult.getUrl();

                    if (!TextUtils.isEmpty(url)) {
                        // Module URLs carry the parameters as one JSON object in "ext". Any other
                        // URL gets them as query parameters, joined with "&" if it already has a
                        // "?". For example, "a?b=1" becomes
                        // "a?b=1&deviceId=…&channelId=…&timestamp=…&enter_from=live_view".
                        if (url.startsWith("ims://common/startModule")) {
                            JSONObject param = new JSONObject();
                            try {
                                param.put("deviceId", dhChannel.getDeviceId());
                                param.put("channelId", dhChannel.getChannelId());
                                param.put("timestamp", System.currentTimeMillis());
                                param.put("enter_from","live_view");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            url = url + "&debug=false&unpack=true" + "&ext=" + param;
                        } else {
                            if (url.contains("?")) {
                                url = url + "&deviceId=" + dhChannel.getDeviceId() + "&channelId="
                                        + dhChannel.getChannelId() + "&timestamp=" + System.currentTimeMillis()+ "&enter_from=live_view";
                            } else {
                                url = url +"?deviceId=" + dhChannel.getDeviceId() + "&channelId="
                                        + dhChannel.getChannelId() + "&timestamp=" + System.currentTimeMillis()+ "&enter_from=live_view";
                            }
                        }
                    }
                    // The final URL is kept as the layout's tag. It is null or empty when the
                    // result gives none.
                    getPreviewLayout(MediaLivePreviewFragment.this).setTag(url);
                }
            } else {
                // A null result clears the status display.
                hideImsProtectStatus(MediaLivePreviewFragment.this);
            }
        }

        @Override
        public void hideStatusBanner() {
            getPreviewLayout(MediaLivePreviewFragment.this).setVisibility(View.GONE);
        }
    }

    /** The record window plays its camera (the presenter keeps it as the window's). */
    private void playRecord(int winId, PlayCamera camera) {
        ((PreviewPresenter) getRecordHelper()).onCameraChanged(winId, camera);
        videoView.play(winId);
    }

    /** A paused window plays on; a stopped one plays again. */
    private void resumePlay(int winId, PlaySource source) {
        if (videoView.getPlayState(winId) == PlayState.PAUSE) {
            videoView.resume(winId, true);
        } else {
            videoView.play(winId);
        }
    }

    /** A finished recording with a length is handed to the media store; an empty one is deleted. */
    private void saveOrDeleteFile(int winId, String path, int fileType, int duration) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (duration <= 0) {
            new java.io.File(path).delete();
        } else if (getContext() != null) {
            MediaScannerConnection.scanFile(getContext(), new String[]{path}, null, null);
        }
    }

    /** Points at a function the page has just offered: its view blinks once. */
    private void showFunctionGuide(@IdRes int viewId) {
        View view = getView() == null ? null : getView().findViewById(viewId);
        if (view != null) {
            view.animate().alpha(0.3f).withEndAction(() -> view.animate().alpha(1f));
        }
    }

    /** The PiP button stays off in portrait where the phone has no picture-in-picture. */
    private boolean isPortraitPipDisabled() {
        return !PiPControler.isSupported(getHostActivity());
    }

    /** The window's open password dialog shows the password error again when its stream stays locked. */
    private void refreshEncryptDialog(int winId, String key, boolean isEncrypted) {
        VideoEncryptInputDialog dialog = IdUtil.findEncryptDialog(getHostActivity());
        if (dialog != null && dialog.isVisible() && dialog.getWinId() == winId && isEncrypted) {
            dialog.showErrorTip(R.string.device_manager_password_error);
        }
    }
}
