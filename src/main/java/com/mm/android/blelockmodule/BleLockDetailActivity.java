/*
 * Shows the settings page for one Bluetooth lock, picked by the DEVICE_MAC intent extra, and keeps
 * that page in step with the lock's connection state. initPresenter loads the LockBean from the
 * lock manager and builds the BackgroundTask presenter. initViews then binds the connection bar
 * and fills each setting row, hiding most rows for shared locks or for locks that lack a
 * capability. Taps go through onClick: plain rows open child activities with the bean, while rows
 * guarded by the manager password first pass through the cipher dialog and onPasswordVerifyResult.
 * Connection results arrive in onSendProgress and bus events in onMessageEvent, which holds back
 * dialogs while the page is inactive and replays them later.
 */
package com.mm.android.blelockmodule;

import blecore.BleConnector;
import blecore.BleManager;
import blecore.BleConfig;
import callback.ResultCallback;

import ble.lock.LockProgressListener;

import app.host.AccountChecker;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import devicecontract.PlayReportHelper;

import utils.ActivityStack;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.blelockmodule.base.BaseManagerActivity;
import com.mm.android.blelockmodule.dialog.BottomMenuDialog;
import com.mm.android.blelockmodule.entity.bleEntity.LockBean;
import com.mm.android.blelockmodule.entity.bleEntity.ShareRnBean;
import com.mm.android.blelockmodule.p_alarmrecord.BleLockAlarmRecordActivity;
import com.mm.android.blelockmodule.p_autoClose.AutoCloseActivity;
import com.mm.android.blelockmodule.p_blekeylist.BleKeyListActivity;
import com.mm.android.blelockmodule.p_callRecord.BleLockCallRecordActivity;
import com.mm.android.blelockmodule.p_cloudUpgradeN.BleCloudUpgradeNActivity;
import com.mm.android.blelockmodule.p_combinedOpenDoor.CombinedOpenDoorActivity;
import com.mm.android.blelockmodule.p_deviceInfo.BleLockBaseInfoActivity;
import com.mm.android.blelockmodule.p_dialogActivity.QuitBlePowerDialogActivity;
import com.mm.android.blelockmodule.p_dialogActivity.ReconnectionBleActivity;
import com.mm.android.blelockmodule.p_infraredFace.InfraredFaceActivity;
import com.mm.android.blelockmodule.p_passwordReset.LockManagerPasswordResetActivity;
import com.mm.android.blelockmodule.p_summerTime.SummerTimeSettingActivity;
import com.mm.android.blelockmodule.p_unlockRecord.BleUnlockRecordActivity;
import com.mm.android.blelockmodule.p_useRecord.BleLockUseRecordActivity;
import com.mm.android.blelockmodule.p_volume.VolumeActivity;
import com.mm.android.blelockmodule.p_workmodel.BleLockWorkModelActivity;
import com.mm.android.blelockmodule.utils.AnimationUtils;
import com.mm.android.blelockmodule.view.widget.BleManagerCipherInputDialog;
import com.mm.android.business.ui.CommonItem;
import com.mm.android.blelockmodule.view.widget.CommonMenu4Lc;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.lc.config.api.ProjectName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ble.event.ActionParams;
import app.ble.event.BleActionEvent;
import app.ble.event.NotifyEvent;
import app.ble.event.PlainEvent;
import logging.AppLogger;

import bluetooth.BleHelper;

import Fk.LocalConfig;

import event.BaseEvent;

import java.util.ArrayList;

import devicepresenter.BackgroundTask;

import common.CurrentUserInfo;
import common.ProjectChecker;

import screen.ScreenUtils;

import json.JsonUtil;

public class BleLockDetailActivity<T> extends BaseManagerActivity<T> implements CommonTitle.OnTitleClickListener, View.OnClickListener,
        PlayReportHelper, BleManagerCipherInputDialog.CipherInputListener, LockProgressListener {

    /**
     * Snapshot of the lock being shown. It is reloaded from the lock manager in onResume,
     * onNewIntent and after a successful connect, so rows built earlier can reflect an older copy
     * until initViews runs again.
     */
    private LockBean lockBean;
    private static final String logTag = BleLockDetailActivity.class.getSimpleName();
    /**
     * One cached dialog shared by showResetDialog and showRemoveConfirmDialog. Whichever method
     * builds it first fixes its message and buttons, and the other method reuses that same
     * instance.
     */
    private LCAlertDialog alertDialog;
    private BackgroundTask presenter;
    private CommonItem sharedItem;
    /**
     * Cleared by a PlainEvent and set again by a NotifyEvent. While it is false, reconnect and
     * power-dialog requests are only recorded in the pending fields below instead of opening a
     * screen.
     */
    private boolean isActive = true;
    /**
     * Set when a reconnect request for this lock arrives while the page is inactive. The
     * NotifyEvent replay clears it and only refreshes the connection rows; it does not open
     * ReconnectionBleActivity.
     */
    private boolean pendingReconnect = false;
    private boolean pendingPowerDialog = false;
    /**
     * Error type saved with pendingPowerDialog, so the replayed QuitBlePowerDialogActivity gets
     * the same ble_error_type that the deferred event carried.
     */
    private int pendingErrorType = 0;
    private BleManagerCipherInputDialog cipherInputDialog;
    TextView connectStatusText;
    TextView connectCountdownText;
    TextView connectButtonText;
    /**
     * Selects the screen that onPasswordVerifyResult opens after the manager password succeeds: 0
     * is the password reset page, 1 the key list and 2 the work model page. onClick sets it just
     * before showing the cipher dialog.
     */
    private int pendingOperation = 0;
    /**
     * Read from the DEVICE_COME_FROM extra, with 0 as the default. When it is 1, exitPage also
     * disconnects the lock before finishing.
     */
    private int comeFrom = 0;
    private LinearLayout settingsLayout;
    private FrameLayout connectStatusBar;
    ImageView connectStatusIcon;
    /**
     * When false, the settings layout is animated back to offset 0 and the flag set true. This
     * happens on DISMISS_LOADING_VIEW_ACTION and in onNewIntent.
     */
    private boolean isHeaderVisible = true;
    private String deviceMac;

    /**
     * 分享模块
     */
    private void openShareModule() {
        // Loading is shown on the shared row, so sharedItem must already be bound by
        // setupSharedItem. Both callback paths hide it again.
        showLoading();
        // Shared, temporary-auth and family-manager locks open the share-detail page; owned locks
        // open the bind-detail page.
        String pageName = (lockBean.isShared() || lockBean.isTempAuth() || lockBean.isFamilyManager()) ? "ShareDeviceDetail" : "BindDeviceDetail";
        String url = "lc://common/startModule?mk=%s&mn=%s&extendParam=%s";
        ShareRnBean shareRnBean = new ShareRnBean();
        shareRnBean.deviceId = lockBean.getDeviceSN();
        // The three %s slots become the module key, the page name and the ShareRnBean as JSON. The
        // JSON carries only the device serial as deviceId.
        ActionHelper.doAction(this, String.format(url, "LCDeviceShare", pageName, JsonUtil.toJson(shareRnBean)), new Callback() {
            @Override
            public void onFail(String errorCode, String errorMsg) {
                hideLoading();
            }

            @Override
            public void onSuccess(Object o) {
                hideLoading();
            }
        });
    }

    /**
     * Builds and shows a bottom sheet from a caller-supplied menu list. The cancel button is
     * appended to that same list, so the list passed in is changed and should not be reused. Pass
     * -1 for title or message to leave that key out of the arguments.
     */
    private void showBottomMenu(int title, int message, boolean isMessageCenter, ArrayList<CommonMenu4Lc> menuInfo, BottomMenuDialog menuDialog) {
        CommonMenu4Lc cancelButton = new CommonMenu4Lc();
        cancelButton.setStringId(R.string.common_cancel);
        cancelButton.setTextSize(ScreenUtils.dp2px(this, 16f));
        cancelButton.setColorId(R.color.c40);
        cancelButton.setDrawId(R.drawable.ble_home_bottom_btn);
        cancelButton.setMargins(0,ScreenUtils.dp2px(this, 10f),0,0);
        menuInfo.add(cancelButton);
        Bundle bundle = new Bundle();
        if (title != -1) {
            bundle.putInt("TITLE", title);
        }
        if (message != -1) {
            bundle.putInt("MESSAGE", message);
            // MESSAGE_GRAVITY 3 is written only when a message is present and the caller asks for
            // it. Without a message the flag is ignored.
            if (isMessageCenter) {
                bundle.putInt("MESSAGE_GRAVITY", 3);
            }
        }
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", menuInfo);
        menuDialog.setArguments(bundle);
        // Auto-dismiss is turned on, so the sheet closes after any button, including the appended
        // cancel button, which has no handler in the click listeners here.
        menuDialog.setAutoDismiss(true);
        menuDialog.show(getSupportFragmentManager(), menuDialog.getClass().getSimpleName());
    }

    private void showDeleteDeviceMenu() {
        int MESSAGE = R.string.device_manager_delete_device_no_use;
        int TITLE = R.string.common_notice;
        ArrayList<CommonMenu4Lc> menuInfo;
        menuInfo = new ArrayList<>();
        CommonMenu4Lc item = new CommonMenu4Lc();
        // Shared locks label the action as remove, owned locks as delete. Either label leads to
        // the same presenter.deleteDevice call below.
        item.setStringId(lockBean.isShared()?
                R.string.device_manager_remove_device: R.string.device_manager_delete_device);
        item.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        item.setDrawId(R.drawable.ble_home_bottom_btn);
        menuInfo.add(item);
        BottomMenuDialog menuDialog = new BottomMenuDialog();
        menuDialog.setOnClickListener(new BottomMenuDialog.OnMenuClickListener() {
            @Override
            public void onItemClick(CommonMenu4Lc menuInfo) {
                if (menuInfo.getStringId() == R.string.device_manager_delete_device
                        || menuInfo.getStringId() == R.string.device_manager_remove_device) {
                    presenter.deleteDevice();
                }
            }
        });
        // For the message chosen above this comparison is false, so the message keeps the dialog's
        // default gravity.
        showBottomMenu(TITLE, MESSAGE, MESSAGE != R.string.device_manager_delete_device_no_use, menuInfo, menuDialog);
    }

    private void showRemoveDeviceMenu() {
        int TITLE = R.string.common_notice;
        int MESSAGE = R.string.device_manager_remove_device_no_use;
        ArrayList<CommonMenu4Lc> menuInfo = new ArrayList<>();
        CommonMenu4Lc item = new CommonMenu4Lc();
        item.setStringId(R.string.device_manager_remove_device);
        item.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        item.setDrawId(R.drawable.ble_home_bottom_btn);
        menuInfo.add(item);
        BottomMenuDialog menuDialog = new BottomMenuDialog();
        menuDialog.setOnClickListener(new BottomMenuDialog.OnMenuClickListener() {
            @Override
            public void onItemClick(CommonMenu4Lc menuInfo) {
                if (menuInfo.getStringId() == R.string.device_manager_remove_device) {
                    presenter.deleteDevice();
                }
            }
        });
        showBottomMenu(TITLE, MESSAGE, false, menuInfo, menuDialog);
    }

    private void bindHelpClick() {
        findViewById(R.id.read_me_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String url;
                // The help URL key depends on whether ProjectChecker matches the configured
                // project name. Both keys are looked up in the local config, and the result is
                // handed to the action dispatcher as a link.
                if (ProjectChecker.matches(LocalConfig.provider.getLocalConfig().getProjectName())) {
                    url = LocalConfig.provider.getLocalConfig().getUrlByType("bluetoothDeviceHelpDoc");
                } else {
                    url = LocalConfig.provider.getLocalConfig().getUrlByType("bleDeviceHelp");
                }
                ActionHelper.doAction(BleLockDetailActivity.this, url);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void showCipherInputDialog() {
        // The dialog is built once and reused on later taps. Because setCancelable(false) is set,
        // it goes away through cancel(), a successful password check or the dialog's own controls.
        if (cipherInputDialog == null) {
            cipherInputDialog = new BleManagerCipherInputDialog(this, R.string.ble_lock_detail_manager_password_title, R.string.ble_lock_detail_manager_password_content);
            cipherInputDialog.setCancelable(false);
        }
        cipherInputDialog.show(getSupportFragmentManager(), cipherInputDialog.getClass().getName());
    }

    /**
     * Used by back press and by onConfirmResult. The connection listener is unregistered before
     * finishing so that later progress callbacks no longer reach this activity.
     */
    private void exitPage() {
        BleConnector.unregister(this, lockBean.getDeviceMac(), this);
        // Only a page opened with DEVICE_COME_FROM equal to 1 drops the Bluetooth link on exit;
        // other callers leave the connection up.
        if (comeFrom == 1) {
            BleHelper.disconnect(this, lockBean.getDeviceMac());
        }
        finish();
    }

    @Override
    public void onPasswordEntered(int reason, String password) {
        // The entered password goes straight to the presenter. The outcome is then handled in
        // onPasswordVerifyResult, which acts only while the cipher dialog is still visible.
        presenter.verifyPassword(password);
    }

    public void setupDeleteItem() {
        TextView deleteTv = (TextView) findViewById(R.id.lock_delete_tv);
        // Shared, temporary-auth and family-manager locks label the button "remove" instead of
        // "delete". onClick picks the matching confirmation menu.
        if (lockBean.isSharedOrTempAuth() || lockBean.isFamilyManager()) {
            deleteTv.setText(R.string.device_manager_remove);
        } else {
            deleteTv.setText(R.string.common_delete);
        }
        deleteTv.setOnClickListener(this);
    }

    public void setupAlarmInfoItem() {
        CommonItem alarmInfo = (CommonItem) findViewById(R.id.lock_alarm_info_view);
        alarmInfo.setTitle(R.string.ble_lock_detail_alarm_info);
        alarmInfo.setSubVisible(true);
        alarmInfo.setOnClickListener(this);
        if (lockBean.isShared()) {
            alarmInfo.setVisibility(View.GONE);
        } else {
            alarmInfo.setVisibility(View.VISIBLE);
        }
    }

    public void setupSecretKeyItem() {
        CommonItem altCipher = (CommonItem) findViewById(R.id.lock_secret_key_view);
        altCipher.setTitle(R.string.ble_lock_detail_secret_key_manager);
        altCipher.setSubVisible(true);
        altCipher.setOnClickListener(this);
        if (lockBean.isShared()) {
            altCipher.setVisibility(View.GONE);
        } else {
            altCipher.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View createTitleView() {
        CommonTitle title = findViewById(R.id.title);
        title.initView(R.drawable.common_nav_back, 0, R.string.device_detail);
        title.setOnTitleClickListener(this);
        return title;
    }


    public void setupVolumeItem() {
        CommonItem settingVolume = (CommonItem) findViewById(R.id.lock_volume_view);
        settingVolume.setTitle(R.string.device_manager_volume_setting);
        settingVolume.setSubVisible(true);
        settingVolume.setOnClickListener(this);
        // Volume needs capability index 2. The row is hidden for shared locks or when the bean
        // lacks that capability.
        if (lockBean.isShared() || !lockBean.hasInquireCap(2)) {
            settingVolume.setVisibility(View.GONE);
        } else {
            settingVolume.setVisibility(View.VISIBLE);
        }
    }

    public void setupAutoCloseItem() {
        CommonItem autoLock = (CommonItem) findViewById(R.id.lock_auto_close_view);
        autoLock.setTitle(R.string.ble_lock_detail_auto_close);
        autoLock.setSubVisible(true);
        autoLock.setOnClickListener(this);
        // Auto close needs capability index 4. It is hidden for shared locks or when that
        // capability is missing.
        if (lockBean.isShared() || !lockBean.hasInquireCap(4)) {
            autoLock.setVisibility(View.GONE);
        } else {
            autoLock.setVisibility(View.VISIBLE);
        }
    }

    public void setupLockName() {
        ConstraintLayout lockInfoView = (ConstraintLayout) findViewById(R.id.lock_name_view);
        TextView lockNameTv = (TextView) findViewById(R.id.tv_lock_name);
        lockInfoView.setOnClickListener(this);
        lockNameTv.setText(lockBean.getDeviceName());
    }

    public void setupWorkModelItem() {
        CommonItem opMode = (CommonItem) findViewById(R.id.lock_work_model_view);
        opMode.setTitle(R.string.ble_lock_detail_work_model_setting);
        opMode.setSubVisible(true);
        opMode.setOnClickListener(this);
        if (lockBean.isShared()) {
            opMode.setVisibility(View.GONE);
        } else {
            opMode.setVisibility(View.VISIBLE);
        }
    }

    public void showResetDialog() {
        // Returns early if the cached dialog is already attached, so repeated failure callbacks do
        // not add the same fragment twice.
        if (alertDialog != null && alertDialog.isAdded()) {
            return;
        }
        if (alertDialog == null) {
            alertDialog = new LCAlertDialog.Builder(this).setTitle(R.string.common_notice)
                    .setMessage(R.string.ble_lock_remove_device_after_reset_tip).setPositiveButton(R.string.common_i_know, new LCAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int index, boolean isChecked) {

                        }
                    })
                    .create();
        }
        alertDialog.show(getSupportFragmentManager(), alertDialog.getClass().getName());
    }


    @Override
    public void hideLoading() {
        // Loading here means the spinner on the shared row. Before setupSharedItem has run,
        // sharedItem is still null.
        sharedItem.setLoadingVisible(false);
    }


    public void showRemoveConfirmDialog() {
        if (alertDialog != null && alertDialog.isAdded()) {
            return;
        }
        if (alertDialog == null) {
            // The negative button, labelled remove, runs presenter.deleteDevice. The positive
            // confirm button's handler is empty.
            alertDialog = new LCAlertDialog.Builder(this).setTitle(R.string.common_notice).setMessage(R.string.ble_lock_device_remove_tip)
                    .setNegativeButton(R.string.device_manager_remove_device, new LCAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int index, boolean isChecked) {
                            presenter.deleteDevice();
                        }
                    })
                    .setPositiveButton(R.string.common_confirm, new LCAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int index, boolean isChecked) {

                        }
                    })
                    .create();
        }
        alertDialog.show(getSupportFragmentManager(), alertDialog.getClass().getName());
    }

    /**
     * Order matters: any pending connect attempt is stopped before the link is dropped and the
     * helper released. Auto-connect is then turned off for this MAC so the manager does not
     * reconnect on its own.
     */
    @Override
    public void onDisconnectDevice() {
        BleHelper.stopConnect(this);
        BleManager.getLockManager().disconnect(lockBean.getDeviceMac());
        BleHelper.release(this);
        BleManager.getLockManager().setAutoConnect(lockBean.getDeviceMac(), false);
    }

    @Override
    public void onConfirmResult(int result) {
        // Only result 0 leaves the page; every other value is ignored.
        switch (result) {
            case 0:
                exitPage();
                break;
            default:
                break;
        }
    }

    void connectBle() {
        // If Bluetooth is off, the system enable prompt is launched with request 1000, and
        // onActivityResult retries the connect 200 units later if Bluetooth is then on.
        if (BleHelper.isBluetoothEnabled(this)) {
            updateConnectUi(LockMainNActivity.UpdateUiTargetE.UTBleConnectDoing, null);
            // Each tick's Long value goes to the countdown label. The UTBleConnectDoing branch has
            // already set the first text to "15s".
            CurrentUserInfo.startCountdown(14, new ResultCallback<Long>() {
                @Override
                public void onResult(Long time) {
                    updateConnectUi(LockMainNActivity.UpdateUiTargetE.UTBleConnectCountdown, time);
                }
            });
            // The manager records a user-started connect and sets status 1 for this MAC before the
            // connect call. A later success in onSendProgress writes 2, and the reset path writes
            // 0.
            BleManager.getConnectManager().setUserConnect(true, lockBean.getDeviceMac());
            BleManager.getLockManager().updateConnectStatus(lockBean.getDeviceMac(), 1);

            // This activity is passed as the progress listener, so the result comes back through
            // onSendProgress.
            BleConnector.connect(this, lockBean.getDeviceMac(), lockBean.getDeviceSN(), this);
        } else {
            Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBTIntent, 1000);
        }
    }

    @Override
    public void showLoading() {
        sharedItem.setLoadingVisible(true);
    }

    public void setupPasswordItem() {
        CommonItem opPwd = (CommonItem) findViewById(R.id.lock_manager_password_view);
        opPwd.setTitle(R.string.ble_lock_detail_manager_password_setting);
        opPwd.setSubVisible(true);
        opPwd.setOnClickListener(this);
        if (lockBean.isShared()) {
            opPwd.setVisibility(View.GONE);
        } else {
            opPwd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
    }

    /**
     * Drives the connection bar from one target state. Success and failure stop the countdown,
     * swap the status icon, and show the retry button only on failure.
     */
    void updateConnectUi(@NonNull LockMainNActivity.UpdateUiTargetE target, Object o) {
        switch (target) {
            case UTBleConnectDoing:
                connectStatusIcon.setVisibility(View.GONE);
                connectCountdownText.setVisibility(View.VISIBLE);
                connectCountdownText.setText("15s");
                connectButtonText.setVisibility(View.GONE);
                connectStatusText.setTextColor(ContextCompat.getColor(this, R.color.c40));
                connectStatusText.setText(R.string.ble_lock_connecting_status_hint);
                break;
            case UTBleConnectSuccess:
                CurrentUserInfo.stopCountdown();
                connectStatusIcon.setVisibility(View.VISIBLE);
                connectStatusIcon.setImageResource(R.drawable.common_listicon_ok);
                connectCountdownText.setVisibility(View.GONE);
                connectButtonText.setVisibility(View.GONE);
                connectStatusText.setTextColor(ContextCompat.getColor(this, R.color.c80));
                connectStatusText.setText(R.string.ble_lock_connected_success);
                // There is no UTLockWorkMode case in this switch, so this nested call changes
                // nothing here.
                updateConnectUi(LockMainNActivity.UpdateUiTargetE.UTLockWorkMode, null);
                break;
            case UTBleConnectFailed:
                CurrentUserInfo.stopCountdown();
                connectStatusIcon.setVisibility(View.VISIBLE);
                connectStatusIcon.setImageResource(R.drawable.common_listicon_attention);
                connectCountdownText.setVisibility(View.GONE);
                connectButtonText.setVisibility(View.VISIBLE);
                connectStatusText.setTextColor(ContextCompat.getColor(this, R.color.c30));
                connectStatusText.setText(R.string.ble_lock_connected_fail);
                break;
            case UTBleConnectCountdown:
                // For this target, o must be a non-null Long, since it is unboxed in the
                // comparison. For example 7 shows "7s", while 0 or less hides the label.
                Long number = (Long) o;
                if (number > 0) {
                    connectCountdownText.setText(number + "s");
                } else {
                    connectCountdownText.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void cancel() {
        // Also called when a DISMISS_LOADING_VIEW_ACTION for this lock arrives. It dismisses the
        // password dialog if it was ever created.
        if (cipherInputDialog != null) {
            cipherInputDialog.dismiss();
        }
    }

    @Override
    public void onSendProgress(String deviceId, int errorCode, int pwdType) {
        // Ignores callbacks for other locks and any that arrive once the activity is finishing.
        if (!isFinishing() && lockBean.getDeviceMac().equals(deviceId)) {
            if (errorCode == 0) {

                BleManager.getLockManager().updateConnectStatus(deviceId, 2);
                AppLogger.info("connectDeviceResultListener", deviceId + "蓝牙连接成功");

                // The bean is fetched again after the status write, so the rebuilt rows use the
                // manager's current copy, for example now counting as connected.
                lockBean = BleManager.getLockManager().getLockBean(lockBean.getDeviceMac());
                connectStatusBar.setVisibility(View.GONE);
                initViews();
            } else {
                AppLogger.info("connectDeviceResultListener", deviceId + "蓝牙连接失败");
                refreshConnectionState();
                // The top activity's simple class name is compared with this class's name, so the
                // reset or remove dialog appears only while this page is in front.
                String classname = ActivityStack.getTopActivity().getClass().getSimpleName();
                // Error 1004 or the global deviceReset flag means the lock is treated as reset:
                // its status is set to 0, it is removed from the connect manager, and a shared
                // lock gets the remove prompt while an owned one gets the reset notice.
                if ((errorCode == 1004 || BleConfig.deviceReset) && TextUtils.equals(classname, "BleLockDetailActivity")) {
                    BleManager.getLockManager().updateConnectStatus(deviceId, 0);
                    BleManager.getConnectManager().removeDevice(deviceId);
                    if (lockBean.isShared()) {
                        showRemoveConfirmDialog();
                    } else {
                        showResetDialog();
                    }
                }
                AppLogger.info("connectDeviceResultListener", deviceId + "蓝牙连接失败");
            }
        }
    }

    public void setupOperatingRecordItem() {
        CommonItem opHisLock = (CommonItem) findViewById(R.id.lock_operating_record_view);
        opHisLock.setTitle(R.string.ble_lock_detail_operating_record);
        opHisLock.setSubVisible(true);
        opHisLock.setOnClickListener(this);
        if (lockBean.isShared()) {
            opHisLock.setVisibility(View.GONE);
        } else {
            opHisLock.setVisibility(View.VISIBLE);
        }
    }

    public void setupCombinedOpenDoorItem() {
        CommonItem compositeOpened = (CommonItem) findViewById(R.id.lock_combined_open_door_view);
        compositeOpened.setTitle(R.string.ble_lock_detail_combined_open_door);
        compositeOpened.setSubVisible(true);
        compositeOpened.setOnClickListener(this);
        // Combined open door needs capability index 1. It is hidden for shared locks or without
        // that capability.
        if (lockBean.isShared() || !lockBean.hasInquireCap(1)) {
            compositeOpened.setVisibility(View.GONE);
        } else {
            compositeOpened.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_lock_detail;
    }

    public void setupCallRecordItem() {
        CommonItem vdHisLock = (CommonItem) findViewById(R.id.lock_call_record_view);
        vdHisLock.setTitle(R.string.device_manager_call_record);
        vdHisLock.setSubVisible(true);
        vdHisLock.setOnClickListener(this);
        if (lockBean.isShared()) {
            vdHisLock.setVisibility(View.GONE);
        } else {
            vdHisLock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateVersionItem() {
        CommonItem deviceVersion = (CommonItem) findViewById(R.id.lock_version_view);
        // Both the title and, when present, the version text are capped at 8 ems so long versions
        // do not crowd the row.
        deviceVersion.getTittle().setMaxEms(8);
        deviceVersion.setTitle(R.string.device_manager_program_version);
        deviceVersion.setSubVisible(true);
        // With no update info or an empty software version, it asks the presenter for the version
        // and leaves the name empty. Otherwise it shows the version and, when connected, checks
        // for a newer one.
        if (lockBean.getLockUpdateInfo() == null || TextUtils.isEmpty(lockBean.getLockUpdateInfo().getSWVersion())) {
            AppLogger.info(logTag, "bleTest 无版本号信息，去查询信息！！！！！");
            presenter.queryVersionInfo();
        } else {
            if (deviceVersion.getNameTv() != null){
                deviceVersion.getNameTv().setMaxEms(8);
            }
            deviceVersion.setName(lockBean.getLockUpdateInfo().getSWVersion());
            deviceVersion.setNameRedTipVisible(lockBean.getLockUpdateInfo().isHasNewVersion() && !lockBean.isShared());
            if (presenter.isConnected(lockBean)) {
                presenter.checkNewVersion(lockBean.getDeviceMac());
            }
        }

        // This block runs after the one above, so for shared or disconnected locks it overrides
        // it: the chevron, click handler and red tip are all turned off. That means a new-version
        // tip shows only for a connected, owned lock.
        if (lockBean.isShared() || !presenter.isConnected(lockBean)) {
            deviceVersion.setSubVisible(false);
            deviceVersion.setOnClickListener(null);
            deviceVersion.setNameRedTipVisible(false);
        } else {
            deviceVersion.setSubVisible(true);
            deviceVersion.setOnClickListener(this);
        }
    }

    @Override
    public void initPresenter() {
        Intent intent = getIntent();
        deviceMac = intent.getStringExtra("DEVICE_MAC");
        // lockBean is null when the manager has no bean for this MAC. initViews then returns
        // early, but the presenter is still built with the null bean.
        lockBean = BleManager.getLockManager().getLockBean(deviceMac);
        comeFrom = intent.getIntExtra("DEVICE_COME_FROM", 0);
        presenter = new BackgroundTask(this, lockBean, comeFrom);
    }

    @Override
    protected void initViews() {
        // With no bean nothing is bound, which leaves the connection views and sharedItem null for
        // later callers.
        if (lockBean == null) {
            return;
        }
        settingsLayout = findViewById(R.id.device_settings_layout);
        connectStatusIcon = (ImageView) findViewById(R.id.bleConnectStatusIv);
        connectStatusText = (TextView) findViewById(R.id.bleConnectStatusTv);
        connectCountdownText = (TextView) findViewById(R.id.bleConnectCountdownTv);
        connectButtonText = (TextView) findViewById(R.id.bleConnectBtnTv);
        connectStatusBar = (FrameLayout) findViewById(R.id.bleConnectStatusBarLayout);
        // The retry text in the connection bar starts a new connect attempt through connectBle.
        connectButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                connectBle();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        connectStatusBar.setVisibility(View.GONE);
        // This must follow the findViewById calls above, because refreshConnectionState writes to
        // connectStatusBar and the status text views.
        refreshConnectionState();

        setupLockName();
        updateVersionItem();
        setupSecretKeyItem();
        setupWorkModelItem();
        setupCombinedOpenDoorItem();
        setupAutoCloseItem();
        setupInfraredFaceItem();
        setupVolumeItem();
        setupPasswordItem();
        setupUnlockRecordItem();
        setupCallRecordItem();
        setupOperatingRecordItem();
        setupAlarmInfoItem();
        setupSummerTimeItem();
        // setupSharedItem binds sharedItem, which showLoading, hideLoading and setSharedStatus
        // write to, and which the shared row's tap relies on.
        setupSharedItem();
        setupDeleteItem();

        bindHelpClick();
    }

    public void setupInfraredFaceItem() {
        CommonItem human = (CommonItem) findViewById(R.id.lock_infrared_face_view);
        human.setTitle(R.string.ble_lock_detail_infrared_face);
        human.setSubVisible(true);
        human.setOnClickListener(this);
        // Infrared face needs capability index 0. It is hidden for shared locks or without that
        // capability.
        if (lockBean.isShared() || !lockBean.hasInquireCap(0)) {
            human.setVisibility(View.GONE);
        } else {
            human.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1004 comes back from the base-info and upgrade pages. All rows are rebuilt,
        // since the name or version may have changed.
        if (requestCode == 1004) {
            initViews();
        } else if (requestCode == 1000) {
            // The Bluetooth state is checked again after a 200 delay posted on a view, not at once
            // when the result arrives. A connect is tried only if Bluetooth is now on.
            connectStatusText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean success = BleHelper.isBluetoothEnabled(BleLockDetailActivity.this);
                    if (success) {
                        connectBle();
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lock_name_view) {
            Intent mIntent = new Intent(this, BleLockBaseInfoActivity.class);
            mIntent.putExtra("DEVICE_MAC", lockBean.getDeviceMac());
            startActivityForResult(mIntent, 1004);
        } else if (id == R.id.lock_version_view) {
            Intent updateIntent = new Intent(this, BleCloudUpgradeNActivity.class);
            updateIntent.putExtra("DEVICE_MAC", lockBean.getDeviceMac());
            startActivityForResult(updateIntent, 1004);
        } else if (id == R.id.lock_secret_key_view) {
            // Key management, work model and manager password rows are all guarded by the manager
            // password. pendingOperation records which target to open once the password is
            // verified.
            pendingOperation = 1;
            showCipherInputDialog();
        } else if (id == R.id.lock_work_model_view) {
            pendingOperation = 2;
            showCipherInputDialog();
        } else if (id == R.id.lock_manager_password_view) {
            pendingOperation = 0;
            showCipherInputDialog();
        } else if (id == R.id.lock_combined_open_door_view) {
            Intent openIntent = new Intent(this, CombinedOpenDoorActivity.class);
            openIntent.putExtra("intent_lock_bean", lockBean);
            startActivity(openIntent);
        } else if (id == R.id.lock_auto_close_view) {
            Intent autoLocIntent = new Intent(this, AutoCloseActivity.class);
            autoLocIntent.putExtra("intent_lock_bean", lockBean);
            startActivity(autoLocIntent);
        } else if (id == R.id.lock_infrared_face_view) {
            Intent humanIntent = new Intent(this, InfraredFaceActivity.class);
            humanIntent.putExtra("intent_lock_bean", lockBean);
            startActivity(humanIntent);
        } else if (id == R.id.lock_volume_view) {
            Intent volumeIntent = new Intent(this, VolumeActivity.class);
            volumeIntent.putExtra("intent_lock_bean", lockBean);
            startActivity(volumeIntent);
        } else if (id == R.id.lock_unlock_record_view) {
            Intent unlockIntent = new Intent(this, BleUnlockRecordActivity.class);
            unlockIntent.putExtra("intent_lock_bean", lockBean);
            startActivity(unlockIntent);
        } else if (id == R.id.lock_call_record_view) {

            Intent visHisLockIntent = new Intent(this, BleLockCallRecordActivity.class);
            visHisLockIntent.putExtra("intent_lock_bean", lockBean);
            startActivity(visHisLockIntent);
        } else if (id == R.id.lock_operating_record_view) {
            Intent ophisLockIntent = new Intent(this, BleLockUseRecordActivity.class);
            ophisLockIntent.putExtra("intent_lock_bean", lockBean);
            startActivity(ophisLockIntent);
        } else if (id == R.id.lock_alarm_info_view) {
            Intent opHisLockIntent = new Intent(this, BleLockAlarmRecordActivity.class);
            opHisLockIntent.putExtra("intent_lock_bean", lockBean);
            startActivity(opHisLockIntent);
        } else if (id == R.id.lock_summer_time_view) {
            Intent opHisLockIntent = new Intent(this, SummerTimeSettingActivity.class);
            opHisLockIntent.putExtra("intent_lock_bean", lockBean);
            startActivity(opHisLockIntent);
        } else if (id == R.id.lock_shared_view) {
            // Under the lc project name the share module is opened by URL. Otherwise the account
            // service opens share detail for shared or family-manager locks and the share page for
            // owned locks.
            if (LocalConfig.provider.getLocalConfig().getProjectName() == ProjectName.lc) {
                openShareModule();
            } else {
                startShareRequest(!lockBean.isShared() && !lockBean.isFamilyManager() ? false : true);
            }
        } else if (id == R.id.lock_delete_tv) {
            // Non-shared locks whose user is not a family manager get the delete menu; everyone
            // else gets the remove menu. Both menus end in presenter.deleteDevice.
            if (!presenter.isSharedDevice() && !lockBean.isFamilyManager()) {
                showDeleteDeviceMenu();
            } else {
                showRemoveDeviceMenu();
            }
        }
        // Every click, whatever row it hits, is reported to the analytics click tracker after it
        // has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof BleActionEvent) {
            BleActionEvent bleActionEvent = (BleActionEvent) event;
            String actions = event.getCode();
            // Each branch acts only when the event's ble_mac_address matches this lock's MAC.
            // Events for other locks pass through with no effect.
            if (BleActionEvent.SHOW_LOADING_VIEW_ACTION.equals(actions)) {
                BaseBundle bundle = bleActionEvent.getBundle();
                String bleMacAddress = bundle.getString("ble_mac_address");
                int type = bundle.getInt("ble_error_type", 0);
                AppLogger.info(logTag, "bleTest 收到EventBus推送的退出权限通知，比对是否统一蓝牙地址");
                // While inactive, the request is only remembered and is replayed on NotifyEvent.
                // Only requests for this lock's MAC are deferred, and the replay uses this lock's
                // own MAC.
                if (!isActive && this.lockBean.getDeviceMac().equals(bleMacAddress)) {
                    pendingErrorType = type;
                    pendingPowerDialog = true;
                    return;
                }
                if (this.lockBean.getDeviceMac().equals(bleMacAddress)) {
                    // When active, the power dialog opens at once with the event's MAC and error
                    // type, which defaults to 0 when the bundle has none.
                    Intent intent = new Intent(this, QuitBlePowerDialogActivity.class);
                    intent.putExtra("intent_ble_reconnection_mac_address", bleMacAddress);
                    intent.putExtra("intent_ble_error_dialog_type", type);
                    startActivity(intent);
                    return;
                }
            } else if (BleActionEvent.DISMISS_LOADING_VIEW_ACTION.equals(actions)) {
                String bleMacAddress = ((BleActionEvent) event).getBundle().getString("ble_mac_address");
                if (this.lockBean.getDeviceMac().equals(bleMacAddress)) {
                    cancel();
                    // The connecting flag is cleared before the UI refresh, so
                    // refreshConnectionState reads the state after the attempt ended.
                    BleConnector.setConnecting(this, bleMacAddress, false);
                    refreshConnectionState();
                    if (!isHeaderVisible) {
                        AnimationUtils.animateTo(settingsLayout, ScreenUtils.dp2px(this, 0), 500);
                        isHeaderVisible = true;
                    }
                }
            } else if (BleActionEvent.RECONNECTION_BLE_SUCCESS.equals(actions)) {
                String bleMacAddress = ((BleActionEvent) event).getBundle().getString("ble_mac_address");
                if (this.lockBean.getDeviceMac().equals(bleMacAddress)) {
                    BleConnector.setConnecting(this, bleMacAddress, false);
                    initViews();
                    return;
                }
            } else if (BleActionEvent.RECONNECTION_BLE_OTHER_PAGE.equals(actions)) {
                String bleMacAddress = ((BleActionEvent) event).getBundle().getString("ble_mac_address");
                // Unlike the other branches, this one also acts when lockBean is null.
                if (lockBean == null || TextUtils.equals(lockBean.getDeviceMac(), bleMacAddress)) {
                    if (!isActive) {
                        pendingReconnect = true;
                        return;
                    }
                    refreshConnectionState();
                    Intent intent = new Intent(this, ReconnectionBleActivity.class);
                    intent.putExtra("intent_ble_reconnection_mac_address", bleMacAddress);
                    startActivity(intent);
                    return;
                }
            }
        } else if (event instanceof ActionParams) {
            ActionParams params = (ActionParams) event;
            if (TextUtils.equals(presenter.getDeviceId(), params.second)) {
                String state = params.first;
                // Only share-count updates whose second value equals this device's id are applied.
                // A first value of "0" is shown as the localized "no" text, and any other value is
                // shown as is.
                setSharedStatus(TextUtils.equals("0", state) ? getString(R.string.common_no) : state);
            }

        } else if (event instanceof NotifyEvent) {
            // When both flags are pending, the reconnect refresh wins and returns early.
            // pendingPowerDialog then stays set until the next NotifyEvent.
            isActive = true;
            if (pendingReconnect) {
                pendingReconnect = false;
                refreshConnectionState();
                return;
            }
            if (pendingPowerDialog) {
                pendingPowerDialog = false;
                Intent iPower = new Intent(this, QuitBlePowerDialogActivity.class);
                iPower.putExtra("intent_ble_reconnection_mac_address", this.lockBean.getDeviceMac());
                iPower.putExtra("intent_ble_error_dialog_type", this.pendingErrorType);
                startActivity(iPower);
                return;
            }
        } else if (event instanceof PlainEvent) {
            isActive = false;
            // Going inactive marks an online bean as status 0 and stops any connect attempt before
            // the rows are refreshed.
            if (this.lockBean.isOnline()) {
                this.lockBean.setConnectStatus(0);
                BleHelper.stopConnect(this);
            }
            refreshConnectionState();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        deviceMac = intent.getStringExtra("DEVICE_MAC");
        // The bean is replaced from the new intent's MAC before anything else reads it.
        lockBean = BleManager.getLockManager().getLockBean(deviceMac);
        int onPageType = intent.getIntExtra("intent_come_from_ble_power_page", 0);
        AppLogger.info(logTag, "bleTest 页面跳转到最上层，此时获取到的onPageType ==" + onPageType);
        // A value of 1 from the power page reopens the password dialog and skips the refresh and
        // header restore below.
        if (onPageType == 1) {
            showCipherInputDialog();
            return;
        }
        refreshConnectionState();
        if (!isHeaderVisible) {
            AnimationUtils.animateTo(settingsLayout, ScreenUtils.dp2px(this, 0), 500);
            isHeaderVisible = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page state 0 is set on each resume; onPasswordVerifyResult sets 1 just before opening a
        // protected child page.
        BleManager.getLockManager().setPageState(0);
        if (lockBean != null) {
            // Refreshes the snapshot so a lock changed on a child page is read fresh; the rows
            // themselves are not rebuilt here.
            lockBean = BleManager.getLockManager().getLockBean(lockBean.getDeviceMac());
        }
    }

    public void refreshConnectionState() {
        LinearLayout infoLayout = findViewById(R.id.lock_connected_info);
        // Both branches hide connectStatusBar. The connected-info block is visible only while the
        // presenter reports the lock connected, and the version row is updated afterwards because
        // its clickability depends on the same check.
        if (presenter.isConnected(lockBean)) {
            infoLayout.setVisibility(View.VISIBLE);
            connectStatusBar.setVisibility(View.GONE);
            updateConnectUi(LockMainNActivity.UpdateUiTargetE.UTBleConnectSuccess, null);
        } else {
            infoLayout.setVisibility(View.GONE);
            connectStatusBar.setVisibility(View.GONE);
            updateConnectUi(LockMainNActivity.UpdateUiTargetE.UTBleConnectFailed, null);
        }
        updateVersionItem();
    }

    @Override
    public void setSharedStatus(String shareCountInfo) {
        sharedItem.setName(shareCountInfo);
    }

    public void setupSharedItem() {
        sharedItem = (CommonItem) findViewById(R.id.lock_shared_view);
        sharedItem.setTitle(R.string.mobile_common_device_share);
        // Temporary-auth users see no chevron on the share row. The name starts empty until a
        // share count is set.
        sharedItem.setSubVisible(!lockBean.isTempAuth());
        sharedItem.setOnClickListener(this);
        sharedItem.setName("");
        sharedItem.setItemEnable(true);
        if (lockBean.isShared() || lockBean.isFamilyManager()) {
            sharedItem.setTitle(R.string.device_manager_share_detail);
        } else {
            sharedItem.setTitle(R.string.mobile_common_device_share);
            // Only owned locks ask for a share count. It appears once setSharedStatus is called or
            // a matching ActionParams event arrives.
            presenter.queryShareCount();
        }
        sharedItem.setOnClickListener(this);
    }

    void startShareRequest(boolean jumpDetail) {
        if (jumpDetail) {
            AccountChecker.instance.getService().openShareDetail(lockBean.getDeviceSN(), "0", "",
                    "", this, null, true, lockBean.getDeviceModelName());
        } else {
            AccountChecker.instance.getService().openDeviceShare(lockBean.getDeviceSN(), "0", "",
                    "", true, this, lockBean.getDeviceModelName());
        }
    }

    public void setupSummerTimeItem() {
        CommonItem summerTime = (CommonItem) findViewById(R.id.lock_summer_time_view);
        summerTime.setTitle(R.string.device_settings_time_zone_setting);
        // Hidden for shared locks and under the lc project; the click listener is attached only in
        // the visible branch.
        if (lockBean.isShared() || LocalConfig.provider.getLocalConfig().getProjectName() == ProjectName.lc) {
            summerTime.setVisibility(View.GONE);
            summerTime.setSubVisible(false);
            summerTime.setEnabled(false);
        } else {
            summerTime.setVisibility(View.VISIBLE);
            summerTime.setSubVisible(true);
            summerTime.setOnClickListener(this);
        }
    }

    @Override
    protected void onViewsCreated() {

    }

    @Override
    public void onPasswordVerifyResult(int result) {
        // Results that arrive after the dialog was closed are dropped, so a late reply cannot open
        // a page.
        if (cipherInputDialog != null && cipherInputDialog.isVisible()) {
            if (result == 0) {
                cipherInputDialog.dismiss();
                BleManager.getLockManager().setPageState(1);
                if (pendingOperation == 0) {
                    Intent opPwdIntent = new Intent(this, LockManagerPasswordResetActivity.class);
                    opPwdIntent.putExtra("intent_lock_bean", lockBean);
                    startActivity(opPwdIntent);
                } else if (pendingOperation == 1) {
                    Intent altCipherIntent = new Intent(this, BleKeyListActivity.class);
                    altCipherIntent.putExtra("intent_lock_bean", lockBean);
                    startActivity(altCipherIntent);
                } else if (pendingOperation == 2) {
                    Intent opModelIntent = new Intent(this, BleLockWorkModelActivity.class);
                    opModelIntent.putExtra("intent_lock_bean", lockBean);
                    startActivity(opModelIntent);
                }
                return;
            } else {
                int message = R.string.ble_lock_detail_manager_password_error;
                // Results 2 and 4 both show the locked-out message and 3 the login message. Any
                // other non-zero result keeps the generic wrong-password text.
                switch (result) {
                    case 2:
                        message = R.string.ble_lock_detail_manager_password_error_lock;
                        break;
                    case 3:
                        message = R.string.ble_lock_detail_manager_password_error_login;
                        break;
                    case 4:
                        message = R.string.ble_lock_detail_manager_password_error_lock;
                        break;
                }
                cipherInputDialog.showError(message);
            }
        }
    }


    public void setupUnlockRecordItem() {
        CommonItem unlockRecord = (CommonItem) findViewById(R.id.lock_unlock_record_view);
        unlockRecord.setTitle(R.string.ble_lock_unlock_record_title);
        unlockRecord.setSubVisible(true);
        unlockRecord.setOnClickListener(this);
        // Like the other record rows, unlock records are hidden for shared locks and otherwise
        // shown and clickable.
        if (lockBean.isShared()) {
            unlockRecord.setVisibility(View.GONE);
        } else {
            unlockRecord.setVisibility(View.VISIBLE);
        }
    }
}
