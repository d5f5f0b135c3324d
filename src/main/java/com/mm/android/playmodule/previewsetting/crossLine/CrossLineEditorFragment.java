/*
 * Lets a user draw, name and set the crossing direction of trip lines over a live landscape camera
 * view, then save them to the device's detection config; the add button stops at three lines.
 * beforeViewBind builds the playback channel and binds the views. onActivityCreated then loads the
 * saved lines through AiDetectionServiceImpl, whose reply reaches loadHandler and becomes
 * IotCrossLineView children of lineContainLayout. Adding, deleting, clearing and editing lines go
 * through applyOpsStatus, which keeps opsKeyStatus, crossLineViews, curFocusLineIndex and
 * hasChanges in step with the buttons, while applyOpsGuide lays one-time guide overlays on top.
 * Playback errors and password prompts flow from PlayerListener and CoverListener into the cover
 * presenter and password dialogs.
 */
package com.mm.android.playmodule.previewsetting.crossLine;

import app.text.LengthFilter;
import app.permission.PasswordCharFilter;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.config2.ServerSettings;
import app.detection.AiDetectionServiceImpl;
import app.device4.PasswordManager;
import app.host.UserSession;
import logging.AppLogger;
import app.media2.IdUtil;
import app.media2.RecordCameraFactory;
import app.provider.ProviderLocator;
import app.rx.schedulers.Schedulers;

import com.lc.base.BaseFragment;
import com.lc.common.rest.client.ProxySeverParameter;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.lcsdk.LCSDK_PlayListener;
import com.lc.lcsdk.LCSDK_PlayWindow;
import com.lc.lcsdk.LCSDK_StatusCode;
import com.lc.lcsdk.LCSDK_Talk;
import com.lc.videoview.PlayerController;
import com.lc.videoview.LCChannel;
import com.lc.videoview.LCDevice;
import com.lc.videoview.PtzLogger;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.usermodule.widget.CommStyleTextView;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.entity.CrossLineInfo;
import com.mm.android.playmodule.entity.DevCrossLineInfo;
import com.mm.lc.mediasettingsmodule.views.crossLine.IotCrossLineView;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import device.p2p.LcSdkHelper;

import handler.CancellableHandler;
import cover.PlayCoverContract;
import cover.PlayCoverPresenter;
import handler.ReportingHandler;

import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import storage.PreferenceStore;

import errors.ErrorMessages;

import org.greenrobot.eventbus.EventBus;

import loading.LoadingDialogHelper;
import screen.ScreenUtils;

import toast.ToastUtils;

import digest.Digests;

import util.AuthUtils;

import events.EditModeExitEvent;

import io.reactivex.Observable;

import androidschedulers.MainThreadScheduler;

import io.reactivex.functions.Consumer;

/**
 * The fragment is the click listener for all of its buttons and the callback of the video password
 * dialog; player window index 0 is the only window it drives.
 */
public class CrossLineEditorFragment extends BaseFragment implements View.OnClickListener, VideoEncryptInputDialog.PasswordCallback {


    /**
     * These are set by newInstance and shared by every instance. Each instance sets them again from
     * its arguments when its views are bound.
     */
    static String deviceId;
    static String channelId;

    /**
     * Stores the ids both in the shared static fields and in the arguments bundle, so a fragment
     * recreated from its arguments can still restore them in beforeViewBind.
     */
    public static CrossLineEditorFragment newInstance(String devId,String chnId){
        deviceId = devId;
        channelId = chnId;
        CrossLineEditorFragment fragment = new CrossLineEditorFragment();
        Bundle args = new Bundle();
        args.putString("deviceId", devId);
        args.putString("channelId", chnId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Modes and one-shot events fed to applyOpsStatus. Besides the initial ShowPlayCover, only
     * AddCrossLine, SubtractCrossLine, ClearCrossLine, EditCrossLine, SetEditCrossLine and
     * LoadSaasCrossLineFailed are ever stored in opsKeyStatus; the cover and reload values only
     * trigger UI updates that read the stored mode.
     */
    public enum OpsStatus {
        None(0),                // 无
        ShowPlayCover(1),       // 显示loading/error
        HidePlayCover(2),       // 隐藏loading/error
        AddCrossLine(3),        // 添加一条绊线
        SubtractCrossLine(4),   // 减去当前选中绊线
        ClearCrossLine(5),      // 清除所有绊线
        EditCrossLine(6),       // 进入编辑界面
        SetEditCrossLine(7),    // 退出编辑界面
        LoadSaasCrossLineFailed(8),     // 加载设备绊线数据失败
        LoadSaasCrossLineSuccess(9),    // 加载设备绊线数据成功
        ReloadLoadSaasCrossLine(10);    // 重新加载设备绊线

        int value;
        int lineIndex;

        public int getLineIndex() {
            return lineIndex;
        }

        OpsStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        OpsStatus(int value, int lineIndex) {
            this.value = value;
            this.lineIndex = lineIndex;
        }
    }

    /**
     * Steps of the three guide overlays handled by applyOpsGuide: the Inspect values show an
     * overlay only if its read flag is unset, the Set...Read values hide it and persist the flag,
     * and the Stop values end the frame animation.
     */
    public enum OpsGuide {
        None(0),                        // 无
        InspectLineGuide(1),            // 查看绊线引导图
        ShowLineGuide(2),               // 展示绊线引导图
        SetLineGuideRead(3),            // 设置绊线引导阅读状态
        StopLineGuideAnim(4),           // 停止绊线引导动画
        InspectAddBtnLineGuide(5),      // 查看添加绊线界面加提示
        SetAddBtnLinGuideRead(7),       // 设置添加绊线界面加提示阅读状态
        InspectAddLineGuide(8),         // 查看添加绊线引导图
        ShowAddLineGuide(9),            // 展示添加绊线引导图
        SetAddLinGuideRead(10),          // 设置添加绊线引导阅读状态
        StopAddLinGuideAnim(11);         // 停止添加绊线引导动画

        int value;

        OpsGuide(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Selects which frame array and which ImageView the loop in startGuideLoop animates.
     */
    public enum LoopGuideImgType{

        LineGuide(0),
        AddLineGuide(1);

        int value;

        LoopGuideImgType(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }
    }

    /**
     * Direction picked in the edit panel. Each change is copied into editingLineView; it starts as
     * CrossBoth, which EditCrossLine also uses when a newly added line still has CrossNone.
     */
    IotCrossLineView.CrossType curCrossType = IotCrossLineView.CrossType.CrossBoth;

    /**
     * Current editor mode, read by the title-button branch of onClick and by the cover show and
     * hide cases to decide which title buttons to show.
     */
    OpsStatus opsKeyStatus;
    /**
     * Last guide step applied; only the log lines read it.
     */
    OpsGuide curGuide;
    /**
     * Loads and saves the detection config asynchronously; results arrive on loadHandler and
     * saveHandler respectively.
     */
    AiDetectionServiceImpl crossLinePresenter;
    DHDevice device;
    DHChannel channel;
    /**
     * Config from the last successful load; its lines and rectValues seed the line views.
     */
    CrossLineInfo crossLineInfo;
    LCChannel lcChannel;
    /**
     * Passed to every line view, including new ones and the editing copy; null when the loaded
     * config did not carry exactly four rect values.
     */
    Rect lineRect;          // 绊线数据的外接矩形
    /**
     * Temporary copy shown while the edit panel is open, created 200 ms after EditCrossLine and
     * removed 200 ms after SetEditCrossLine.
     */
    IotCrossLineView editingLineView;  // 正在编辑中的绊线
    int[] lineGuideImages;
    int[] addLineGuideImages;
    /**
     * Equal to the selected line's position in crossLineViews; -1 means nothing is selected, which
     * hides and disables the setting button.
     */
    int curFocusLineIndex;  // 当前获取焦点的 CrossLineView
    /**
     * Next frame to show in the running guide animation, shared by both guide types.
     */
    int guideFrameIndex;
    /**
     * Set by moving a line, renaming, changing direction, adding, deleting or clearing; it enables
     * the save button and makes leaving ask for confirmation.
     */
    boolean hasChanges;
    boolean isRtl;
    /**
     * Main-looper handler for the 200 ms delayed steps of entering and leaving the edit panel.
     */
    Handler mainHandler;
    /**
     * Subscription of the current guide animation, or null when none runs.
     */
    Disposable guideLoopDisposable;

    View rootView;
    //<editor-fold desc="View">
    FrameLayout titleLayout;
    TextView btnLeftBack;
    CommStyleTextView btnRightText;
    ViewGroup lineContainLayout;
    ImageView clearEditButton;
    EditText lineNameEdit;
    LinearLayout consoleLayout, checkCrossAToBLayout, checkCrossBToALayout, checkCrossBothLayout,
            lineGuideLayout, addBtnLineGuideLayout, addLineGuideLayout;
    TextView btnLineGuideRead, btnAddBtnLineGuideRead, btnAddLineGuideRead;
    ViewGroup videoContainLayout, playCoverLayout, lineEditLayout;
    LCSDK_PlayWindow playWindow;
    ImageView btnAddLine, btnSubtractLine, btnClearLine, btnSettingLine,
            ivCheckCrossAToB, ivCheckCrossBToA, ivCheckCrossBoth,
            ivLineGuide, ivAddLineGuide;
    /**
     * List position matches each view's lineIndex: adding appends at size() and deleting renumbers
     * the rest, which getCurrentLineView relies on.
     */
    ArrayList<IotCrossLineView> crossLineViews; // 当前所有的 CrossLineView
    //</editor-fold>

    @SuppressLint("HandlerLeak")
    ReportingHandler loadHandler = new ReportingHandler() {
        @Override
        public void onMessage(Message msg) {
            // Reply to getDetectionConfigAsync; the loading dialog opened by loadCrossLines is
            // closed first whatever the outcome.
            LoadingDialogHelper.dismiss();
            AppLogger.log("getCrossLineHandler-msg.what: " + msg.what);
            // what == 1 means success and msg.obj holds the CrossLineInfo; any other what shows a
            // failure toast and disables all editing controls.
            if(msg.what == 1){
                CrossLineInfo info = (CrossLineInfo) msg.obj;
                crossLineInfo = info;
                // rectValues are read as top, bottom, left, right: [10, 90, 20, 80] gives
                // Rect(left 20, top 10, right 80, bottom 90).
                if(crossLineInfo.rectValues.size() == 4){
                    lineRect = new Rect(
                            crossLineInfo.rectValues.get(2), crossLineInfo.rectValues.get(0),
                            crossLineInfo.rectValues.get(3), crossLineInfo.rectValues.get(1)
                    );
                }else{
                    lineRect = null;
                }
                applyOpsStatus(OpsStatus.LoadSaasCrossLineSuccess);
            }else{
                ToastUtils.show(R.string.device_manager_load_failed);
                applyOpsStatus(OpsStatus.LoadSaasCrossLineFailed);
            }
        }
    };

    /**
     * Reply to setCrossLineAsync: only what == 1 with a true Boolean payload counts as saved and
     * leaves the page; every other reply falls through to the failure toast and the page stays
     * open for another try.
     */
    @SuppressLint("HandlerLeak")
    ReportingHandler saveHandler = new ReportingHandler() {
        @Override
        public void onMessage(Message msg) {
            LoadingDialogHelper.dismiss();
            AppLogger.log("getCrossLineHandler-msg.what: " + msg.what);
            if(msg.what == 1){
                boolean ret = (Boolean) msg.obj;
                AppLogger.log("getCrossLineHandler-ret: "+ret);
                if(ret){
                    ToastUtils.show(R.string.device_manager_save_success);
                    exitPage();
                    return;
                }
            }
            ToastUtils.show(R.string.device_manager_save_failed);
        }
    };

    /**
     * Subscribes to the camera-close broadcast, which onReceiveBroadcast receives and ignores.
     */
    @Override
    protected IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return intentFilter;
    }

    /**
     * Teardown order: release the presenter, cancel both result handlers, close the loading
     * dialog, the guide animation and every dialog of the host, then stop and release the player
     * and its cover.
     */
    @Override
    public void onDestroy() {
        crossLinePresenter.unInit();
        CancellableHandler.cancel(loadHandler);
        CancellableHandler.cancel(saveHandler);
        LoadingDialogHelper.dismiss();
        stopGuideAnim();
        IdUtil.dismissAll(getHostActivity());
        playWindow.stop();
        playWindow.uninit();
        playCoverPresenter.release();
        super.onDestroy();
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
    }

    /**
     * Restores the ids from the arguments, falling back to the static values, then builds the
     * per-page state and the playback channel before initViews binds the views. Missing ids finish
     * the activity at once and skip all other setup.
     */
    @Override
    public void beforeViewBind(View rootView) {
        super.beforeViewBind(rootView);
        if (getArguments() != null) {
            deviceId = getArguments().getString("deviceId", deviceId);
            channelId = getArguments().getString("channelId", channelId);
        }
        AppLogger.log("initData - deviceId: "+deviceId+" channelId: "+channelId);
        if(deviceId == null || channelId == null){
            exitPage();
            return;
        }
        crossLineViews = new ArrayList<>();
        // Starting in ShowPlayCover means the cover cases of applyOpsStatus take their default
        // branches until a line mode is entered.
        opsKeyStatus = OpsStatus.ShowPlayCover;
        curFocusLineIndex = -1;
        mainHandler = new Handler(Looper.getMainLooper());
        curGuide = OpsGuide.None;
        crossLinePresenter = new AiDetectionServiceImpl();
        device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
        // The salt is turned into an auth header only when it is non-empty; otherwise the empty or
        // null salt goes to LCDevice unchanged.
        String authToken = device.getSalt();
        if (!TextUtils.isEmpty(authToken)) {
            authToken = AuthUtils.buildAuthHeader(ServerSettings.getInstance().getAppKey(), device.getSalt(),deviceId);
        }
        lcChannel = RecordCameraFactory.create(new LCDevice(device.getDeviceId(), channel.isStreamEncrypt(),device.getDeviceId(), authToken),channel, device);
        // The channel counts as peer-to-peer when its access type equals, ignoring case, either a
        // Base64-decoded constant or the P2P enum name; startPlay branches on this flag.
        boolean isP2PDevice = decodeBase64("RWFzeTRJUA==").equalsIgnoreCase(device.getAccessType()) || DHDevice.AccessType.P2P.name().equalsIgnoreCase(device.getAccessType());
        lcChannel.isP2PDevice(isP2PDevice);
        lcChannel.setTlsEnable(device.isTlsEnable());
        lcChannel.setStreamEntryAddr(device.getStreamEntryAddr());
        lcChannel.setNonPassDevice(device.isNonPaasDevice());
        MediaPlayFuncSupportUtils.applySupport(channel, device ,lcChannel);
        // The RTSP user name and password are both wrapped with the app key and device id; a
        // verified password from onPasswordInput later replaces the password.
        String authUserName = AuthUtils.buildAuthHeader(ServerSettings.getInstance().getAppKey(), device.getDeviceUsername(), device.getDeviceId());
        lcChannel.setRTSPAuthUserName(authUserName);
        String authPassword = AuthUtils.buildAuthHeader(ServerSettings.getInstance().getAppKey(), device.getDevicePassword(), device.getDeviceId());
        lcChannel.setRTSPAuthPassword(authPassword);
        lcChannel.setIms(true);
        // Views are bound last, so the play window and cover exist before onActivityCreated and
        // onResume use them.
        initViews(rootView);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_cross_line_editor;
    }

    /**
     * initData belongs to the base class; this page's own state is built later in beforeViewBind.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Forces landscape through both ScreenUtils and the activity's orientation request, then
     * starts the config load whose reply arrives on loadHandler.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ScreenUtils.setLandscape(getHostActivity());
        getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        loadCrossLines();
    }

    /**
     * Decodes standard Base64 text and reads the resulting bytes as UTF-8.
     */
    private static String decodeBase64(String str) {
        return new String(android.util.Base64.decode(str, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Returns true to consume the back press when canLeaveEditor has shown an exit confirmation
     * instead of allowing the exit.
     */
    @Override
    public boolean onBackPressed() {
        AppLogger.log("onBackPressed");
        if(!canLeaveEditor()){
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Cancelling the password dialog only closes dialog 0; playback is not retried.
     */
    @Override
    public void cancel() {
        IdUtil.closeDialog(getHostActivity(), 0);
    }

    /**
     * When the open dialog says it needs verification, the typed password is HMAC-signed with the
     * app key and device id and checked by the server before use. Otherwise it is set directly as
     * the stream password and playback restarts.
     */
    @Override
    public void onPasswordInput(int playerId, final String password) {
        VideoEncryptInputDialog dialog = IdUtil.getPasswordDialog(getHostActivity());
        boolean needVerify = (dialog != null) && dialog.needPassword();
        if (needVerify) {
            String digest = AuthUtils.signHmac(ServerSettings.getInstance().getAppKey(), password, deviceId);
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            String userName = device == null ? "" : device.getDeviceUsername();
            boolean isTcm = device != null && device.hasAbility("TCM");
            ProviderLocator.getDeviceNetProvider().verifyPassword(deviceId, userName, digest, new ReportingHandler() {
                @Override
                public void onMessage(Message msg) {
                    // The server reply can arrive after the fragment has left its host, so it is
                    // dropped then.
                    if (getHostActivity() == null || !isAdded()) {
                        return;
                    }
                    if (msg.what == 1) {
                        boolean ret = (Boolean) msg.obj;
                        // On success the raw password becomes this channel's RTSP auth password
                        // and is posted as an EventBus event, while the device cache and
                        // PasswordManager keep the signed digest.
                        if (ret) {
                            lcChannel.setRTSPAuthPassword(password);
                            EventBus.getDefault().post(new EditModeExitEvent("RECORD_INFO_UPDATE_DEVICE_PASSWORD", password));
                            startPlay();
                            ProviderLocator.getDeviceCacheManager().updatePassword(deviceId, digest);
                            PasswordManager.obtainInstance().savePassword(null, deviceId, 0, digest);
                        } else {
                            IdUtil.showErrorDialog(getHostActivity(), 0, R.string.device_manager_password_error, isTcm, true);
                        }
                        return;
                    }
                    // Error code 3036 gets the password-error text; every other code is turned
                    // into text by ErrorMessages.
                    if (msg.arg1 == 3036) {
                        IdUtil.showErrorDialog(getHostActivity(), 0, R.string.device_manager_password_error, isTcm, true);
                    } else {
                        IdUtil.showErrorDialog(getHostActivity(), 0, ErrorMessages.getMessage(msg.arg1), isTcm, true);
                    }
                }
            });
            return;
        }
        lcChannel.setPassword(password);
        startPlay();
    }

    /**
     * Dispatches by view id. Every exit path reports the click to the analytics tracking helper,
     * which is why each early return calls it itself.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnLeftBack) {
            if(!canLeaveEditor()){
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            exitPage();
        } else if (id == R.id.btnRightText) {
            AppLogger.log("onClick - opsKeyStatus: " + opsKeyStatus);
            // The title button has three roles chosen by opsKeyStatus: Next while a line is being
            // added, Complete in the edit panel, and Save in all other modes.
            if (opsKeyStatus == OpsStatus.AddCrossLine) {
                applyOpsStatus(OpsStatus.EditCrossLine);
            } else if (opsKeyStatus == OpsStatus.EditCrossLine) {
                String lineName = lineNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(lineName)) {
                    ToastUtils.show(R.string.mobile_common_file_video_rename_hint);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Rejects the name when any other line, compared by lineIndex, has the same name
                // or an empty one; the edited line is skipped, so keeping its current name passes.
                for (IotCrossLineView crossLineView : crossLineViews) {
                    if (crossLineView.getLineIndex()!=curFocusLineIndex
                            && (TextUtils.isEmpty(crossLineView.getLineName()) || TextUtils.equals(crossLineView.getLineName(), lineName))) {
                        ToastUtils.show(R.string.name_already_exists);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                }
                // The validated name goes to the temporary copy; SetEditCrossLine copies it onto
                // the real line after its 200 ms delay.
                ScreenUtils.hideSoftKeyboard(getHostActivity());
                // 保存编辑结果
                editingLineView.setLineName(lineName);
                applyOpsStatus(OpsStatus.SetEditCrossLine);
            } else {
                // Saving with no lines is allowed but asks for confirmation first; with lines
                // present it saves at once.
                if (crossLineViews.size() < 1) {
                    // 未设置任何绊线也可以执行保存操作
                    showConfirmDialog(R.string.device_settings_cross_line_no_save_tip, R.string.common_save, new ConfirmAction() {
                        @Override
                        public void onClick() {
                            saveCrossLines();
                        }
                    });
                } else {
                    saveCrossLines();
                }
            }
         } else if (id == R.id.btnAddLine) {
            // The count already includes every current line, so with three lines (3 > 2) adding is
            // refused.
            if (crossLineViews.size() > 2) {
                ToastUtils.show(R.string.device_settings_cross_line_create_limit);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            applyOpsStatus(OpsStatus.AddCrossLine);
        } else if (id == R.id.btnSubtractLine) {
            // Deleting needs a selection because SubtractCrossLine removes the view at
            // curFocusLineIndex.
            if (!hasSelectedLine()){
                ToastUtils.show(R.string.device_settings_cross_line_choose_one_to_delete);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            applyOpsStatus(OpsStatus.SubtractCrossLine);
        } else if (id == R.id.btnClearLine) {
            showConfirmDialog(R.string.device_settings_cross_line_clear_tip, R.string.common_clear, new ConfirmAction() {
                @Override
                public void onClick() {
                    applyOpsStatus(OpsStatus.ClearCrossLine);
                }
            });
        } else if (id == R.id.btnSettingLine) {
            applyOpsStatus(OpsStatus.EditCrossLine);
        } else if (id == R.id.checkCrossAToBLayout) {
            // Each direction option is ignored when already selected; otherwise it marks a change,
            // moves the checkbox and redraws the editing copy with the new direction.
            if (curCrossType == IotCrossLineView.CrossType.CrossAToB) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;     // 重复点击
            }
            hasChanges = true;
            curCrossType = IotCrossLineView.CrossType.CrossAToB;
            updateCrossTypeCheck(curCrossType);
            editingLineView.setCrossType(curCrossType);
            editingLineView.redraw();
        } else if (id == R.id.checkCrossBToALayout) {
            if (curCrossType == IotCrossLineView.CrossType.CrossBToA) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;     // 重复点击
            }
            hasChanges = true;
            curCrossType = IotCrossLineView.CrossType.CrossBToA;
            updateCrossTypeCheck(curCrossType);
            editingLineView.setCrossType(curCrossType);
            editingLineView.redraw();
        } else if (id == R.id.checkCrossBothLayout) {
            if (curCrossType == IotCrossLineView.CrossType.CrossBoth) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;     // 重复点击
            }
            hasChanges = true;
            curCrossType = IotCrossLineView.CrossType.CrossBoth;
            updateCrossTypeCheck(curCrossType);
            editingLineView.setCrossType(curCrossType);
            editingLineView.redraw();
        } else if(id == R.id.btnClearEdit){
            // Clearing the text also reaches LineNameWatcher, which hides the clear button and
            // marks a change.
            lineNameEdit.setText("");
        } else if(id == R.id.etLineName){
            AppLogger.log("onClick - etLineName");
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Clicking the name field forces the soft keyboard open.
            inputMethodManager.showSoftInput(lineNameEdit, InputMethodManager.SHOW_FORCED);
        } else if(id == R.id.btnLineGuideRead){
            // Each of the three guide buttons marks its overlay as read for the current user and
            // hides it.
            applyOpsGuide(OpsGuide.SetLineGuideRead);
        } else if(id == R.id.btnAddBtnLineGuideRead){
            applyOpsGuide(OpsGuide.SetAddBtnLinGuideRead);
        } else if(id == R.id.btnAddLineGuideRead){
            applyOpsGuide(OpsGuide.SetAddLinGuideRead);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Playback restarts on resume unless the player reports status 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        int playState = playWindow.getPlayerStatus();
        AppLogger.log("onResume - playState: "+playState);
        if(playState == 0){
            return;
        }
        startPlay();
    }

    /**
     * Draws the loading, error and password covers over player 0; created in initViews and
     * released in onDestroy.
     */
    PlayCoverPresenter playCoverPresenter;

    /**
     * Cover events: show and hide adjust the title buttons through applyOpsStatus, retry and
     * reconnect restart playback, and the two credential callbacks open the password dialog,
     * differing only in the boolean passed (true for a password request, false for an auth
     * request).
     */
    class CoverListener implements PlayCoverContract.Callback{

        @Override
        public void onStatusChanged(int id, String status) {

        }

        @Override
        public void onCoverShown(int id) {
            applyOpsStatus(OpsStatus.ShowPlayCover);
        }

        @Override
        public void onCoverHidden(int id) {
            applyOpsStatus(OpsStatus.HidePlayCover);
        }

        @Override
        public void onRetryPlay(int index) {
            startPlay();
        }

        @Override
        public void onPasswordRequired(int id) {
            IdUtil.showPasswordDialog(getHostActivity(), CrossLineEditorFragment.this,
                    id, IdUtil.hasPassword(deviceId), true, 0);
        }

        @Override
        public void onAuthRequired(int id) {
            IdUtil.showPasswordDialog(getHostActivity(), CrossLineEditorFragment.this,
                    id, IdUtil.hasPassword(deviceId), false, 0);
        }

        @Override
        public void onReconnect(int index) {
            startPlay();
        }
    }

    /**
     * Player callbacks. Only the start and result events do anything; their work is posted to the
     * play window so cover and dialog changes run on the view's thread.
     */
    class PlayerListener implements LCSDK_PlayListener {

        @Override
        public void onPlayBegan(int i) {
            // Once playback begins the loading cover goes, the channel password is stored under
            // the device serial and any open password dialog closes.
            playWindow.post(new Runnable() {
                @Override
                public void run() {
                    playCoverPresenter.stopLoading(0);
                    PasswordManager.obtainInstance().savePassword(null, lcChannel.getDeviceSn(), 0, lcChannel.getPassword());
                    IdUtil.closeDialog(getHostActivity(), 0);
                }
            });
        }

        /**
         * resultContent selects the family of resultCode, and each handled case stops playback and
         * resets the cover before showing an error or a credential prompt. Password prompts come
         * from 401000 in family 5, 7 in family 0, and 13005 or 9050 in family 99; key prompts come
         * from 1000005 in family 5 and 3 in family 0. Codes not listed in families 5 and 0 are
         * ignored, while family 99 shows any other code as an error.
         */
        @Override
        public void onPlayerResult(int i, final String resultCode, final int resultContent, String s1) {
            if (resultContent == 5) {
                switch (resultCode) {
                    case "404000":
                    case "408000":
                    case "-1":
                        playWindow.post(new Runnable() {
                            @Override
                            public void run() {
                                playWindow.stop();
                                playCoverPresenter.resetPlayer(0);
                                playCoverPresenter.showError(0, resultCode, resultContent);
                            }
                        });
                        break;
                    case "1000000":
                        playWindow.post(new Runnable() {
                            @Override
                            public void run() {
                                playWindow.stop();
                                playCoverPresenter.resetPlayer(0);
                                playCoverPresenter.showError(0, resultCode, resultContent);
                            }
                        });
                        break;
                    case "400000":
                        playWindow.post(new Runnable() {
                            @Override
                            public void run() {
                                playWindow.stop();
                                playCoverPresenter.resetPlayer(0);
                                playCoverPresenter.showError(0, resultCode, resultContent);
                            }
                        });
                        break;
                    case "500000":
                        playWindow.post(new Runnable() {
                            @Override
                            public void run() {
                                playWindow.stop();
                                playCoverPresenter.resetPlayer(0);
                                playCoverPresenter.showError(0, resultCode, resultContent);
                            }
                        });
                        break;
                    case "503000":
                    case "503001":
                    case "503006":
                        playWindow.post(new Runnable() {
                            @Override
                            public void run() {
                                playWindow.stop();
                                playCoverPresenter.resetPlayer(0);
                                playCoverPresenter.showError(0, resultCode, resultContent);
                            }
                        });
                        break;
                    case "16390":
                        playWindow.post(new Runnable() {
                            @Override
                            public void run() {
                                playWindow.stop();
                                playCoverPresenter.resetPlayer(0);
                                playCoverPresenter.showError(0, resultCode, resultContent);
                            }
                        });
                        break;
                    case "403000":
                    case "504000":
                        playWindow.post(new Runnable() {
                            @Override
                            public void run() {
                                playWindow.stop();
                                playCoverPresenter.resetPlayer(0);
                                playCoverPresenter.showError(0, resultCode, resultContent);
                            }
                        });
                        break;
                    case "401000": {
                        playWindow.post(new Runnable() {
                            @Override
                            public void run() {
                                playWindow.stop();
                                playCoverPresenter.resetPlayer(0);
                                playCoverPresenter.showPasswordError(0);
                                // With a password dialog already open, a rejected password shows
                                // an error on it instead of opening a second dialog.
                                if (IdUtil.getPasswordDialog(getHostActivity()) == null) {
                                    IdUtil.showPasswordDialog(getHostActivity(), CrossLineEditorFragment.this, 0, IdUtil.hasPassword(deviceId), true, 0);
                                } else {
                                    IdUtil.showErrorDialog(getHostActivity(), 0, R.string.device_manager_password_error, IdUtil.hasPassword(deviceId), true);
                                }
                            }
                        });
                    }
                    break;
                    case "1000005": {
                        playWindow.post(new Runnable() {
                            @Override
                            public void run() {
                                playWindow.stop();
                                playCoverPresenter.resetPlayer(0);
                                playCoverPresenter.showKeyError(0);
                                // Same pattern for a key failure, passing false instead of true to
                                // both dialog calls.
                                if (IdUtil.getPasswordDialog(getHostActivity()) == null) {
                                    IdUtil.showPasswordDialog(getHostActivity(), CrossLineEditorFragment.this, 0, IdUtil.hasPassword(deviceId), false, 0);
                                } else {
                                    IdUtil.showErrorDialog(getHostActivity(), 0, R.string.device_manager_password_error, IdUtil.hasPassword(deviceId), false);
                                }
                            }
                        });
                        break;
                    }
                }
            } else if (resultContent == 0) {
                switch (resultCode) {
                    case "7":
                        playWindow.post(new Runnable() {
                            @Override
                            public void run() {
                                playWindow.stop();
                                playCoverPresenter.resetPlayer(0);
                                playCoverPresenter.showPasswordError(0);
                                if (IdUtil.getPasswordDialog(getHostActivity()) == null) {
                                    IdUtil.showPasswordDialog(getHostActivity(), CrossLineEditorFragment.this, 0, IdUtil.hasPassword(deviceId), true, 0);
                                } else {
                                    IdUtil.showErrorDialog(getHostActivity(), 0, R.string.device_manager_password_error, IdUtil.hasPassword(deviceId), true);
                                }
                            }
                        });
                        break;
                    case "3":
                        playWindow.post(new Runnable() {
                            @Override
                            public void run() {
                                playWindow.stop();
                                playCoverPresenter.resetPlayer(0);
                                playCoverPresenter.showKeyError(0);
                                if (IdUtil.getPasswordDialog(getHostActivity()) == null) {
                                    IdUtil.showPasswordDialog(getHostActivity(), CrossLineEditorFragment.this, 0, IdUtil.hasPassword(deviceId), false, 0);
                                } else {
                                    IdUtil.showErrorDialog(getHostActivity(), 0, R.string.device_manager_password_error, IdUtil.hasPassword(deviceId), false);
                                }
                            }
                        });
                        break;
                    case "0":
                    case "1":
                    case "101":
                    case "12":
                        playWindow.post(new Runnable() {
                            @Override
                            public void run() {
                                playWindow.stop();
                                playCoverPresenter.resetPlayer(0);
                                playCoverPresenter.showError(0, resultCode, resultContent);
                            }
                        });
                        break;
                }
            } else if (resultContent == 99) {
                switch (resultCode) {
                    case "13005":
                    case "9050":
                        playWindow.post(new Runnable() {
                            @Override
                            public void run() {
                                playWindow.stop();
                                playCoverPresenter.resetPlayer(0);
                                playCoverPresenter.showPasswordError(0);
                                if (IdUtil.getPasswordDialog(getHostActivity()) == null) {
                                    IdUtil.showPasswordDialog(getHostActivity(), CrossLineEditorFragment.this, 0, IdUtil.hasPassword(deviceId), true, 0);
                                } else {
                                    IdUtil.showErrorDialog(getHostActivity(), 0, R.string.device_manager_password_error, IdUtil.hasPassword(deviceId), true);
                                }
                            }
                        });
                        break;
                    default:
                        playWindow.post(new Runnable() {
                            @Override
                            public void run() {
                                playWindow.stop();
                                playCoverPresenter.resetPlayer(0);
                                playCoverPresenter.showError(0, resultCode, resultContent);
                            }
                        });
                        break;
                }
            }
        }

        @Override
        public void onReceiveData(int i, int i1) {

        }

        @Override
        public void onFrameLost(int i) {

        }

        @Override
        public void onPlayerTime(int i, long l) {

        }

        @Override
        public void onResolutionChanged(int i, int i1, int i2) {

        }

        @Override
        public void onPlayFinished(int i) {

        }

        @Override
        public void onDataAnalysis(int i, String s) {

        }

        @Override
        public void onDevPassword(int i, @NonNull String s, @NonNull String s1) {

        }

        @Override
        public void onNetStatus(String s, int i) {

        }

        @Override
        public void onIVSRawInfo(int i, String s, long l, long l1, long l2) {

        }

        @Override
        public void onFishEyeInfo(int i, String s) {

        }

        @Override
        public void onStreamLogInfo(int i, String s) {

        }

        @Override
        public void onIVSInfo(int i, String s, long l, long l1, long l2) {

        }

        @Override
        public void onAssistFrameInfo(int i, @NonNull String s) {

        }

        @Override
        public void onPlayInfo(int i, String s) {

        }

        @Override
        public void onFileTime(int i, long l, long l1) {

        }

        @Override
        public void onRecordStop(int i, int i1) {

        }

        @Override
        public void onBadFile(int i) {

        }

        @Override
        public void onNetworkDisconnected(int i) {

        }

        @Override
        public void onDevPasswordStart(int i) {

        }

        @Override
        public void onAutoTrackInfo(String s, boolean b) {

        }

        @Override
        public void onProgressStatus(int i, String s) {

        }
    }

    /**
     * Stops playback only when views were bound, since beforeViewBind can call this before
     * playWindow exists, then finishes the host activity.
     */
    void exitPage(){
        if(playWindow != null){
            playWindow.stop();
        }
        if (getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

    /**
     * Shows, hides or animates one guide overlay. While a guide is up the editing buttons are
     * disabled; marking it read restores them from hasChanges, the line count and the selection.
     */
    void applyOpsGuide(@NonNull OpsGuide opsGuide) {
        AppLogger.log("opsLineGuide - opsGuide: " + opsGuide + " curShowGuideType: " + curGuide);
        boolean isLineGuideReadable;
        boolean isAddBtnLineGuideReadable;
        boolean isAddLineGuideReadable;
        switch (opsGuide) {
            case InspectLineGuide:
                curGuide = OpsGuide.InspectLineGuide;
                // Read flags are per user: the key is the prefix plus the user id, so prefix
                // crossLineGuide_ with user 42 gives crossLineGuide_42.
                isLineGuideReadable = isGuideRead("crossLineGuide_");
                AppLogger.log("opsLineGuide - isLineGuideReadable: "+isLineGuideReadable);
                if(isLineGuideReadable){
                    break;
                }
                curGuide = OpsGuide.ShowLineGuide;
                lineGuideLayout.setVisibility(View.VISIBLE);
                ivLineGuide.setVisibility(View.VISIBLE);
                ivLineGuide.setImageResource(R.drawable.lineguide0001);
                // The first frame is set in any case; the 20-frame animation at 300 ms per frame
                // runs only when more than 900 MB of memory is available.
                if(canPlayGuideAnim()){
                    startGuideLoop(LoopGuideImgType.LineGuide,300L);
                }
                btnRightText.setEnabled(false);
                btnAddLine.setEnabled(false);
                btnSubtractLine.setEnabled(false);
                btnClearLine.setEnabled(false);
                btnSettingLine.setEnabled(false);
                break;
            case SetLineGuideRead:
                curGuide = OpsGuide.SetLineGuideRead;
                stopGuideLoop();
                lineGuideLayout.setVisibility(View.GONE);
                saveGuideReadState("crossLineGuide_", true);
                btnRightText.setEnabled(hasChanges);
                btnAddLine.setEnabled(true);
                btnSubtractLine.setEnabled(crossLineViews.size() > 0);
                btnClearLine.setEnabled(crossLineViews.size() > 0 && true);
                btnSettingLine.setEnabled(hasSelectedLine());
                break;
            case StopLineGuideAnim:
                curGuide = OpsGuide.StopLineGuideAnim;
                stopGuideLoop();
                break;
            case InspectAddBtnLineGuide:
                // The add-button hint appears only if unread, with no lines, with the add button
                // visible and with the hint not already on screen.
                isAddBtnLineGuideReadable = isGuideRead("crossAddBtnLineGuide_");
                AppLogger.log("opsLineGuide - isAddBtnLineGuideReadable: " + isAddBtnLineGuideReadable);
                if(isAddBtnLineGuideReadable){
                    break;
                }
                if(crossLineViews.size() != 0 || btnAddLine.getVisibility() != View.VISIBLE){
                    break;
                }
                if(addBtnLineGuideLayout.getVisibility() == View.VISIBLE){
                    break;
                }
                addBtnLineGuideLayout.setVisibility(View.VISIBLE);
                btnRightText.setEnabled(false);
                // The add button uses setClickable here, so SetAddBtnLinGuideRead restores it with
                // setClickable(true) rather than setEnabled.
                btnAddLine.setClickable(false);
                btnSubtractLine.setEnabled(false);
                btnClearLine.setEnabled(false);
                btnSettingLine.setEnabled(false);
                break;
            case SetAddBtnLinGuideRead:
                saveGuideReadState("crossAddBtnLineGuide_", true);
                addBtnLineGuideLayout.setVisibility(View.GONE);
                btnRightText.setEnabled(hasChanges);
                btnAddLine.setClickable(true);
                btnSubtractLine.setEnabled(crossLineViews.size() > 0);
                btnClearLine.setEnabled(crossLineViews.size() > 0 && true);
                btnSettingLine.setEnabled(hasSelectedLine());
                btnSettingLine.setVisibility(hasSelectedLine() ? View.VISIBLE : View.INVISIBLE);
                break;
            case InspectAddLineGuide:
                curGuide = OpsGuide.InspectAddLineGuide;
                isAddLineGuideReadable = isGuideRead("crossAddLineGuide_");
                AppLogger.log("opsLineGuide - isAddLineGuideReadable: " + isAddLineGuideReadable);
                if (isAddLineGuideReadable) {
                    break;
                }
                // Runs right after AddCrossLine appended the new view, so the count includes it:
                // adding the first line gives size 1 and shows the guide, adding the second gives
                // 2 and skips it.
                if (crossLineViews.size() > 1) {
                    break;
                }
                curGuide = OpsGuide.ShowAddLineGuide;
                addLineGuideLayout.setVisibility(View.VISIBLE);
                ivAddLineGuide.setVisibility(View.VISIBLE);
                ivAddLineGuide.setImageResource(R.drawable.add_line_guide_10001);
                if(canPlayGuideAnim()){
                    // The add-line animation has 29 frames at 250 ms each, about 7.25 s per cycle.
                    startGuideLoop(LoopGuideImgType.AddLineGuide, 250L);
                }
                btnRightText.setEnabled(false);
                break;
            case SetAddLinGuideRead:
                curGuide = OpsGuide.SetAddLinGuideRead;
                saveGuideReadState("crossAddLineGuide_", true);
                stopGuideLoop();
                addLineGuideLayout.setVisibility(View.GONE);
                // Re-enables the title button outright, matching the enabled Next button that
                // AddCrossLine set before the guide disabled it.
                btnRightText.setEnabled(true);
                break;
            case StopAddLinGuideAnim:
                curGuide = OpsGuide.StopAddLinGuideAnim;
                stopGuideLoop();
                break;
            case None:
                break;
        }
    }

    /**
     * Highlights one of the three direction checkboxes; CrossNone and any other value fall into
     * the both-ways case.
     */
    void updateCrossTypeCheck(@NonNull IotCrossLineView.CrossType crossType){
        switch (crossType){
            case CrossAToB:
                ivCheckCrossAToB.setImageResource(R.drawable.common_btn_checkbox2_h);
                ivCheckCrossBToA.setImageResource(R.drawable.common_btn_checkbox2_n);
                ivCheckCrossBoth.setImageResource(R.drawable.common_btn_checkbox2_n);
                break;
            case CrossBToA:
                ivCheckCrossAToB.setImageResource(R.drawable.common_btn_checkbox2_n);
                ivCheckCrossBToA.setImageResource(R.drawable.common_btn_checkbox2_h);
                ivCheckCrossBoth.setImageResource(R.drawable.common_btn_checkbox2_n);
                break;
            case CrossBoth:
            default:
                ivCheckCrossAToB.setImageResource(R.drawable.common_btn_checkbox2_n);
                ivCheckCrossBToA.setImageResource(R.drawable.common_btn_checkbox2_n);
                ivCheckCrossBoth.setImageResource(R.drawable.common_btn_checkbox2_h);
                break;
        }
    }

    /**
     * Stores the flag under the prefix plus the current user id, the same key that isGuideRead
     * reads.
     */
    void saveGuideReadState(@NonNull String guideFlag, boolean state){
        long userId = UserSession.getInstance().getUserId();
        PreferenceStore store = PreferenceStore.of(getContext());
        store.putBoolean(guideFlag + userId, state);
    }
    /**
     * Opens the loading dialog and sends the current line views, possibly none, for saving;
     * saveHandler closes the dialog and exits on success.
     */
    void saveCrossLines(){
        LoadingDialogHelper.show(this.requireActivity());
        crossLinePresenter.setCrossLineAsync(deviceId,channelId,crossLineViews,saveHandler);
    }


    /**
     * Passing no action makes the dialog's positive button call exitPage.
     */
    void showExitConfirm(@StringRes int stringStrId) {
        showConfirmDialog(stringStrId, R.string.device_manager_exit, null);
    }

    interface ConfirmAction {
        void onClick();
    }

    /**
     * The positive button runs the action if one is given and otherwise leaves the page; the
     * negative button only dismisses.
     */
    void showConfirmDialog(@StringRes int textStrId, @StringRes int confirmStrId, final ConfirmAction action) {
        new LCAlertDialog.Builder(getHostActivity())
                .setTitle(R.string.common_notice)
                .setMessage(textStrId)
                .setPositiveButton(confirmStrId, new LCAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        if(action != null){
                            action.onClick();
                            return;
                        }
                        exitPage();
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .create().show(getHostActivity().getSupportFragmentManager(), "");
    }

    /**
     * Builds the frame array for the requested guide once, stops any running loop, then ticks at
     * once and every period milliseconds, switching frames on the main thread. For the line guide,
     * 20 frames at 300 ms repeat every 6 s, and the index wraps from 19 back to 0.
     */
    void startGuideLoop(@NonNull LoopGuideImgType loopGuideImgType ,long period){
        if(loopGuideImgType == LoopGuideImgType.LineGuide && lineGuideImages == null){
            lineGuideImages = new int[]{
                    R.drawable.lineguide0001,
                    R.drawable.lineguide0013,
                    R.drawable.lineguide0015,
                    R.drawable.lineguide0017,
                    R.drawable.lineguide0019,
                    R.drawable.lineguide0023,
                    R.drawable.lineguide0025,
                    R.drawable.lineguide0035,
                    R.drawable.lineguide0037,
                    R.drawable.lineguide0039,
                    R.drawable.lineguide0043,
                    R.drawable.lineguide0065,
                    R.drawable.lineguide0067,
                    R.drawable.lineguide0069,
                    R.drawable.lineguide0087,
                    R.drawable.lineguide0089,
                    R.drawable.lineguide0091,
                    R.drawable.lineguide0093,
                    R.drawable.lineguide0097,
                    R.drawable.lineguide0099
            };
        }else if (loopGuideImgType == LoopGuideImgType.AddLineGuide && addLineGuideImages == null){
            addLineGuideImages = new int[]{
                    R.drawable.add_line_guide_10001,
                    R.drawable.add_line_guide_10012,
                    R.drawable.add_line_guide_10013,
                    R.drawable.add_line_guide_10015,
                    R.drawable.add_line_guide_10018,
                    R.drawable.add_line_guide_10019,
                    R.drawable.add_line_guide_10021,
                    R.drawable.add_line_guide_10022,
                    R.drawable.add_line_guide_10024,
                    R.drawable.add_line_guide_10025,
                    R.drawable.add_line_guide_10027,
                    R.drawable.add_line_guide_10028,
                    R.drawable.add_line_guide_10030,
                    R.drawable.add_line_guide_10031,
                    R.drawable.add_line_guide_10033,
                    R.drawable.add_line_guide_10034,
                    R.drawable.add_line_guide_10036,
                    R.drawable.add_line_guide_10043,
                    R.drawable.add_line_guide_10045,
                    R.drawable.add_line_guide_10046,
                    R.drawable.add_line_guide_10048,
                    R.drawable.add_line_guide_10051,
                    R.drawable.add_line_guide_10052,
                    R.drawable.add_line_guide_10054,
                    R.drawable.add_line_guide_10055,
                    R.drawable.add_line_guide_10058,
                    R.drawable.add_line_guide_10060,
                    R.drawable.add_line_guide_10063,
                    R.drawable.add_line_guide_10064
            };
        }
        // Disposing the previous subscription keeps two loops from advancing the shared
        // guideFrameIndex, and the reset it does makes the new loop start on frame 0.
        stopGuideLoop();
        guideLoopDisposable = Observable.interval(0,period, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.getIoScheduler())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // One subscriber serves both guides, choosing the array and ImageView from
                        // loopGuideImgType on each tick.
                        if(loopGuideImgType == LoopGuideImgType.LineGuide){
                            ivLineGuide.setImageResource(lineGuideImages[guideFrameIndex]);
                            guideFrameIndex++;
                            if(guideFrameIndex >= lineGuideImages.length){
                                guideFrameIndex = 0;
                            }
                        }else{
                            ivAddLineGuide.setImageResource(addLineGuideImages[guideFrameIndex]);
                            guideFrameIndex++;
                            if(guideFrameIndex >= addLineGuideImages.length){
                                guideFrameIndex = 0;
                            }
                        }
                    }
                });
    }

    /**
     * Any edit of the name field, including the setText done when the edit panel opens, marks the
     * page changed; the clear button is shown only while text is present.
     */
    class LineNameWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            hasChanges = true;
            if (TextUtils.isEmpty(s.toString())) {
                clearEditButton.setVisibility(View.GONE);
            } else {
                clearEditButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the loading cover and starts the live stream on player 0 by one of three paths: the
     * peer-to-peer call, reuse of an existing talk handle, or a direct stream request.
     */
    void startPlay() {
        playCoverPresenter.startLoading(0);
        if(lcChannel.isP2PDevice()){
            // The backup device id takes precedence when present; without cached P2P config the
            // device path and token stay empty strings.
            String sn = TextUtils.isEmpty(lcChannel.getBackupDid()) ? lcChannel.getDeviceId() : lcChannel.getBackupDid();
            String p2pToken = "";
            String devicePath = "";
            BasicDeviceInfo basicDeviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice("", sn);
            if (basicDeviceInfo != null && basicDeviceInfo.getP2pConfig() != null) {
                devicePath = LcSdkHelper.buildDevicePath(basicDeviceInfo.getP2pConfig().getAk(), UserSession.getInstance().getUserId());
                p2pToken = basicDeviceInfo.getP2pConfig().getP2pToken();
            }
            // On this path stream type 1 selects the sub stream and any other value the main
            // stream.
            playWindow.playDHRTStream(sn,
                    lcChannel.getChannelId(),
                    lcChannel.getResolutionsElement().getStreamType() == 1 ? LCSDK_StatusCode.STREAMMODE.STREAM_SUB1 : LCSDK_StatusCode.STREAMMODE.STREAM_MAIN,
                    lcChannel.getRTSPAuthUserName(),
                    lcChannel.getRTSPAuthPassword(),
                    devicePath,
                    p2pToken);
            return;
        }
        // The stream password is kept if it already validates against the serial and encrypted
        // otherwise; for IMS channels it is replaced by the IMS encoding of the raw password.
        String password = Digests.isPasswordValid(lcChannel.getPassword(), lcChannel.getDeviceSn()) ? lcChannel.getPassword() : Digests.encryptPassword(lcChannel.getPassword());
        // When unset, RTSP support defaults to true and both forced RTSP and forced MTS to false.
        boolean bRtspSupport = PreferenceStore.of(getHostActivity()).getBoolean(PlayerController.KEY_ENABLE_RTSP, true);
        boolean isForceRtsp = PreferenceStore.of(getHostActivity()).getBoolean("isForceRTSP", false);
        boolean forceMts = PreferenceStore.of(getHostActivity()).getBoolean(PlayerController.KEY_ENABLE_MTS, false);
        if (lcChannel.isIms()) {
            password = Digests.encodeIms(lcChannel.getPassword());
        }

        // An existing talk handle for this device and channel is reused instead of opening a new
        // stream.
        if (LCSDK_Talk.isOptHandleOK(PtzLogger.buildHandleKey(lcChannel.getDeviceId(), lcChannel.getChannelId()))) {
            playWindow.playRTStreamByHandleKey(PtzLogger.buildHandleKey(lcChannel.getDeviceId(), lcChannel.getChannelId()));
        } else {
            // Forcing RTSP sends 0 as the HTTP flag, otherwise the channel's own HTTP support
            // value is used; on this path stream type 0 selects main and any other value the sub
            // stream.
            int isHTTP = isForceRtsp ? 0 : lcChannel.isHttpPlaySupport();
            playWindow.playRTStream(lcChannel.getDeviceId(), lcChannel.getChannelId(),
                    lcChannel.getRTSPAuthUserName(),
                    lcChannel.getRTSPAuthPassword(),
                    lcChannel.getResolutionsElement().getStreamType() == 0 ? LCSDK_StatusCode.STREAMMODE.STREAM_MAIN : LCSDK_StatusCode.STREAMMODE.STREAM_SUB1,
                    lcChannel.getEncryptMode(), password, isHTTP,
                    forceMts || lcChannel.isForceMts(), lcChannel.isReuseSupport(),
                    bRtspSupport, lcChannel.isTlsEnable(), !lcChannel.isNonPassDevice(),
                    parseProxyParameter(lcChannel.getStreamEntryAddr()), lcChannel.getSalt());
        }
    }

    /**
     * Parses host:port into a proxy parameter, or returns null when the text is empty or splitting
     * on colons gives other than two parts. A trailing :443 sets protocol 1, anything else 0:
     * h:443 gives host h, port 443, protocol 1, while h:x:1 gives null. A non-numeric port is
     * logged and left unset, but the parameter is still returned.
     */
    ProxySeverParameter parseProxyParameter(String addr) {
        if (TextUtils.isEmpty(addr)) {
            return null;
        }
        String[] infos = addr.split(":");
        if (infos.length != 2) {
            return null;
        }
        ProxySeverParameter parameter = new ProxySeverParameter();
        parameter.setHost(infos[0]);
        try {
            parameter.setPort(Integer.parseInt(infos[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        parameter.setProtocol(addr.endsWith(":443") ? 1 : 0);
        return parameter;
    }

    /**
     * Binds every view, wires the click listeners, creates the cover view for player 0 and sets
     * the name filters, then checks whether to show the line guide. Editing buttons start disabled
     * and the title button hidden until load or cover events change them.
     */
    void initViews(View rootView) {
        isRtl = ScreenUtils.isRtl(this.getContext());
        AppLogger.log("onInitViews - isRtl: " + isRtl);

        this.rootView = rootView;

        titleLayout = (FrameLayout) rootView.findViewById(R.id.titleLayout);

        btnLeftBack = (TextView) rootView.findViewById(R.id.btnLeftBack);
        btnLeftBack.setOnClickListener(this);
        btnRightText = (CommStyleTextView) rootView.findViewById(R.id.btnRightText);
        btnRightText.setOnClickListener(this);
        btnRightText.setVisibility(View.GONE);
        btnRightText.setEnabled(false);

        consoleLayout = (LinearLayout) rootView.findViewById(R.id.consoleLayout);
        // Right-to-left layouts get a mirrored shadow behind the console.
        if(isRtl){
            consoleLayout.setBackgroundResource(R.drawable.live_video_mark_shadow_rtl);
        }

        btnAddLine = (ImageView) rootView.findViewById(R.id.btnAddLine);
        btnAddLine.setOnClickListener(this);
        btnSubtractLine = (ImageView) rootView.findViewById(R.id.btnSubtractLine);
        btnSubtractLine.setOnClickListener(this);
        btnSubtractLine.setEnabled(false);
        btnClearLine = (ImageView) rootView.findViewById(R.id.btnClearLine);
        btnClearLine.setOnClickListener(this);
        btnClearLine.setEnabled(false);
        btnSettingLine = (ImageView) rootView.findViewById(R.id.btnSettingLine);
        btnSettingLine.setOnClickListener(this);
        btnSettingLine.setVisibility(View.INVISIBLE);
        btnSettingLine.setEnabled(false);

        videoContainLayout = (ViewGroup) rootView.findViewById(R.id.videoContainLayout);

        playWindow = (LCSDK_PlayWindow) rootView.findViewById(R.id.lcPlayWindow);
        playWindow.setListener(new PlayerListener());

        playCoverLayout = (ViewGroup) rootView.findViewById(R.id.playCoverLayout);
        playCoverLayout.setVisibility(View.VISIBLE);
        // The cover view for player 0 fills playCoverLayout, and its events go to CoverListener.
        playCoverPresenter = new PlayCoverPresenter(new CoverListener());
        final View coverView = playCoverPresenter.createView(0, null, playCoverLayout);
        playCoverLayout.addView(coverView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        lineContainLayout = (ViewGroup) rootView.findViewById(R.id.lineContainLayout);
        lineEditLayout = (ViewGroup) rootView.findViewById(R.id.lineEditLayout);
        lineEditLayout.setVisibility(View.GONE);

        clearEditButton = (ImageView) rootView.findViewById(R.id.btnClearEdit);
        clearEditButton.setOnClickListener(this);

        lineNameEdit = (EditText) rootView.findViewById(R.id.etLineName);
        lineNameEdit.requestFocus();
        List<InputFilter> filters = new ArrayList<>();
        // The first pattern covers several emoji and symbol blocks; the second covers every
        // character other than ASCII letters, digits, hyphen, the CJK ideograph block, underscore,
        // @ and whitespace; a LengthFilter of 20 follows.
        filters.add(new PasswordCharFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"));
        filters.add(new PasswordCharFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"));
        filters.add(new LengthFilter(20));
        lineNameEdit.setFilters(filters.toArray(new InputFilter[0]));
        lineNameEdit.addTextChangedListener(new LineNameWatcher());

        checkCrossAToBLayout = (LinearLayout) rootView.findViewById(R.id.checkCrossAToBLayout);
        checkCrossAToBLayout.setOnClickListener(this);
        ivCheckCrossAToB = (ImageView) rootView.findViewById(R.id.ivCheckCrossAToB);
        checkCrossBToALayout = (LinearLayout) rootView.findViewById(R.id.checkCrossBToALayout);
        checkCrossBToALayout.setOnClickListener(this);
        ivCheckCrossBToA = (ImageView) rootView.findViewById(R.id.ivCheckCrossBToA);
        checkCrossBothLayout = (LinearLayout) rootView.findViewById(R.id.checkCrossBothLayout);
        checkCrossBothLayout.setOnClickListener(this);
        ivCheckCrossBoth = (ImageView) rootView.findViewById(R.id.ivCheckCrossBoth);

        lineGuideLayout = (LinearLayout) rootView.findViewById(R.id.lineGuideLayout);
        ivLineGuide = (ImageView) rootView.findViewById(R.id.ivLineGuide);
        btnLineGuideRead = (TextView) rootView.findViewById(R.id.btnLineGuideRead);
        btnLineGuideRead.setOnClickListener(this);
        addBtnLineGuideLayout = (LinearLayout) rootView.findViewById(R.id.addBtnLineGuideLayout);
        btnAddBtnLineGuideRead = (TextView) rootView.findViewById(R.id.btnAddBtnLineGuideRead);
        btnAddBtnLineGuideRead.setOnClickListener(this);
        addLineGuideLayout = (LinearLayout) rootView.findViewById(R.id.addLineGuideLayout);
        ivAddLineGuide = (ImageView) rootView.findViewById(R.id.ivAddLineGuide);
        btnAddLineGuideRead = (TextView) rootView.findViewById(R.id.btnAddLineGuideRead);
        btnAddLineGuideRead.setOnClickListener(this);

        // The line guide check can disable the editing buttons before any config has arrived.
        applyOpsGuide(OpsGuide.InspectLineGuide);
    }

    /**
     * Guide animations need more than 900 MB available: 901 passes and 900 does not. When the
     * memory query fails, the 1000 MB default passes.
     */
    boolean canPlayGuideAnim(){
        long memM = getAvailableMemoryMb();
        boolean result = memM > 900l ;
        AppLogger.log("judgePlayAnimEnable: "+result+" memM: "+memM);
        return result ;
    }

    /**
     * Converts availMem from bytes to megabytes by dividing by 1048576, so 2147483648 bytes gives
     * 2048.
     */
    long getAvailableMemoryMb() {
        long su = 1000;
        try{
            ActivityManager am = (ActivityManager)
                    getHostActivity().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo m = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(m);
            su = m.availMem / (1024L * 1024L);
        }catch (Exception e){
            e.printStackTrace();
        }
        return su;
    }
    void stopGuideAnim(){
        AppLogger.log("stopGuideAnim - curKeyOpsGuide: "+curGuide);
        stopGuideLoop();
    }
    /**
     * Resets the frame index even when no loop is running, so the next loop starts on frame 0.
     */
    void stopGuideLoop(){
        this.guideFrameIndex = 0;
        if (guideLoopDisposable != null) {
            guideLoopDisposable.dispose();
            guideLoopDisposable = null;
        }
    }

    boolean isGuideRead(String flag){
        long userId = UserSession.getInstance().getUserId();
        PreferenceStore store = PreferenceStore.of(getContext());
        return store.getBoolean(flag+userId);
    }

    /**
     * Hides the keyboard, then allows leaving only when lines exist and nothing has changed. With
     * no lines, or with unsaved changes, it shows an exit confirmation and returns false, and that
     * dialog's positive button leaves through exitPage.
     */
    boolean canLeaveEditor(){
        ScreenUtils.hideSoftKeyboard(getHostActivity());
        if (crossLineViews.size() == 0) {
            // 未设置任何绊线并退出
            showExitConfirm(R.string.device_settings_cross_line_no_set_tip);
            return false;
        } else {
            // 已经设置了绊线未保存并退出
            if (hasChanges) {
                showExitConfirm(R.string.device_settings_cross_line_set_no_save_tip);
                return false;
            }
        }
        return true;
    }

    boolean hasSelectedLine() {
        return curFocusLineIndex >= 0;
    }

    /**
     * Needs a selection, and relies on lineIndex and list position being kept equal.
     */
    IotCrossLineView getCurrentLineView() {
        return crossLineViews.get(curFocusLineIndex);
    }

    /**
     * Shows the loading dialog that loadHandler later dismisses.
     */
    void loadCrossLines() {
        LoadingDialogHelper.show(this.requireActivity());
        crossLinePresenter.getDetectionConfigAsync(deviceId, channelId, loadHandler);
    }


    // 根据业务状态来更新界面
    void applyOpsStatus(@NonNull OpsStatus opsStatus) {
        // Applies one mode change or event to the line views and buttons. Adding, deleting,
        // clearing and editing update opsKeyStatus; the cover events only read it to choose which
        // title buttons to show.
        AppLogger.log("opsCrossLine - opsStatus: " + opsStatus + " opsKeyStatus: " + opsKeyStatus);
        switch (opsStatus) {
            case ReloadLoadSaasCrossLine:
                btnRightText.setVisibility(View.VISIBLE);
                loadCrossLines();
                break;
            // Each loaded line gets its list position as lineIndex and starts non-editable; its
            // points and its mapped direction come from the config, and its focus handling matches
            // that of newly added lines.
            case LoadSaasCrossLineSuccess:
                ArrayList<DevCrossLineInfo> lineInfoArray = crossLineInfo.lines;
                int lineIndex = 0;
                for (DevCrossLineInfo lineInfo : lineInfoArray) {
                    IotCrossLineView crossLineView = new IotCrossLineView(getContext())
                            .setLineName(lineInfo.name)
                            .setEditable(false)
                            .setLineIndex(lineIndex)
                            .setOnChangeListener(new IotCrossLineView.OnLineChangeListener() {
                                @Override
                                public void onProduceChange(int index) {
                                    AppLogger.log("SyncSaasCrossLine - onProduceChange - lineIndex: " + index);
                                    hasChanges = true;
                                    btnRightText.setEnabled(true);
                                }

                                @Override
                                public void onTouchFocus(int index) {
                                    AppLogger.log("SyncSaasCrossLine - onTouchFocus - lineIndex: " + index + " curFocusLineIndex: " + curFocusLineIndex);
                                    // 更改选中
                                    for (IotCrossLineView crossLineView : crossLineViews) {
                                        // Moving focus makes the previously focused line
                                        // non-editable with its handle shown, and the touched line
                                        // editable with its handle hidden.
                                        if (crossLineView.getLineIndex() == curFocusLineIndex) {
                                            crossLineView.setEditable(false);
                                            crossLineView.setHandleVisible(true);
                                            crossLineView.updateView();
                                            crossLineView.redraw();
                                        }
                                        if (crossLineView.getLineIndex() == index) {
                                            crossLineView.setEditable(true);
                                            crossLineView.setHandleVisible(false);
                                            crossLineView.updateView();
                                            crossLineView.redraw();
                                        }
                                    }
                                    curFocusLineIndex = index;
                                    btnSettingLine.setEnabled(hasSelectedLine());
                                    btnSettingLine.setVisibility(hasSelectedLine()?View.VISIBLE:View.INVISIBLE);
                                }
                            }).setLineRect(lineRect)
                            .restore(lineContainLayout, lineInfo.lineStartP, lineInfo.lineEndP, crossTypeFromValue(lineInfo.lineTranRule));

                    crossLineView.redraw();
                    lineContainLayout.addView(crossLineView);
                    // Inserting at getLineIndex() appends here, since the indexes count up from 0
                    // along with the list.
                    crossLineViews.add(crossLineView.getLineIndex(), crossLineView);
                    lineIndex++;
                }
                // The console with the editing buttons appears only once a load has succeeded.
                consoleLayout.setVisibility(View.VISIBLE);
                btnAddLine.setEnabled(true);
                btnSubtractLine.setEnabled(crossLineViews.size() > 0);
                btnClearLine.setEnabled(crossLineViews.size() > 0 && true);
                btnSettingLine.setEnabled(hasSelectedLine());
                btnSettingLine.setVisibility(hasSelectedLine()?View.VISIBLE:View.INVISIBLE);
                // With any line loaded the add-button hint is skipped; it can only appear when the
                // config had no lines.
                applyOpsGuide(OpsGuide.InspectAddBtnLineGuide);
                break;
            case LoadSaasCrossLineFailed:
                // Storing the failed state makes a later HidePlayCover keep every button disabled.
                opsKeyStatus = OpsStatus.LoadSaasCrossLineFailed;
                btnRightText.setEnabled(false);
                btnAddLine.setEnabled(false);
                btnSubtractLine.setEnabled(false);
                btnClearLine.setEnabled(false);
                btnSettingLine.setEnabled(false);
                break;
            // While the cover is up in add or edit mode, the title button stays visible but
            // disabled until HidePlayCover enables it.
            case ShowPlayCover:
                playCoverLayout.setVisibility(View.VISIBLE);
                btnLeftBack.setVisibility(View.VISIBLE);
                switch (opsKeyStatus) {
                    case AddCrossLine:
                    case EditCrossLine:
                        btnLeftBack.setVisibility(View.VISIBLE);
                        btnRightText.setVisibility(View.VISIBLE);
                        btnRightText.setEnabled(false);
                        break;
                    default:
                        btnLeftBack.setVisibility(View.VISIBLE);
                        btnRightText.setVisibility(View.GONE);
                        break;
                }
                break;
            case HidePlayCover:
                playCoverLayout.setVisibility(View.GONE);
                // When the cover hides in add or edit mode the back button stays hidden and the
                // title button is enabled; after a failed load everything stays disabled; in other
                // modes saving is enabled only with changes.
                switch (opsKeyStatus) {
                    case AddCrossLine:
                    case EditCrossLine:
                        btnLeftBack.setVisibility(View.GONE);
                        btnRightText.setVisibility(View.VISIBLE);
                        btnRightText.setEnabled(true);
                        break;
                    case LoadSaasCrossLineFailed:
                        btnRightText.setEnabled(false);
                        btnAddLine.setEnabled(false);
                        btnSubtractLine.setEnabled(false);
                        btnClearLine.setEnabled(false);
                        btnSettingLine.setEnabled(false);
                        break;
                    default:
                        btnLeftBack.setVisibility(View.VISIBLE);
                        btnRightText.setVisibility(View.VISIBLE);
                        btnRightText.setEnabled(hasChanges);
                        break;
                }
                break;
            // Hides the existing lines and the console, and creates an editable line with no
            // direction at index size(), named from its one-based number: with two lines the new
            // one gets index 2 and number 3. It becomes the selected line, which the following
            // EditCrossLine needs.
            case AddCrossLine: {
                opsKeyStatus = OpsStatus.AddCrossLine;
                for(IotCrossLineView crossLineView : crossLineViews){
                    crossLineView.setVisibility(View.GONE);
                }
                btnLeftBack.setVisibility(View.GONE);
                btnRightText.setVisibility(View.VISIBLE);
                btnRightText.setText(R.string.common_next);
                btnRightText.setEnabled(true);
                consoleLayout.setVisibility(View.GONE);
                lineContainLayout.setVisibility(View.VISIBLE);
                IotCrossLineView crossLineView = new IotCrossLineView(getContext())
                        .setCrossType(IotCrossLineView.CrossType.CrossNone)
                        .setEditable(true)
                        .setLineIndex(crossLineViews.size())
                        .setOnChangeListener(new IotCrossLineView.OnLineChangeListener() {
                            @Override
                            public void onProduceChange(int index) {
                                AppLogger.log("onProduceChange - lineIndex: " + index);
                                hasChanges = true;
                                btnRightText.setEnabled(true);
                            }

                            @Override
                            public void onTouchFocus(int index) {
                                AppLogger.log("onTouchFocus - lineIndex: " + index + " curFocusLineIndex: " + curFocusLineIndex);
                                // 更改选中
                                for (IotCrossLineView crossLineView : crossLineViews) {
                                    if (crossLineView.getLineIndex() == curFocusLineIndex) {
                                        crossLineView.setEditable(false);
                                        crossLineView.setHandleVisible(true);
                                        crossLineView.updateView();
                                        crossLineView.redraw();
                                    }
                                    if (crossLineView.getLineIndex() == index) {
                                        crossLineView.setEditable(true);
                                        crossLineView.setHandleVisible(false);
                                        crossLineView.updateView();
                                        crossLineView.redraw();
                                    }
                                }
                                curFocusLineIndex = index;
                                btnSettingLine.setEnabled(hasSelectedLine());
                                btnSettingLine.setVisibility(hasSelectedLine() ? View.VISIBLE : View.INVISIBLE);
                            }
                        }).setLineRect(lineRect)
                        .bindParent(lineContainLayout);
                crossLineView.setLineName(getString(R.string.device_settings_cross_line_with_param,crossLineView.getLineIndex()+1));
                crossLineView.redraw();
                lineContainLayout.addView(crossLineView);
                crossLineViews.add(crossLineView.getLineIndex(), crossLineView);
                curFocusLineIndex = crossLineView.getLineIndex();
                hasChanges = true;
                applyOpsGuide(OpsGuide.InspectAddLineGuide);
                break;
            }
            case SubtractCrossLine: {
                opsKeyStatus = OpsStatus.SubtractCrossLine;
                hasChanges = true;
                // Removes the selected line, clears the selection and renumbers the rest from 0 so
                // positions match indexes again: deleting index 1 of 0, 1, 2 turns the old 2 into
                // 1.
                IotCrossLineView itemView = getCurrentLineView();
                AppLogger.log("SubtractCrossLine - curFocusLineIndex: " + curFocusLineIndex + " itemView.getLineIndex(): " + itemView.getLineIndex());
                lineContainLayout.removeView(itemView);
                crossLineViews.remove(curFocusLineIndex);
                curFocusLineIndex = -1;
                int index = 0;
                for(IotCrossLineView view : crossLineViews){
                    view.setLineIndex(index++);
                }
                btnRightText.setEnabled(hasChanges);
                btnSubtractLine.setEnabled(crossLineViews.size() > 0);
                btnClearLine.setEnabled(crossLineViews.size() > 0 && true);
                btnSettingLine.setEnabled(hasSelectedLine());
                btnSettingLine.setVisibility(hasSelectedLine()?View.VISIBLE:View.INVISIBLE);
                break;
            }
            // Removes every view from the container before emptying the list; setting the change
            // flag lets the empty state be saved.
            case ClearCrossLine: {
                opsKeyStatus = OpsStatus.ClearCrossLine;
                hasChanges = true;
                curFocusLineIndex = -1;
                for (IotCrossLineView crossLineView : crossLineViews) {
                    lineContainLayout.removeView(crossLineView);
                }
                crossLineViews.clear();
                btnRightText.setEnabled(hasChanges);
                btnSubtractLine.setEnabled(false);
                btnClearLine.setEnabled(false);
                btnSettingLine.setVisibility(View.INVISIBLE);
                break;
            }
            // Hides every line, the selected one included, and the video area, then shows the name
            // and direction panel. A line still at CrossNone, as a new one is, starts with
            // CrossBoth checked.
            case EditCrossLine: {
                opsKeyStatus = OpsStatus.EditCrossLine;
                btnLeftBack.setVisibility(View.GONE);
                btnRightText.setText(R.string.common_complete);
                btnRightText.setEnabled(true);
                consoleLayout.setVisibility(View.GONE);
                videoContainLayout.setVisibility(View.GONE);
                lineEditLayout.setVisibility(View.VISIBLE);
                for (IotCrossLineView crossLineView : crossLineViews) {
                    if (crossLineView.getLineIndex() != curFocusLineIndex) {
                        crossLineView.setVisibility(View.GONE);
                    }
                }
                // Reached from the setting button, which needs a selection, or right after
                // AddCrossLine selected the new line.
                IotCrossLineView editLineView = getCurrentLineView();
                editLineView.setVisibility(View.GONE);
                curCrossType = editLineView.getCrossType();
                if(curCrossType == IotCrossLineView.CrossType.CrossNone){
                    curCrossType = IotCrossLineView.CrossType.CrossBoth;
                }
                AppLogger.log("EditCrossLine - editLineChoseCrossType: "+curCrossType);
                // This setText also reaches LineNameWatcher, so opening the panel marks the page
                // changed.
                lineNameEdit.setText(editLineView.getLineName());
                updateCrossTypeCheck(curCrossType);
                // The editing copy is added after 200 ms; from then on the direction buttons and
                // the Complete step act on this copy, not on the real line.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 编辑用的绊线副本，退出编辑时移除
                        editingLineView = new IotCrossLineView(getContext())
                                .setLineName(editLineView.getLineName())
                                .setCrossType(curCrossType)
                                .setEditable(true)
                                .setLineIndex(editLineView.getLineIndex())
                                .setLineRect(lineRect)
                                .bindParent(lineContainLayout);
                        editingLineView.redraw();
                        lineContainLayout.addView(editingLineView);
                        lineNameEdit.requestFocus();
                    }
                }, 200L);
                break;
            }
            // Closes the panel and resets the video area to the display size. After 200 ms it
            // copies the name and direction of the editing copy onto the selected line, leaves
            // that line editable with its handle hidden, shows the others non-editable, and
            // removes the copy.
            case SetEditCrossLine: {
                opsKeyStatus = OpsStatus.SetEditCrossLine;
                btnLeftBack.setVisibility(View.VISIBLE);
                btnRightText.setText(R.string.common_save);
                btnRightText.setEnabled(true);
                lineEditLayout.setVisibility(View.GONE);
                DisplayMetrics outMetrics = this.getResources().getDisplayMetrics();
                ViewGroup.LayoutParams layoutParams = videoContainLayout.getLayoutParams();
                layoutParams.width = outMetrics.widthPixels;
                layoutParams.height = outMetrics.heightPixels;
                videoContainLayout.setLayoutParams(layoutParams);
                editingLineView.setVisibility(View.GONE);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        consoleLayout.setVisibility(View.VISIBLE);
                        videoContainLayout.setVisibility(View.VISIBLE);
                        btnAddLine.setEnabled(true);
                        // Delete and clear are enabled outright, since the edited line means at
                        // least one line exists.
                        btnSubtractLine.setEnabled(true);
                        btnClearLine.setEnabled(true);
                        btnSettingLine.setEnabled(hasSelectedLine());
                        btnSettingLine.setVisibility(hasSelectedLine()?View.VISIBLE:View.INVISIBLE);
                        AppLogger.log("SetEditCrossLine - crossLineViewList: "+crossLineViews.size());
                        for(IotCrossLineView crossLineView : crossLineViews){
                            if(crossLineView.getLineIndex() == curFocusLineIndex){
                                crossLineView.setVisibility(View.VISIBLE);
                                crossLineView.setLineName(editingLineView.getLineName());
                                crossLineView.setCrossType(editingLineView.getCrossType());
                                crossLineView.setStatus(IotCrossLineView.Status.NormalLine);
                                crossLineView.setEditable(true);
                                crossLineView.setHandleVisible(false);
                                crossLineView.updateView();
                                crossLineView.redraw();
                            }else{
                                crossLineView.setVisibility(View.VISIBLE);
                                crossLineView.setEditable(false);
                                crossLineView.setHandleVisible(true);
                                crossLineView.updateView();
                                crossLineView.redraw();
                            }
                        }
                        // The copy is removed only after its values have been copied onto the real
                        // line.
                        lineContainLayout.removeView(editingLineView);
                    }
                },200L);
                break;
            }
        }
    }

    /**
     * Maps the stored direction code: 0 is A to B, 1 is B to A, and any other value is both ways.
     */
    IotCrossLineView.CrossType crossTypeFromValue(int value) {
        switch (value){
            case 0:
                return IotCrossLineView.CrossType.CrossAToB;
            case 1:
                return IotCrossLineView.CrossType.CrossBToA;
            default:
                return IotCrossLineView.CrossType.CrossBoth;
        }
    }
}
