/*
 * Shows a live preview of one device channel with a motion-detection grid laid over it, so the
 * user can view and edit the grid cells. loadArguments turns the "channel_uuid" argument into the
 * device and channel, selects the first local channel and sizes the view from the screen width. It
 * then asks the motion presenter to load the motion config, which arrives in onMotionInfoLoaded
 * and is copied into the areas grid. Playback runs through the PreviewPresenter from
 * getRecordHelper: onPlayReady shows the grid and enables edit and delete, and stop, close and
 * mask events hide and disable them again. Picking another channel opens a selector with request
 * 203, and onActivityResult then reloads the config and plays the new channel.
 */
package com.mm.android.olddevicemodule.view.playfragment;

import app.permission.ChannelUuidUtils;
import app.permission.PlayDialogs;
import app.media2.IdUtil;
import app.player.cover.CoverViewConfig;
import app.player.cover.DefaultPlayCoverAdapter;
import app.player.cover.PlayCoverAdapter;
import app.playback2.BasePlaybackHandler;
import app.playback2.PlaybackHandler;
import app.provider.ProviderLocator;
import logging.AppLogger;
import devicestore.ChannelManager;
import devicestore.DeviceManager;
import motiondetect.MotionDetectPresenter;
import playhelper.ChannelSelectHelper;
import playhelper.ErrorMessageHelper;
import playpreview.PlayCheckCallback;
import playpreview.PreviewPresenter;
import playpreview.PreviewView;
import regionsetting.IRegionSettingView;
import toast.ToastUtils;
import loading.LoadingDialogHelper;
import screen.ScreenUtils;
import windowdata.DeviceSnHolder;
import windowdata.PasswordHolder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_DETECT_REGION;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.lc.btl.lf.event.NetworkChangeEvent;
import com.lc.lib.ui.widget.CommonTitle;
import com.lc.videoview.LCChannel;
import com.lc.videoview.LCVideoView;
import com.lc.videoview.PlayWindowManager;
import com.lc.videoview.WindowData;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.db.Channel;
import com.mm.android.olddevicemodule.db.Device;
import com.mm.android.olddevicemodule.share.views.motionareaview.CustomHScrollView;
import com.mm.android.olddevicemodule.share.views.motionareaview.CustomScrollView;
import com.mm.android.olddevicemodule.share.views.motionareaview.MotionAreaView;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import java.util.List;

/**
 * Serves as the password-input listener for encrypted video, the preview view callback target and
 * the region-setting view that MotionDetectPresenter reads from and writes to.
 */
public class MediaRemindRegionFragment extends MediaPlayBaseFragment implements VideoEncryptInputDialog.OnEncryptInputListener, PreviewView, IRegionSettingView {
    LinearLayout channelSelectedContainer;
    TextView channelSelectedText;
    TextView motionEdit;
    TextView motionDelete;
    CustomScrollView vScroll;
    CustomHScrollView hScroll;
    FrameLayout windowParent;
    MotionAreaView areaView;
    private String deviceId;
    /**
     * Local channels of deviceId; index 0 is the default selection, and onActivityResult indexes
     * this list with the returned channelNum.
     */
    private List<Channel> channels;
    private Channel selectedChannel;
    /**
     * Local database record for deviceId, passed to the presenter whenever motion config is
     * loaded.
     */
    private Device localDevice;
    private MotionDetectPresenter motionPresenter;
    /**
     * Last config delivered to onMotionInfoLoaded; loadAreas reads its grid, and getMotionInfo
     * hands it back to the presenter.
     */
    private CFG_MOTION_INFO motionInfo;
    /**
     * Number of the selected channel, used for loading motion config and reported through
     * getChannelNum.
     */
    private int channelNum;
    /**
     * Last grid loaded from the device, rows by columns, one byte per cell; refreshMotionAreas
     * resets the view to it.
     */
    private byte[][] areas;
    /**
     * Pixel width shared by the video layout, both scroll views, the window parent and the area
     * view, so the grid lines up with the video.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Device and channel from the unified API, resolved from the uuid; these, not localDevice or
     * selectedChannel, are handed to the preview presenter.
     */
    protected DHDevice device;
    private DHChannel channel;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_device_setting_area_settings;
    }

    @Override
    protected CommonTitle createTitle(View rootView) {
        CommonTitle title = (CommonTitle) rootView.findViewById(R.id.common_title);
        return title;
    }

    @Override
    protected void bindTitleListener(CommonTitle title) {
        title.setVisibleRight(View.GONE);
        title.setTitleLeft(R.drawable.mobile_common_title_back);
        title.setTitleCenter(R.string.device_settings_motion_detect_title);
        super.bindTitleListener(title);
    }

    @Override
    public LCVideoView createVideoView(View rootView) {
        LCVideoView videoView = (LCVideoView) rootView.findViewById(R.id.video_view);
        return videoView;
    }

    @Override
    public void beforeViewBind(View rootView) {
        loadArguments();
        super.beforeViewBind(rootView);
    }

/**
 * Each lookup depends on the previous one and returns at the first missing piece, leaving later
 * fields null or zero. Example: on a 1080-pixel-wide screen where 30dp converts to 90px, viewWidth
 * is 990 and viewHeight is 990*4/5 = 792.
 */
protected void loadArguments() {
    BaseBundle bundle = getArguments();
    if (bundle == null) {
        return;
    }
    if (bundle.containsKey("channel_uuid")) {
        String channelUuid =  bundle.getString("channel_uuid");
        String devUMidCode = ChannelUuidUtils.getDeviceId(channelUuid);
        String chIdCode = ChannelUuidUtils.getChannelId(channelUuid);
        channel = ProviderLocator.getDeviceProvider().getChannel(devUMidCode, chIdCode);
    }
    // When the channel can't be resolved, motionPresenter stays null, and onDestroy checks for
    // that.
    if (null == channel) {
        return;
    }
    device = ProviderLocator.getDeviceProvider().getDevice(channel.getDeviceId());
    if (null == device) {
        return;
    }
    this.deviceId = device.getDeviceId();
        localDevice = DeviceManager.getInstance().getDevice(deviceId);
        if (localDevice == null) {
            return;
        }
        channels = ChannelManager.getInstance().getChannels(deviceId);
        if (channels == null || channels.isEmpty()) {
            return;
        }
        // The first local channel is the default selection, whatever channel part the uuid
        // carries.
        selectedChannel = channels.get(0);
        channelNum = selectedChannel.getNum();
        motionPresenter = new MotionDetectPresenter(this);
        int hscreen = getContext().getResources().getDisplayMetrics().widthPixels;
        viewWidth = hscreen - ScreenUtils.dp2px(getHostActivity(), 30.0F);
        // Height is four fifths of the width, so the video box is 5:4.
        viewHeight = viewWidth * 4 / 5;
        // The loaded config is delivered through onMotionInfoLoaded.
        motionPresenter.loadMotionInfo(localDevice, channelNum);
}

    @Override
    public void setupViews(View rootView) {
        channelSelectedContainer = (LinearLayout) rootView.findViewById(R.id.channel_selected_container);
        channelSelectedText = (TextView) rootView.findViewById(R.id.channel_selected);
        motionEdit = (TextView) rootView.findViewById(R.id.motion_edit);
        motionDelete = (TextView) rootView.findViewById(R.id.motion_delete);
        vScroll = (CustomScrollView) rootView.findViewById(R.id.motion_vScroll);
        hScroll = (CustomHScrollView) rootView.findViewById(R.id.motion_hScroll);
        windowParent = (FrameLayout) rootView.findViewById(R.id.motion_window_parent);
        areaView = (MotionAreaView) rootView.findViewById(R.id.motion_areaView);
        // The grid stays hidden until onPlayReady makes it visible.
        areaView.setVisibility(View.GONE);
        // The presenter handles clicks on the channel selector, edit and delete itself.
        channelSelectedContainer.setOnClickListener(motionPresenter);
        if (selectedChannel != null) {
            channelSelectedText.setText(selectedChannel.getName());
            // With one channel the selector's compound drawables are removed, because there is
            // nothing to switch to.
            if (channels.size() == 1)
                channelSelectedText.setCompoundDrawables(null, null, null, null);
        }
        motionEdit.setOnClickListener(motionPresenter);
        motionDelete.setOnClickListener(motionPresenter);
        RelativeLayout videoLayout = (RelativeLayout) rootView.findViewById(R.id.motion_window_layout);
        // Each container in the stack gets the same viewWidth by viewHeight, computed in
        // loadArguments.
        RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(this.viewWidth, this.viewHeight);
        videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoLayout.setLayoutParams(videoLayoutParams);
        RelativeLayout.LayoutParams verticalScrollParams = new RelativeLayout.LayoutParams(this.viewWidth, this.viewHeight);
        vScroll.setLayoutParams(verticalScrollParams);
        FrameLayout.LayoutParams horizontalScrollParams = new FrameLayout.LayoutParams(this.viewWidth, this.viewHeight);
        hScroll.setLayoutParams(horizontalScrollParams);
        FrameLayout.LayoutParams windowParentParams = new FrameLayout.LayoutParams(this.viewWidth, this.viewHeight);
        windowParent.setLayoutParams(windowParentParams);
        FrameLayout.LayoutParams areaViewParams = new FrameLayout.LayoutParams(this.viewWidth, this.viewHeight);
        areaView.setLayoutParams(areaViewParams);
        areaView.setScrollViews(vScroll, hScroll);
        areaView.setPlayView(videoView);
        areaView.setMode(0);

        // Edit starts out selected, but both buttons stay disabled until a stream is ready.
        motionEdit.setSelected(true);
        motionDelete.setEnabled(false);
        motionEdit.setEnabled(false);
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void onFinishRequest(int resultCode) {
        // Result code 0 closes the host activity, except when ScreenUtils reports a tablet.
        if(!ScreenUtils.isPad() && resultCode == 0){
            getHostActivity().finish();
        }
    }

    @Override
    public void setMotionAreas(int row, int column, String areaValue) {
        if (areaValue.length() > 0) {
            String tmpStr[] = areaValue.split(",");
            // Rows that have no entry in the list stay all zero.
            areas = new byte[row][column];
            // One scratch row is reused for every entry and copied into areas[i] each time.
            byte tmpdata[] = new byte[column];
            for (int i = 0; i < tmpStr.length; i++) {
                String tmpint = Integer.toBinaryString(Integer.valueOf(tmpStr[i]));
                StringBuffer tmpstringbuffer = new StringBuffer();
                for (int j = 0; j < (column - tmpint.length()); j++) {
                    tmpstringbuffer.append("0");
                }
                String tmpbinString = tmpstringbuffer.toString().concat(tmpint);//高位补齐
                for (int j = 0; j < tmpbinString.length(); j++) {
                    tmpdata[j] = (byte) (tmpbinString.charAt(j) - '0');
                }
                System.arraycopy(tmpdata, 0, areas[i], 0, column);
            }
            // With row 0 the array is empty, so the view is cleared instead of sized.
            if (areas.length > 0) {
                areaView.setGrid(areas.length, areas[0].length);
                areaView.setAreas(areas);
            } else {
                areaView.clearAreas();
            }
        }
    }

    @Override
    public byte[][] getMotionAreas() {
        return areaView.getAreas();
    }

    @Override
    public void refreshMotionAreas() {
        if (areaView != null) {
            if (areas != null && areas.length > 0)
                areaView.resetAreas(areas);
            else
                areaView.clearAreas();
        }
    }

    private void showMaskedDialog() {
        // The alert has only a confirm button, and its listener does nothing beyond closing.
        PlayDialogs.showAlertDialog(getHostActivity(), new LCAlertDialog.OnAlertClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isCheckBoxChecked) {

            }
        }, getString(com.mm.android.playmodule.R.string.play_live_masked), getString(com.mm.android.playmodule.R.string.play_module_operation_cancel_by_mask_tip), getString(com.mm.android.playmodule.R.string.common_confirm));
    }

    /**
     * Puts the default placeholder cover on window 0, relying on playController being the cover
     * adapter built in createPlayController.
     */
    private void showDefaultPicture() {
        ((PlayCoverAdapter) playController).updateCoverState(getChannelIndex(), R.drawable.base_play_video_pic_defaultpic_l);
        ((PlayCoverAdapter) playController).showRecordCover(getChannelIndex());
    }

    private void playChannel() {
        // Without a selected channel only a toast is shown and nothing plays.
        if (selectedChannel == null) {
            ToastUtils.showResToast(R.string.no_channel);
            return;
        }
        startPlay(getChannelIndex());
    }

    @Override
    public void showErrorToast(final int stringResId, final int code) {
        // Does nothing once the fragment is detached, and posts to the UI thread so callers on any
        // thread can use it. The text is the string followed by the code in parentheses.
        if (!isAdded()) {
            return;
        }
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showTextToast(getString(stringResId) + "(" + code + ")");
            }
        });
    }

    @Override
    public void showToast(final String msg) {
        if (!isAdded()) {
            return;
        }
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showTextToast(msg);
            }
        });
    }

    @Override
    public void setupVideoView(LCVideoView videoView) {
        // Binds the view to the preview presenter with this fragment as its callback.
        videoView.setNeedRefreshAllCellWindowLayout(false);
        ((PreviewPresenter) getRecordHelper()).bindVideoView(videoView, this, true, true);
    }

    @Override
    public PlayWindowManager getPlayWindowManager() {
        return getPlayController2();
    }


    /**
     * Always false, so onMotionInfoLoaded never returns early.
     */
    public boolean isInvalidState() {
        return false;
    }

    @Override
    public void onChannelSelectRequest(Context context, int windowId) {
        if (windowId == 0) {
            if (device.isMultiDevice()) {
                ChannelSelectHelper.startChannelSelect(getHostActivity(), deviceId, 203);
            }
        }
    }

    @Override
    protected PlayCoverAdapter createPlayController(LCVideoView videoView) {
        // Cover adapter in non-pop mode, with this fragment passed as both of its listeners.
        CoverViewConfig build = new CoverViewConfig.Builder()
                .setPopMode(false)
                .setActivity(getHostActivity())
                .build();
        DefaultPlayCoverAdapter mediaPlayController = new DefaultPlayCoverAdapter(videoView, this, this, build);
        return mediaPlayController;
    }

    @Override
    public int getChannelNum() {
        return channelNum;
    }

    @Override
    public CFG_MOTION_INFO getMotionInfo() {
        return motionInfo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned channelNum serves as both the index into channels and the new channel
        // number. channel is looked up again by the device SN and the channel number as a string.
        // The config is reloaded and the presenter rebound before playChannel, so playback resumes
        // on the new channel.
        if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                channelNum = data.getIntExtra("channelNum", 0);
                selectedChannel = channels.get(channelNum);
                channel = ProviderLocator.getDeviceProvider().getChannel(selectedChannel.getDeviceSN(), "" + selectedChannel.getNum());
                channelSelectedText.setText(selectedChannel.getName());
                motionPresenter.loadMotionInfo(localDevice, channelNum);
                ((PreviewPresenter) getRecordHelper()).bindChannel(channel,device,videoView);
                playChannel();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        IdUtil.dismissDialogs(getHostActivity());
        // motionPresenter is null when loadArguments stopped early.
        if (motionPresenter != null)
            motionPresenter.release();
        super.onDestroy();
    }

    @Override
    public void cancel() {
        IdUtil.dismissDialogs(getHostActivity());
    }

    @Override
    public void showCancelableLoading(@Deprecated int callback, final boolean cancelable, final DialogInterface.OnCancelListener onCancelListener) {
        LoadingDialogHelper.show(requireActivity(), (view) -> {
            view.setCancelable(cancelable);
            return null;

        });

    }

    @Override
    public void hideLoading() {
        LoadingDialogHelper.dismiss();
    }


    @Override
    public void onChannelSwitch(int channelIndex) {
        // Looks up channel again from the uuid in the arguments before resuming playback.
        BaseBundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("channel_uuid")) {
                String channelUuid =  bundle.getString("channel_uuid");
                String devUMidCode = ChannelUuidUtils.getDeviceId(channelUuid);
                String chIdCode = ChannelUuidUtils.getChannelId(channelUuid);
                channel = ProviderLocator.getDeviceProvider().getChannel(devUMidCode, chIdCode);
        }
        startPlay(channelIndex);
    }

    @Override
    public void onChannelPlay(int windowId) {
        // Playback waits for the permission and network check, with this fragment as the password
        // listener.
        checkPlayPermission(this, windowId, false);
    }

    @Override
    public void startPlay(int windowIndex) {
        ((PreviewPresenter) getRecordHelper()).resumePlay(videoView,true);
    }

    @Override
    public void onStreamStopped(int windowId) {
        motionDelete.setEnabled(false);
        motionEdit.setEnabled(false);
        areaView.setVisibility(View.GONE);
    }

    @Override
    public void onStreamClosed(int windowId) {
        areaView.setVisibility(View.GONE);
        motionDelete.setEnabled(false);
        motionEdit.setEnabled(false);
    }


    @Override
    public void onLoginError(int windowId, String sn, int errCode) {
        // The loading indicator is dismissed before the login error dialog opens for this window.
        dismissLoading();
        IdUtil.showLoginError(getHostActivity(), windowId);
    }

    @Override
    public void onRtspAuthFailed(int windowId, boolean manual) {
        // Flags the window as having failed RTSP authentication before the auth dialog shows the
        // formatted device id.
        videoView.setWindowProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED", manual);
        dismissLoading();
        IdUtil.showAuthFailed(getHostActivity(), windowId, IdUtil.formatDeviceId(device.getDeviceId()), manual);
    }

    @Override
    public BasePlaybackHandler createRecordHelper() {
        return new PlaybackHandler(this, this.getClass().getSimpleName());
    }

    public int getChannelIndex() {
        return 0;
    }

    @Override
    public void onPlayReady(int windowId) {
        WindowData playWindow = videoView.getWindowData(windowId);
        videoView.setWindowProperty(windowId, "lc.player.property.CAN_PLAY", true);
        ProviderLocator.getPasswordProvider().saveDevicePassword(((DeviceSnHolder) playWindow).getDeviceSn(), ((PasswordHolder) playWindow).getPassword(), false);
        IdUtil.setPlaySuccess(getHostActivity(), windowId, true);
            areaView.setVisibility(View.VISIBLE);
            motionDelete.setEnabled(true);
            motionEdit.setEnabled(true);
    }

    @Override
    public void onStreamError(int windowId, String retryCode) {
        // Base handling runs first, then the presenter handles the error for this window and the
        // current channel.
        super.onStreamError(windowId,retryCode);
        ((PreviewPresenter) getRecordHelper()).handleStreamError(videoView, windowId, getHandler(), channel, retryCode);
    }

    @Override
    public void onPtzChanged(int windowId, float dx, float dy) {

    }

    @Override
    protected IntentFilter createIntentFilter() {
        // Only the camera close-state broadcast is received.
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return filter;
    }
    @Override
    protected void onReceiveBroadcast(Context application, Intent intent) {
        AppLogger.debug("", "!!********onReceive" + intent.getAction());
        // Intents without extras are ignored; the close flag and the "sncode" device id are passed
        // to the presenter with the current channel.
        if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction())) {
            if (intent.getExtras() == null)
                return;
            boolean b = intent.getExtras().getBoolean("CAMERA_CLOSE_STATE");
            String deviceid = intent.getStringExtra("sncode");
            ((PreviewPresenter) getRecordHelper()).handleCameraCloseState(videoView, getHandler(), channel, deviceid, b);
        }
    }
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 12291:
                int channel = msg.arg1;;
                String action = (String) msg.obj;
                boolean cameraOpenNotify = "RECEIVE_CAMERA_OPEN_NOTIFY".equals(action);
                if (videoView.isWindowPlaying(channel) && !cameraOpenNotify) {
                    ((PreviewPresenter) getRecordHelper()).stopPlay(videoView);
                    onChannelSwitch(channel);
                } else {
                    ((PreviewPresenter) getRecordHelper()).stopPlay(videoView);
                }
                break;
            case 12292:
                areaView.setVisibility(View.GONE);
                motionDelete.setEnabled(false);
                motionEdit.setEnabled(false);
                showMaskedDialog();
                break;
        }
    }

    @Override
    public void onReady() {
    }

    /**
     * Maps each outcome of the presenter's play check to UI. A missing password and a wrong
     * password both open the encrypted-video input dialog for the same window, carrying
     * manualRetry.
     */
    public void checkPlayPermission(final VideoEncryptInputDialog.OnEncryptInputListener callBack, final int index, final boolean manualRetry) {
        ((PreviewPresenter) getRecordHelper()).checkPlayCondition(new PlayCheckCallback() {
            @Override
            public void onHideNetworkTip() {
                // Clears the shared flag so the network tip stops showing.
                NetworkChangeEvent.mIsShowPlayNetworkTip = false;
            }

            @Override
            public void onMobileNetwork() {
                showMobileNetworkTip();
            }

            @Override
            public void onNetworkUnusual() {
                showTipMessage(R.string.mobile_common_bec_common_network_unusual);
            }

            @Override
            public void onOffline() {
                showOfflineView();
            }

            @Override
            public void onNeedPassword() {
                IdUtil.showEncryptInputDialog(getActivityContext(), callBack, index, IdUtil.formatDeviceId(deviceId), manualRetry);
            }

            @Override
            public void onPasswordError() {
                IdUtil.showEncryptInputDialog(getActivityContext(), callBack, index, IdUtil.formatDeviceId(deviceId), manualRetry);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((PreviewPresenter) getRecordHelper()).initialize();
        ((PreviewPresenter) getRecordHelper()).bindChannel(channel, device, videoView);
    }

    @Override
    public boolean onBackPressed() {
        // An open dialog takes the back press and is dismissed before the base handling runs.
        if (IdUtil.isDialogShowing(getHostActivity())) {
            IdUtil.dismissDialogs(getHostActivity());
            return true;
        } else {
            return super.onBackPressed();
        }

    }

    @Override
    public void onPause() {
        // Window 0 matches getChannelIndex, the only window this screen plays.
        videoView.pauseWindow(0);
        super.onPause();
    }
    @Override
    public void onResume() {
        ((PreviewPresenter) getRecordHelper()).resumePlay(videoView,false);
        super.onResume();
    }

    @Override
    public void onRetryPlay(int windowIndex) {
        // Retries pass manualRetry as true, unlike onChannelPlay.
        super.onRetryPlay(windowIndex);
        checkPlayPermission(this, windowIndex, true);
    }

    @Override
    public void onDeviceLoginInput(int windowId, String password) {
        ((PreviewPresenter) getRecordHelper()).loginWithPassword(videoView, windowId, device, channel, password);
    }
    @Override
    public void onReloadRequest(int windowId) {
            startPreview();
    }

    private void startPreview() {
        // Falls back to the default picture when channel or device is unset, when window 0 has no
        // data, or when that data is not an LCChannel; otherwise the presenter prepares playback.
        if (null == channel || device == null) {
            showDefaultPicture();
            return;
        }
        WindowData playWindow = videoView.getWindowData(getChannelIndex());
        if(playWindow==null){
            showDefaultPicture();
            return;
        }
        if (!(playWindow instanceof LCChannel)) {
            showDefaultPicture();
            return;
        }
        ((PreviewPresenter) getRecordHelper()).preparePlay(channel, device, videoView);
    }
    @Override
    public void onNetworkUnavailable(String extraErrorMsg) {
        ((PreviewPresenter) getRecordHelper()).handleNetworkUnavailable(videoView, extraErrorMsg);
    }

    @Override
    public void onNetworkChanged(String lastConnectionInfo, String currentConnectionInfo) {
        ((PreviewPresenter) getRecordHelper()).resumePlay(videoView, false);
    }
@Override
   public void onMotionInfoLoaded(int handle,CFG_MOTION_INFO motionInfo){
        if(isInvalidState()){
            return;
        }
    if (handle == 0) {
        this.motionInfo = motionInfo;
        hideLoading();
        loadAreas();
    } else {
        ToastUtils.showTextToast(ErrorMessageHelper.getMessage(60004, getHostActivity()));
    }
}
/**
 * When abDetectRegion is set, the size and cells come from the first detect region only; otherwise
 * the config's top-level grid is used. Each row copies areas[i].length bytes, so source rows need
 * at least that many. Example: a 3-row, 4-column config gives three rows of four bytes and a
 * 3-by-4 view grid.
 */
private void loadAreas(){
    if (motionInfo.abDetectRegion) {
        CFG_DETECT_REGION region = motionInfo.stuRegion[0];
        int row = region.nMotionRow;
        int col = region.nMotionCol;
        areas = new byte[row][col];
        for (int i = 0; i < areas.length; i++) {
            System.arraycopy(motionInfo.stuRegion[0].byRegion[i], 0, areas[i], 0, areas[i].length);
        }
    } else {
        areas = new byte[motionInfo.nMotionRow][motionInfo.nMotionCol];
        for (int i = 0; i < areas.length; i++) {
            System.arraycopy(motionInfo.byRegion[i], 0, areas[i], 0, areas[i].length);
        }
    }
    if (areas.length > 0) {
        areaView.setGrid(areas.length, areas[0].length);
        areaView.setAreas(areas);
    } else
        areaView.clearAreas();
}

}
