/*
 * Shows a live preview of a linked camera so the user can aim it with a direction rudder before a
 * linkage is saved or returned. The two factories store arguments that beforeViewBind reads into
 * device, channel and linkage fields, resolving device and channel from the device cache.
 * onActivityCreated binds the channel to the record helper used as a PreviewPresenter. After that,
 * player callbacks enable or disable the setting button and rudder. Rudder gestures become async
 * PTZ requests through NetSdkService. The setting button either hands the linkage info back to the
 * host activity or saves it through the device net provider, then finishes with result -1 on
 * success.
 */
package com.mm.android.playmodule.previewsetting.p_linkagevideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lc.lib.ui.widget.CommonTitle;
import com.lc.videoview.ChannelTag;
import com.media.lcmediauicomponent.entity.Direction;
import com.lc.videoview.LCChannel;
import com.lc.videoview.LCVideoView;
import com.lc.videoview.VideoController;
import com.media.lcmediauicomponent.entity.PtzReqParams;
import com.mm.android.playmodule.R;
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;
import com.media.lcmediauicomponent.entity.Rudder;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.lc.mediasettingsmoduleapi.entity.LinkageInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import authority.ChannelRecordAuthority;
import app.player.cover.CoverViewConfig;
import cover.DefaultPlayCoverAdapter;
import app.player.cover.PlayCoverAdapter;
import deviceapi.DeviceConfigApi;
import errors.ErrorMessages;
import handler.ReportingHandler;
import loading.LoadingDialogHelper;
import logging.AppLogger;
import app.media2.IdUtil;
import netsdk.service.NetSdkService;
import app.playback2.BasePlaybackHandler;
import playback.PlaybackHandler;
import preview.PreviewPresenter;
import preview.PreviewView;
import app.provider.ProviderLocator;
import toast.ToastUtils;
import app.permission.CollectionUtils;

public class LinkageVideoFragment extends MediaPlayBaseFragment implements View.OnClickListener
        , PreviewView, VideoEncryptInputDialog.EncryptInputListener {
    protected DHDevice device;
    private DHChannel channel;
    private LinkageInfo linkageInfo;
    private String productId;
    private String apId;
    private String beLinkageDeviceId;
    private boolean addLinkage;
    private boolean smartSenseLinkage = false;

    private Button settingButton;
    private Rudder rudder;
    /**
     * The direction currently held on the rudder, or null when idle. It lets a lifted finger send
     * one stop and suppresses repeated move requests.
     */
    private Direction direction;
    /**
     * Handler of the latest PTZ request. Each sendPtz cancels and replaces it, so only one
     * request's handler is live at a time.
     */
    private ReportingHandler callback;

    @Override
    public LCVideoView createVideoView(View rootView) {
        return rootView.findViewById(R.id.video_view);
    }

    @Override
    protected CommonTitle createTitle(View rootView) {
        return rootView.findViewById(R.id.common_title);
    }

    @Override
    protected void bindTitleListener(CommonTitle commonTitle) {
        commonTitle.setTitleLeft(com.mm.android.playmodule.R.drawable.mobile_common_title_back);
        commonTitle.setTitleCenter(com.mm.android.playmodule.R.string.device_setting_link_camera_adjust_angle);
        super.bindTitleListener(commonTitle);
    }

    @Override
    public void beforeViewBind(View rootView) {
        // Without arguments nothing is read and super.beforeViewBind is skipped. The cache may
        // return null for an unknown device or channel id, which later code checks for in several
        // places.
        Bundle args = this.getArguments();
        if (args != null) {
            String deviceId = args.getString("device_id");
            String channelId = args.getString("channel_id");
            this.device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            this.channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
            this.linkageInfo = (LinkageInfo) args.getSerializable("linkage_info");
            this.productId = args.getString("product_id");
            this.apId = args.getString("ap_id");
            this.beLinkageDeviceId = args.getString("be_linkage_device_id");
            this.addLinkage = args.getBoolean("IS_ADD_LINKAGE");
            this.smartSenseLinkage = args.getBoolean("IS_SMART_SENCE_LINKAGE");
            // A missing linkage info asks the host to finish, but the method still goes on to call
            // super.
            if (this.linkageInfo == null && this.getHostActivity() != null) {
                this.getHostActivity().finish();
            }

            super.beforeViewBind(rootView);
        }
    }

    /**
     * AP path: stores ap_id and no product_id, so saveLinkage falls through to setLinkageStatus or
     * setChannelLinkage. The keys must match those read in beforeViewBind.
     */
    public static LinkageVideoFragment newInstanceWithApId(String deviceId, String channelId, LinkageInfo linkageInfo,
                                                           String apId, String beLinkageDeviceId, boolean addLinkage, boolean smartSenseLinkage) {
        LinkageVideoFragment fragment = new LinkageVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel_id", channelId);
        bundle.putString("device_id", deviceId);
        bundle.putSerializable("linkage_info", linkageInfo);
        bundle.putString("ap_id", apId);
        bundle.putString("be_linkage_device_id", beLinkageDeviceId);
        bundle.putBoolean("IS_ADD_LINKAGE", addLinkage);
        bundle.putBoolean("IS_SMART_SENCE_LINKAGE", smartSenseLinkage);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the AP factory but stores product_id, which makes saveLinkage use setLinkage.
     */
    public static LinkageVideoFragment newInstanceWithProductId(String deviceId, String channelId, LinkageInfo linkageInfo,
                                                                String productId, String beLinkageDeviceId, boolean addLinkage, boolean smartSenseLinkage) {
        LinkageVideoFragment fragment = new LinkageVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel_id", channelId);
        bundle.putString("device_id", deviceId);
        bundle.putSerializable("linkage_info", linkageInfo);
        bundle.putString("product_id", productId);
        bundle.putString("be_linkage_device_id", beLinkageDeviceId);
        bundle.putBoolean("IS_ADD_LINKAGE", addLinkage);
        bundle.putBoolean("IS_SMART_SENCE_LINKAGE", smartSenseLinkage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_linkage_video;
    }

    @Override
    public void setupViews(View rootView) {
        this.initViews(rootView);
    }

    /**
     * This cast, used throughout, requires the helper from createRecordHelper to implement
     * PreviewPresenter.
     */
    @Override
    public void setupVideoView(LCVideoView videoView) {
        ((PreviewPresenter) this.getRecordHelper()).initVideoView(videoView, this, true, true);
    }

    @Override
    protected IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // Only camera-close state changes are subscribed to; they are handled in
        // onReceiveBroadcast.
        intentFilter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return intentFilter;
    }

    private void initViews(View rootView) {
        this.settingButton = rootView.findViewById(R.id.setting_btn);
        this.settingButton.setOnClickListener(this);
        // The button starts enabled only when the channel exists and its camera status equals the
        // name of CameraStatus.on. The rudder stays disabled until onPlaySuccess.
        if (channel != null && CollectionUtils.areEqual(DHChannel.CameraStatus.on.name(), this.channel.getCameraStatus())) {
            settingButton.setEnabled(true);
        } else {
            settingButton.setEnabled(false);
        }
        this.rudder = rootView.findViewById(R.id.rudder);
        this.rudder.setRudderEnabled(false);
    }

    private void setupRudder() {
        this.rudder.setRudderListener(new Rudder.RudderListener() {
            @Override
            public void onTouchStart() {
            }

            @Override
            public void onTouchEnd() {
            }

            // Reported directions fall into three cases. A null after a held direction sends a
            // short stop for that direction and clears it. A repeat of the held value, including
            // null after null, is ignored. A new direction sends a long move. For example, UP, UP,
            // LEFT, null gives move UP, move LEFT, stop LEFT.
            @Override
            public void onDirectionChanged(Direction direction) {
                if (direction == null && LinkageVideoFragment.this.direction != null) {
                    LinkageVideoFragment.this.sendPtz(LinkageVideoFragment.this.direction, PtzReqParams.Duration.Short, true);
                    LinkageVideoFragment.this.direction = null;
                } else {
                    if (direction == LinkageVideoFragment.this.direction) {
                        return;
                    }

                    LinkageVideoFragment.this.direction = direction;
                    LinkageVideoFragment.this.sendPtz(LinkageVideoFragment.this.direction, PtzReqParams.Duration.Long, false);
                }

            }

            // A tap sends one short move that is not tracked, so no stop follows it.
            @Override
            public void onDirectionClicked(Direction direction) {
                LinkageVideoFragment.this.sendPtz(direction, PtzReqParams.Duration.Short, false);
            }
        });
    }

    private void sendPtz(Direction direction, PtzReqParams.Duration duration, boolean stop) {
        // Cancelling the previous handler before the new request means replies to older moves are
        // dropped. The new handler also ignores every reply.
        if (this.callback != null) {
            this.callback.cancel();
            this.callback = null;
        }

        this.callback = new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
            }
        };
        // The constructor's Move is overwritten by setOperation, so the stop flag alone decides
        // Move or Stop.
        PtzReqParams reqParams = new PtzReqParams(PtzReqParams.Operation.Move, IdUtil.toPtzDirection(direction));
        reqParams.setDuration(duration);
        reqParams.setOperation(stop ? PtzReqParams.Operation.Stop : PtzReqParams.Operation.Move);
        // Without a channel the request is built but never sent.
        if (this.channel != null) {
            (new NetSdkService()).controlPtzAsync(this.channel.getUuid(), reqParams, this.callback);
        }

    }

    @SuppressLint({"HandlerLeak"})
    private void saveLinkage() {
        if (this.linkageInfo != null) {
            LoadingDialogHelper.show(this.requireActivity());
            DHDevice linkedDevice = ProviderLocator.getDeviceCacheManager().getDevice(this.beLinkageDeviceId);
            ReportingHandler callback = new ReportingHandler() {
                @Override
                public void onMessage(Message message) {
                    // Replies that arrive after the view is gone are ignored, including dismissing
                    // the loading dialog.
                    if (LinkageVideoFragment.this.isViewAlive()) {
                        LoadingDialogHelper.dismiss();
                        switch (message.what) {
                            case 1:
                                // what 1 carries a Boolean in obj. Only true toasts linked or
                                // updated, sets result -1 with the linkage info, and finishes the
                                // host. False leaves the screen open with no message.
                                if ((Boolean) message.obj) {
                                    if (LinkageVideoFragment.this.addLinkage) {
                                        ToastUtils.showResource(R.string.common_linked);
                                    } else {
                                        ToastUtils.showResource(R.string.ap_linkage_updated);
                                    }

                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("linkage_info", LinkageVideoFragment.this.linkageInfo);
                                    intent.putExtras(bundle);
                                    if (LinkageVideoFragment.this.getHostActivity() != null) {
                                        LinkageVideoFragment.this.getHostActivity().setResult(-1, intent);
                                        LinkageVideoFragment.this.getHostActivity().finish();
                                    }
                                }
                                break;
                            // Any other what is a failure keyed by arg1. The listed codes show the
                            // mapped error text; any other code shows a generic failure, worded
                            // for add or for update.
                            default:
                                switch (message.arg1) {
                                    case 3009:
                                    case 8003:
                                    case 3025:
                                    case 3026:
                                        ToastUtils.showText(ErrorMessages.getMessage(message.arg1, LinkageVideoFragment.this.getHostActivity()));
                                        break;
                                    case 11:
                                    case 12:
                                        ToastUtils.showText(ErrorMessages.getMessage(message.arg1, LinkageVideoFragment.this.getHostActivity()));
                                        break;
                                    default:
                                        if (LinkageVideoFragment.this.addLinkage) {
                                            ToastUtils.showResource(R.string.ap_linkage_failed);
                                        } else {
                                            ToastUtils.showResource(R.string.user_account_info_update_failed);
                                        }
                                }
                        }
                    }

                }
            };
            // A non-empty productId wins. Otherwise the linked device's level decides:
            // device-level uses setLinkageStatus with an empty second argument, and channel-level
            // uses setChannelLinkage with apId.
            if (!TextUtils.isEmpty(this.productId)) {
                ProviderLocator.getDeviceNetProvider().setLinkage(this.productId, this.beLinkageDeviceId, this.linkageInfo, callback);
            } else if (ChannelRecordAuthority.isDeviceLevelLinkage(linkedDevice)) {
                ProviderLocator.getDeviceNetProvider().setLinkageStatus(this.beLinkageDeviceId, "", this.linkageInfo, callback);
            } else {
                ProviderLocator.getDeviceNetProvider().setChannelLinkage(this.beLinkageDeviceId, this.apId, this.linkageInfo, callback);
            }

        }
    }

    @Override
    public void onResume() {
        ((PreviewPresenter) this.getRecordHelper()).startPlay(this.videoView, false, this);
        super.onResume();
    }

    @Override
    public void onPause() {
        this.videoView.stopPlay(0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Closes any password dialog still shown on the host activity before the fragment goes
        // away.
        IdUtil.dismissEncryptDialog(this.getHostActivity());
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((PreviewPresenter) this.getRecordHelper()).initialize();
        ((PreviewPresenter) this.getRecordHelper()).bindChannel(this.channel, this.device, this.videoView);
        this.setupRudder();
        this.updateRudderVisibility();
    }

    private void updateRudderVisibility() {
        boolean t = MediaPlayFuncSupportUtils.isRudderSupported(this.channel, this.device);
        // 0 is View.VISIBLE. An unsupported rudder becomes INVISIBLE, so it keeps its layout
        // space.
        this.rudder.setVisibility(t ? 0 : View.INVISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // An open password dialog consumes back. Otherwise the base class decides, and on false
        // the activity finishes.
        if (IdUtil.isEncryptDialogShowing(this.getHostActivity())) {
            IdUtil.dismissEncryptDialog(this.getHostActivity());
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        AppLogger.debug("", "!!********onReceive" + intent.getAction());
        // Broadcasts without extras are ignored. The close flag and sncode are passed with this
        // fragment's handler and current channel.
        if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction()) && intent.getExtras() != null) {
            boolean cameraState = intent.getExtras().getBoolean("CAMERA_CLOSE_STATE");
            String sncode = intent.getStringExtra("sncode");
            ((PreviewPresenter) this.getRecordHelper()).handleCameraStateChange(this.videoView, this.getHandler(), this.channel, sncode, cameraState);
        }
    }

    @Override
    public void onAuthFailed(int windowIndex, boolean errorCodeEnable) {
        // Marks the window as auth-failed on the player and opens the password dialog with the
        // device's encrypt type. Saving stays disabled until a later play success.
        this.videoView.setProperty(windowIndex, "lc.player.property.RTSP_AUTH_FAILED", errorCodeEnable);
        LoadingDialogHelper.dismiss();
        IdUtil.showEncryptDialog(this.getHostActivity(), windowIndex, IdUtil.getDeviceEncryptType(this.device.getDeviceId()), errorCodeEnable);
        this.settingButton.setEnabled(false);
    }

    @Override
    public void onWindowSelected(int windowIndex) {
    }

    @Override
    public void onWindowDragged(int windowIndex, float dx, float dy) {
    }

    @Override
    public void refreshAndPlay(int windowIndex) {
        // Re-reads the channel from the cache by its current ids so a changed status is picked up.
        // When the cache has none, the old channel is kept and nothing restarts.
        DHChannel realChannel = ProviderLocator.getDeviceCacheManager().getChannel(this.channel.getDeviceId(), this.channel.getChannelId());
        if (realChannel == null) {
            return;
        }

        this.channel = realChannel;
        this.restartPlay(windowIndex);
    }

    @Override
    public void restartPlay(int windowIndex) {
        ((PreviewPresenter) this.getRecordHelper()).startPlay(this.videoView, true, this);
    }

    @Override
    public void onPlayStarted(int windowIndex) {
        super.onPlayStarted(windowIndex);
        ((PreviewPresenter) this.getRecordHelper()).updatePlayState(this, windowIndex, true);
    }

    @Override
    public void onPlayStopped(int windowIndex) {
        ((PreviewPresenter) this.getRecordHelper()).updatePlayState(this, windowIndex, false);
    }

    @Override
    public void onPlaySuccess(int windowIndex) {
        // The window's channel tag is cast to LCChannel to store its device password. The encrypt
        // dialog is then told the result succeeded, and both controls are enabled.
        ChannelTag tag = this.videoView.getWindowChannel(windowIndex);
        this.videoView.setProperty(windowIndex, "lc.player.property.CAN_PLAY", true);
        DeviceConfigApi deviceInstance = ProviderLocator.getDeviceNetProvider();
        deviceInstance.setDevicePassword(((LCChannel) tag).getDeviceId(), ((LCChannel) tag).getDevice().getPassword(), false);
        IdUtil.notifyEncryptResult(this.getHostActivity(), windowIndex, true);
        this.settingButton.setEnabled(true);
        this.rudder.setRudderEnabled(true);
        //setPtzLocation
        if (smartSenseLinkage && this.linkageInfo != null && linkageInfo.isHasPreset() && !TextUtils.isEmpty(device.getDeviceId())
                && device.getChannels() != null && !device.getChannels().isEmpty() && !TextUtils.isEmpty(((DHChannel) device.getChannels().get(0)).getChannelId())) {
            setPtzLocation(device.getDeviceId(), ((DHChannel) device.getChannels().get(0)).getChannelId(), this.linkageInfo.getHorizontal(),
                    this.linkageInfo.getVertical(), this.linkageInfo.getZoom());
        }
    }

    private void setPtzLocation(String deviceSnCode, String channelId, double horizontal, double vertical, double zoom) {
        AppLogger.error("225650", "ptzLocationSet");
        // No callback is passed, so the outcome of the move is not observed.
        ProviderLocator.getDeviceNetProvider().setDeviceLocation(deviceSnCode, channelId, horizontal, vertical, zoom, null);
    }

    @Override
    public void onNetworkChanged(String oldNetworkType, String currentNetWorkType) {
        ((PreviewPresenter) this.getRecordHelper()).startPlay(this.videoView, false, this);
    }

    @Override
    public void cancel() {
        IdUtil.dismissEncryptDialog(this.getHostActivity());
    }

    @Override
    public void onPasswordInput(int windowIndex, String password) {
        ((PreviewPresenter) this.getRecordHelper()).playWithPassword(this.videoView, windowIndex, this.device, this.channel, password);
    }

    @Override
    public void onNetworkUnavailable(String errorCode) {
        ((PreviewPresenter) this.getRecordHelper()).handleNetworkUnavailable(this.videoView, errorCode);
    }

    @Override
    public void onStreamError(int windowIndex) {
        // Stream errors and interruptions disable both controls until the next play success.
        this.settingButton.setEnabled(false);
        this.rudder.setRudderEnabled(false);
    }

    @Override
    public void onPlayInterrupted(int windowIndex) {
        this.settingButton.setEnabled(false);
        this.rudder.setRudderEnabled(false);
    }

    /**
     * The preview uses a single window, so the index is always 0.
     */
    public int getChannelIndex() {
        return 0;
    }

    @Override
    public void onPlayError(int windowIndex, String errorCode) {
        super.onPlayError(windowIndex, errorCode);
        ((PreviewPresenter) this.getRecordHelper()).handlePlayError(this.videoView, windowIndex, this.getHandler(), this.channel, errorCode);
    }

    @Override
    public void onRequestPlay(int windowIndex) {
        this.loadPreview();
    }

    private void loadPreview() {
        // A missing channel, device or window tag shows the default cover instead of playing.
        if (this.channel != null && this.device != null) {
            ChannelTag channelTag = this.videoView.getWindowChannel(this.getChannelIndex());
            if (channelTag == null) {
                this.showDefaultPic();
                return;
            }

            // Restricted, PTZ-locked, or shared without the videoMonitor function: if the device
            // or channel has PT or PTZ ability, the rudder is disabled. Play still proceeds.
            if (ChannelRecordAuthority.isRestricted(this.device) || MediaPlayFuncSupportUtils.isPtzLocked(this.channel, this.device) || this.device.isShare() && !MediaPlayFuncSupportUtils.hasFunction(this.channel, DHDevice.Function.videoMonitor)) {
                if (this.device.isMultiDevice() && this.device.hasAbility("PT") || this.device.hasAbility("PT") || this.channel.hasAbility("PT") || this.device.isMultiDevice() && this.device.hasAbility("PTZ") || this.device.hasAbility("PTZ") || this.channel.hasAbility("PTZ")) {
                    this.rudder.setRudderEnabled(false);
                }
            }

            ((PreviewPresenter) this.getRecordHelper()).preparePlay(this.channel, this.device, this.videoView);
        } else {
            this.showDefaultPic();
        }
    }

    private void showDefaultPic() {
        ((PlayCoverAdapter) this.playController).updateCoverState(this.getChannelIndex(), R.drawable.base_play_video_pic_defaultpic_l);
        ((PlayCoverAdapter) this.playController).showRecordCover(this.getChannelIndex());
    }

    @Override
    public VideoController getVideoController() {
        return this.getPlayController2();
    }

    @Override
    protected PlayCoverAdapter createPlayController(LCVideoView videoView) {
        return new DefaultPlayCoverAdapter(videoView, this, this, (new CoverViewConfig.Builder()).setPopMode(false).setActivity(this.getHostActivity()).build());
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // arg1 holds the window index and obj a notify string. Play state is always reset. A
            // replay follows only when that window is active and the notify is not the camera-open
            // one.
            case 12291:
                int channelIndex = msg.arg1;
                boolean isOpenNotify = "RECEIVE_CAMERA_OPEN_NOTIFY".equals((String) msg.obj);
                final boolean needRefresh = this.videoView.isWindowActive(channelIndex) && !isOpenNotify;
                ((PreviewPresenter) this.getRecordHelper()).resetPlayState(this.videoView);
                if (needRefresh) {
                    this.refreshAndPlay(channelIndex);
                }
                break;
            case 12292:
                // 12292 only re-enables the setting button.
                this.settingButton.setEnabled(true);
        }

    }

    @Override
    public BasePlaybackHandler createRecordHelper() {
        // The fragment's simple class name is passed as a tag.
        return new PlaybackHandler(this, this.getClass().getSimpleName());
    }

    @Override
    public void onPasswordError(int windowIndex, String errorCode, int sncodeStatus) {
        // A wrong password closes the loading dialog and shows the error in the password dialog
        // for that window.
        LoadingDialogHelper.dismiss();
        IdUtil.showEncryptError(this.getHostActivity(), windowIndex);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (R.id.setting_btn == view.getId()) {
            // Smart-scene linkage is not saved here. The linkage info is returned with result -1
            // and the host finishes. Otherwise saveLinkage runs.
            if (this.smartSenseLinkage) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("linkage_info", this.linkageInfo);
                intent.putExtras(bundle);
                this.getHostActivity().setResult(-1, intent);
                this.getHostActivity().finish();
            } else {
                this.saveLinkage();
            }
        }

        // The click is tracked for every view, whether or not it was the setting button.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
