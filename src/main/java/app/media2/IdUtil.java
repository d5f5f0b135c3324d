/*
 * Supplies the play, record-download and settings pages with stream and record keys, password
 * dialogs, auto-hide timers for toolbars and thumbnails, popup lookup, a network check and small
 * value conversions. Device facts come from ProviderLocator's device cache, and a device missing
 * from the cache falls back to false, 0 or its serial number. Password dialogs are found,
 * retargeted to a window index and dismissed through BehaviorUtils. The two hide timers are
 * messages on a Handler that the caller owns, and each post first removes the pending message of
 * its code so that only the latest delay counts. The class holds no state and every member is
 * static.
 */
package app.media2;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lc.stl.util.NetworkUtil;

import download.DownloadService;
import playback.PlaybackNetworkCallback;

import app.device4.PasswordManager;
import app.provider.ProviderLocator;

import com.lc.videoview.LCChannel;
import com.lc.videoview.LCVideoView;
import com.lc.videoview.PlayCamera;
import com.lc.videoview.PlaySource;
import com.lc.videoview.command.CalreRioCamera;
import com.media.lcmediauicomponent.entity.Direction;
import com.media.lcmediauicomponent.entity.PtzReqParams;
import com.mm.android.unifiedapimodule.entity.device.DHResolutionsElement;
import camera.DeviceCamera;
import java.util.List;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog;
import com.mm.lc.baseplaymodule.utils.BehaviorUtils;

import logging.AppLogger;

/**
 * 录像播放与下载的密钥：设备自定义加密的判断、由设备密码得出的码流密钥、设备本地录像的密钥。
 */
public final class IdUtil {

    /**
     * No instances; all members are called statically.
     */
    private IdUtil() {
    }

    /** 设备以自定义密码加密码流（缓存的设备 encryptMode 为 custom）；未缓存的设备不算。 */
    public static boolean isEncryptDevice(String deviceId) {
        // Reads only the local device cache, so a device that is not cached counts as not
        // encrypted.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        // Example: encryptMode 0 gives false and encryptMode 1 gives true; a null device gives
        // false without reading any mode.
        return device != null && device.getEncryptModeIntValue() == 1;
    }

    /** 码流密钥：设备密码；没有密码的设备以序列号为密钥。 */
    public static String getEncryptKey(String devicePassword, String deviceId) {
        // TextUtils.isEmpty treats null and an empty password alike. Example: password null and
        // deviceId "ABC" give "ABC".
        return TextUtils.isEmpty(devicePassword) ? deviceId : devicePassword;
    }

    /**
     * 设备 SD 卡录像的密钥：码流不加密的通道用序列号；加密的用用户为设备存过的密码，没有则用设备密码得出的密钥。
     */
    public static String getLocalRecordKey(DHChannel channel, DHDevice device) {
        // A channel whose stream is not encrypted always gets the serial number, even when the
        // user has saved a password for the device.
        if (!channel.isStreamEncrypt()) {
            return device.getDeviceId();
        }
        // The password the user saved for the device is checked first, so it takes precedence over
        // the device password.
        String saved = PasswordManager.obtainInstance().getPassword(device.getDeviceId());
        // The fallback order is saved password, then device password, then serial number. Example:
        // saved and device passwords both empty give the device id.
        return TextUtils.isEmpty(saved) ? getEncryptKey(device.getDevicePassword(), device.getDeviceId()) : saved;
    }

    /** 播放页的横竖屏请求（ActivityInfo.SCREEN_ORIENTATION_*）；转屏本身不带动画。 */
    public static void requestOrientation(Activity activity, int orientation, boolean animated) {
        activity.setRequestedOrientation(orientation);
    }

    public static boolean isLandscape(Activity activity) {
        // Reads the configuration currently applied, so right after requestOrientation it can
        // still report the old orientation until the configuration change arrives.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** 码流加密的密码框：已弹出的框改由该窗口使用，否则新弹一个。 */
    public static void showEncryptDialog(FragmentActivity activity, VideoEncryptInputDialog.PasswordInputListener listener,
                                         int winIndex, boolean isLive, boolean isCloud, int cameraType) {
        BehaviorUtils.showEncryptDialog(activity, listener, winIndex, false);
    }

    /** 同上；errorCode 非空时为解密失败后重新输入 */
    public static void showEncryptDialog(FragmentActivity activity, VideoEncryptInputDialog.PasswordInputListener listener,
                                         int winIndex, boolean isLive, boolean isCloud, int cameraType, String errorCode) {
        // A non-empty errorCode becomes the retry flag. Null or "" means a first entry, and any
        // code such as "5" means re-entry after a failed decrypt.
        BehaviorUtils.showEncryptDialog(activity, listener, winIndex, false, !TextUtils.isEmpty(errorCode));
    }

    public static VideoEncryptInputDialog getEncryptDialog(FragmentActivity activity) {
        // May return null; showPasswordDialog below checks for that case.
        return BehaviorUtils.findPasswordDialog(activity);
    }

    /** 设备密码出错：弹出的密码框改由该窗口使用，并显示出错提示。 */
    public static void showPasswordDialog(FragmentActivity activity, int winIndex, int tipRes, boolean isLive, boolean isCloud) {
        VideoEncryptInputDialog dialog = BehaviorUtils.findPasswordDialog(activity);
        // When no dialog is found the call does nothing: this method only retargets and annotates
        // an existing dialog and never opens one.
        if (dialog != null) {
            dialog.setWinId(winIndex);
            dialog.showErrorTip(tipRes);
        }
    }

    /** 记录窗口收到的码流字节数（type：p2pLive 实时、p2pRecord 录像）。 */
    public static void reportReceivedData(String type, int winIndex, LCVideoView videoView, int byteCount) {
        // The count only goes to the app log, one line per call; nothing is added up here.
        AppLogger.record("MediaPlayDataStatisticsUtil", type + " win " + winIndex + " received " + byteCount);
    }

    /** 权益当前档位不支持时，打开通道的增值服务页升级（strategyGrade 为该权益所需档位）。 */
    public static void showRightUpgradeGuide(FragmentActivity activity, String strategyGrade, String deviceSnCode, String channelIndex) {
        AppLogger.record("IdUtil", "right upgrade guide, grade " + strategyGrade);
        // strategyGrade reaches only the log line above. The navigator gets the serial code, the
        // channel index, the fixed entry key "localRecordDownload" and empty strings for its other
        // two arguments.
        navigation.ChannelNavigator.get().goToUpgrade(activity, "", deviceSnCode, channelIndex, "localRecordDownload", "");
    }

    /** 播放页消息：8192 隐藏横屏工具栏，8193 隐藏截图缩略图 */
    private static final int MSG_HIDE_TOOL_BARS = 8192;
    /**
     * The two message codes are independent, so restarting one timer leaves the other pending
     * message alone.
     */
    private static final int MSG_HIDE_THUMB = 8193;
    /**
     * Both timers use this delay, in milliseconds.
     */
    private static final long HIDE_DELAY_MS = 5000;

    /** 横屏工具栏在无操作 5 秒后隐藏（重新计时） */
    public static void delayHideToolBars(Handler handler) {
        // Always restarts the full delay; use resetHideToolBars with true to hide without waiting.
        resetHideToolBars(handler, false);
    }

    /** 重新计时隐藏工具栏；hideNow 为真时立即隐藏 */
    public static void resetHideToolBars(Handler handler, boolean hideNow) {
        // A page without a handler gets no auto-hide; the call returns quietly.
        if (handler == null) {
            return;
        }
        // Removing first makes repeated calls restart the countdown instead of queueing several
        // hides. Example: calls at 0 s and 3 s hide the toolbars at 8 s, not at 5 s.
        handler.removeMessages(MSG_HIDE_TOOL_BARS);
        // Even with hideNow the hide runs later, when the handler's looper delivers the message,
        // not inside this call.
        handler.sendEmptyMessageDelayed(MSG_HIDE_TOOL_BARS, hideNow ? 0 : HIDE_DELAY_MS);
    }

    /** 截图缩略图显示 5 秒后隐藏 */
    public static void delayHideThumb(Handler handler) {
        if (handler == null) {
            return;
        }
        // Same restart pattern as the toolbar timer: the thumbnail hides 5 s after the last call.
        handler.removeMessages(MSG_HIDE_THUMB);
        handler.sendEmptyMessageDelayed(MSG_HIDE_THUMB, HIDE_DELAY_MS);
    }

    /** 录像已保存：其缩略图同样稍后隐藏 */
    public static void notifyRecordSaved(Handler handler) {
        // Restarts the thumbnail timer, so a record saved while a screenshot thumbnail is showing
        // pushes its hide back to 5 s from now.
        delayHideThumb(handler);
    }

    /** 页面上是否有弹出的对话框 */
    public static boolean isPopupShowing(Activity activity) {
        // True only when findPopup sees a DialogFragment whose dialog is actually showing.
        return findPopup(activity) != null;
    }

    public static void dismissPopup(Activity activity) {
        DialogFragment popup = findPopup(activity);
        if (popup != null) {
            // dismissAllowingStateLoss does not throw when the activity state is already saved.
            // Only the first showing popup found is dismissed.
            popup.dismissAllowingStateLoss();
        }
    }

    private static DialogFragment findPopup(Activity activity) {
        // Activities without a support fragment manager count as having no popup, so
        // isPopupShowing returns false and dismissPopup does nothing.
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        // Only the activity's top-level fragments are scanned in manager order, not child
        // fragments, and the first match wins.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // A DialogFragment that is added but whose dialog is null or hidden does not count as
            // a popup.
            if (fragment instanceof DialogFragment && fragment.isAdded() && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /**
     * 播放前的网络检查：无网络、Wi-Fi 或移动网络（移动网络播放时提示流量）。
     */
    public static void checkNetwork(Activity activity, PlaybackNetworkCallback callback) {
        // Availability is checked first, so with no network neither of the other callbacks fires.
        // Exactly one callback runs, synchronously.
        if (!NetworkUtil.isNetworkAvailable()) {
            callback.onNetworkError();
        } else if (NetworkUtil.isWifi()) {
            callback.onWifiConnected();
        } else {
            // Any available connection that is not Wi-Fi is reported as mobile.
            callback.onMobileNetwork();
        }
    }

    /** 码流密码框（标题为设备名），isRetry 为解密失败后重新输入 */
    public static void showEncryptDialog(FragmentActivity activity, VideoEncryptInputDialog.PasswordInputListener listener,
                                         int winIndex, String deviceName, boolean isRetry, int cameraType) {
        // isRetry is passed straight through as BehaviorUtils' re-entry flag.
        BehaviorUtils.showEncryptDialog(activity, listener, winIndex, false, isRetry);
    }

    /** 同上，码流类型由密码框确认 */
    public static void showEncryptDialogWithType(FragmentActivity activity, VideoEncryptInputDialog.PasswordInputListener listener,
                                                 int winIndex, String deviceName, boolean isRetry, int cameraType, String streamType) {
        showEncryptDialog(activity, listener, winIndex, deviceName, isRetry, cameraType);
    }

    public static VideoEncryptInputDialog findEncryptDialog(Activity activity) {
        return BehaviorUtils.findPasswordDialog(activity);
    }

    public static void dismissEncryptDialog(Activity activity) {
        BehaviorUtils.dismissPasswordDialog(activity, -1);
    }

    /** 播放加载框 */
    public static void dismissPlayLoading(Activity activity, int winId) {
        loading.LoadingDialogHelper.dismiss(activity);
    }

    /** 设备名；未缓存的设备用序列号 */
    public static String getDeviceName(String deviceId) {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        // Example: a cached device with an empty name and a device missing from the cache both
        // give deviceId back.
        return device == null || TextUtils.isEmpty(device.getName()) ? deviceId : device.getName();
    }

    /** 设备支持 TCM 加密（TCM 能力） */
    public static boolean isTcmDevice(String deviceId) {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        // Only the cached device's ability list is consulted; a device missing from the cache is
        // not TCM.
        return device != null && device.hasAbility("TCM");
    }

    /** 下载失败的错误码（字符串）是否为可处理的已知错误 */
    public static boolean isKnownDownloadError(String errorCode) {
        try {
            // The code must parse as an int. Null, "abc" or "99999999999" throw
            // NumberFormatException, which is caught below as an unknown error.
            return DownloadService.Companion.getInstance().isKnownError(Integer.parseInt(errorCode));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** 下一档播放速度：1、2、4、8 倍（云录像到 16 倍）后回到 1 倍 */
    public static int nextPlaySpeed(int speed, boolean isCloud) {
        int max = isCloud ? 16 : 8;
        // Doubles until the cap and wraps at or past it. Device: 1→2→4→8→1. Cloud: 8→16→1. A value
        // outside the cycle is still doubled, for example 3→6.
        return speed >= max ? 1 : speed * 2;
    }

    /** showRightUpgradeGuide 的另一名称 */
    public static void showVasUpgrade(FragmentActivity activity, String strategyGrade, String deviceSnCode, String channelIndex) {
        showRightUpgradeGuide(activity, strategyGrade, deviceSnCode, channelIndex);
    }

    public static void closePage(Activity activity) {
        // A null activity is ignored.
        if (activity != null) {
            activity.finish();
        }
    }

    /** 老播放模块通道键（设备序列号$子序号$通道号）中的设备序列号 */
    public static String getDeviceId(String channelUuid) {
        return app.permission.ChannelUuidUtils.getDeviceId(channelUuid);
    }

    /** 通道键中的通道号 */
    public static int getChannelIndex(String channelUuid) {
        // A non-numeric channel part throws NumberFormatException out of this method; unlike
        // isKnownDownloadError, nothing catches it here.
        return Integer.parseInt(app.permission.ChannelUuidUtils.getChannelId(channelUuid));
    }

    /** 缓存中以应用密钥加密的设备账号或密码的明文 */
    public static String decrypt(String text, String deviceId) {
        // The account currently selected in ServerSettings takes part in the decryption together
        // with deviceId, so the result depends on who is logged in.
        return util.AuthUtils.decryptPassword(app.config2.ServerSettings.getInstance().currentAccount(), text, deviceId);
    }

    /** 每页查询的录像条数（录像查询配置的 channel 字段，云录像查询以之为 count） */
    public static int getCurrentChannel() {
        return app.record3.RecordConfig.getCloudPageSize();
    }

    /** 摇杆方向对应的云台方向 */
    public static com.media.lcmediauicomponent.entity.PtzReqParams.Direction toPtzDirection(com.media.lcmediauicomponent.entity.Direction direction) {
        return BehaviorUtils.toPtzDirection(direction);
    }

    public static boolean isEncryptDialogShowing(Activity activity) {
        return BehaviorUtils.isEncryptDialogShowing(activity);
    }

    /** 设备的码流加密方式（缓存设备的 encryptMode，1 为自定义密码）；未缓存的设备为 0 */
    public static int getDeviceEncryptType(String deviceId) {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        // Returns the raw mode: isIdr3Series and the overloads that show the encrypt dialog treat
        // 1 as a custom password and anything else as the device password.
        return device == null ? 0 : device.getEncryptModeIntValue();
    }

    /**
     * 窗口的密码框：自定义加密的设备输入码流密码，其他输入设备密码；输入的密码交给页面上听密码的 fragment。
     */
    public static void showEncryptDialog(FragmentActivity activity, int winIndex, int encryptType, boolean isRtspAuthFailed) {
        // A null activity shows nothing.
        if (activity == null) {
            return;
        }
        // The first fragment that implements PasswordInputListener receives the input. If no
        // fragment implements it, no dialog is shown.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoEncryptInputDialog.PasswordInputListener) {
                BehaviorUtils.showPasswordDialog(activity, (VideoEncryptInputDialog.PasswordInputListener) fragment, winIndex,
                        encryptType != 1, isRtspAuthFailed);
                return;
            }
        }
    }

    /** 密码验证的结果：成功时关闭该窗口的密码框 */
    public static void notifyEncryptResult(FragmentActivity activity, int winIndex, boolean success) {
        // On failure nothing is done here and the dialog stays open; showEncryptError puts the
        // error text into it.
        if (success) {
            BehaviorUtils.dismissPasswordDialog(activity, winIndex);
        }
    }

    /** 密码错误：提示显示在密码框内 */
    public static void showEncryptError(FragmentActivity activity, int winIndex) {
        // The cast selects which overload of showPasswordError receives the null message.
        BehaviorUtils.showPasswordError(activity, winIndex, (String) null);
    }

    // live preview page
    /** 摇杆方向对应的云台请求方向（同为八方向） */
    public static PtzReqParams.Direction toDirectionCode(Direction direction) {
        // Same mapping as toPtzDirection.
        return BehaviorUtils.toPtzDirection(direction);
    }

    /** 按住摇杆时工具栏不隐藏；松开后照常稍后隐藏 */
    public static void setPtzMoving(Handler handler, boolean moving) {
        // Releasing the stick restarts the full 5-second toolbar timer.
        if (!moving) {
            delayHideToolBars(handler);
        } else if (handler != null) {
            // While moving, the pending hide is only removed and not reposted, so the toolbars
            // stay until setPtzMoving(false) is called. With a null handler nothing happens.
            handler.removeMessages(MSG_HIDE_TOOL_BARS);
        }
    }

    /** 通道默认清晰度：其清晰度列表的第一项 */
    public static DHResolutionsElement getDefaultResolution(DHChannel channel, String brand) {
        List<DHResolutionsElement> list = channel == null ? null : channel.getResolutionsElementList();
        // A null channel, or a null or empty resolution list, gives null, so callers must handle a
        // channel without resolutions.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** 窗口封面图的缓存键：设备序列号与通道号 */
    public static String getCoverKey(DHDevice device, PlayCamera camera) {
        // Only a DeviceCamera contributes a channel index; any other camera and a null device fall
        // back to empty strings. Example: DeviceCamera channel 2 on device "ABC" gives the key for
        // ("ABC", "2").
        String channelIndex = camera instanceof DeviceCamera ? String.valueOf(((DeviceCamera) camera).getChannelIndex()) : "";
        return ProviderLocator.getAppProvider().getCoverCacheKey(device == null ? "" : device.getDeviceId(), channelIndex);
    }

    /** 播放失败时显示的播放信息：设备名 */
    public static String getPlayInfo(DHDevice device, PlaySource source) {
        // A null device gives null.
        return device == null ? null : device.getName();
    }

    /** 播放类型：0 实时，1 云录像，2 设备录像 */
    public static int getPlayType(DHDevice device, PlayCamera camera) {
        // Checked in order: LCChannel gives 0 and CalreRioCamera gives 1. Every other camera, null
        // included (instanceof is false for null), gives 2.
        if (camera instanceof LCChannel) {
            return 0;
        }
        return camera instanceof CalreRioCamera ? 1 : 2;
    }

    /** 对讲音频绑定到窗口（type 为对讲方式） */
    public static void bindTalkAudio(LCVideoView videoView, int winId, String type) {
        // Stored per window under the key "talkType", overwriting the previous value for that
        // window.
        videoView.putWindowData(winId, "talkType", type);
    }

    public static void reportTalk(LCVideoView videoView, int winId, String type, String protocol) {
        // Only logs; nothing is stored on the view.
        AppLogger.info("IdUtil", "talk " + type + " over " + protocol + " on window " + winId);
    }

    /** 码流密钥：用户为设备存过的密码 */
    public static String getEncryptKey(String deviceId) {
        // Unlike the two-argument overload there is no fallback to the device password or serial
        // number here; the result is whatever PasswordManager holds.
        return PasswordManager.obtainInstance().getEncryptKey(deviceId);
    }

    /** 设备提示：离线、休眠（省电）时提示一次 */
    public static void showDeviceTip(FragmentActivity activity, DHDevice device, DHChannel channel) {
        if (activity == null || device == null) {
            return;
        }
        // Offline is checked first, so an offline device that is also in power saving gets only
        // the offline tip: at most one toast per call.
        if (device.isOffline()) {
            toast.ToastUtils.show(com.mm.android.playmodule.R.string.play_module_device_offline_tips);
        } else if (authority.ChannelRecordAuthority.isSuperPowerSaving(device.getPowerStatus())) {
            toast.ToastUtils.show(com.mm.android.playmodule.R.string.play_module_cover_sleep);
        }
    }

    public static void showDeviceTips(FragmentActivity activity, DHDevice device, DHChannel channel) {
        // Same as showDeviceTip.
        showDeviceTip(activity, device, channel);
    }

    // motion area page
    public static void dismissDialog(Activity activity) {
        // Same as dismissEncryptDialog.
        dismissEncryptDialog(activity);
    }

    public static boolean isDialogShowing(Activity activity) {
        // Same as isEncryptDialogShowing.
        return isEncryptDialogShowing(activity);
    }

    /** 关闭该窗口的密码框 */
    public static void dismissWindowDialog(Activity activity, int winIndex) {
        // Only the dialog for this window index is dismissed.
        BehaviorUtils.dismissPasswordDialog(activity, winIndex);
    }

    /** 窗口的密码框：isDevicePassword 时输入设备密码，否则输入码流密码 */
    public static void showEncryptInputDialog(FragmentActivity activity, int winIndex, boolean isDevicePassword, boolean isRtspAuthFailed) {
        // Maps true to 0 and false to 1. showEncryptDialog turns that back through encryptType !=
        // 1, so true arrives as the device-password flag.
        showEncryptDialog(activity, winIndex, isDevicePassword ? 0 : 1, isRtspAuthFailed);
    }

    /** 设备的视频用设备密码打开（未设自定义码流密码） */
    public static boolean isIdr3Series(String deviceId) {
        // A device missing from the cache has type 0 and so also gives true.
        return getDeviceEncryptType(deviceId) != 1;
    }

    // cross line page
    /** 设备取流用设备密码鉴权（TCM 设备），密码框输入设备密码 */
    public static boolean hasPassword(String deviceId) {
        // True only for a cached device with the TCM ability.
        return isTcmDevice(deviceId);
    }

    /** 绊线页的密码框；needPassword 时输入的设备密码先经云端校验。已弹出时只更新窗口号。 */
    public static void showPasswordDialog(FragmentActivity activity, com.mm.android.playmodule.dialog.VideoEncryptInputDialog.PasswordCallback callback,
                                          int winId, boolean isTcm, boolean needPassword, int type) {
        // A null or finishing activity gets no dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        VideoEncryptInputDialog shown = BehaviorUtils.findPasswordDialog(activity);
        // An already added dialog is only moved to the new window; the callback, title and flags
        // of this call are not applied to it.
        if (shown != null && shown.isAdded()) {
            shown.setWinId(winId);
            return;
        }
        // The title and tip come from the same isTcm choice: device password texts for TCM, custom
        // video encryption texts otherwise.
        int title = isTcm ? com.mm.lc.baseplaymodule.R.string.device_manager_device_password : com.mm.lc.baseplaymodule.R.string.mobile_common_custom_video_encryption;
        int tip = isTcm ? com.mm.lc.baseplaymodule.R.string.play_module_dev_rtsp_auth_password_content : com.mm.lc.baseplaymodule.R.string.mobile_common_input_video_password_tip;
        com.mm.android.playmodule.dialog.VideoEncryptInputDialog dialog =
                new com.mm.android.playmodule.dialog.VideoEncryptInputDialog(callback, title, tip, winId, needPassword);
        // Example: isTcm false and needPassword true give false; any TCM device, or a call that
        // needs no password, gives true.
        dialog.setSupportTcm(isTcm || !needPassword);
        // Shown under BehaviorUtils' tag constant, ENCRYPT_DIALOG_TAG.
        dialog.show(activity.getSupportFragmentManager(), BehaviorUtils.ENCRYPT_DIALOG_TAG);
    }

    /** 绊线页弹出的密码框；没有时为 null */
    public static com.mm.android.playmodule.dialog.VideoEncryptInputDialog getPasswordDialog(FragmentActivity activity) {
        VideoEncryptInputDialog dialog = BehaviorUtils.findPasswordDialog(activity);
        // Null both when no dialog is shown and when the shown dialog is the base type rather than
        // this subclass.
        return dialog instanceof com.mm.android.playmodule.dialog.VideoEncryptInputDialog
                ? (com.mm.android.playmodule.dialog.VideoEncryptInputDialog) dialog : null;
    }

    public static void closeDialog(FragmentActivity activity, int winId) {
        BehaviorUtils.dismissPasswordDialog(activity, winId);
    }

    /** 密码错误：提示显示在密码框内 */
    public static void showErrorDialog(FragmentActivity activity, int winId, int resId, boolean isTcm, boolean needPassword) {
        // needPassword is inverted on the way in, matching how setSupportTcm is fed in
        // showPasswordDialog.
        BehaviorUtils.showErrorDialog(activity, winId, resId, isTcm, !needPassword);
    }

    public static void showErrorDialog(FragmentActivity activity, int winId, String message, boolean isTcm, boolean needPassword) {
        // Same as the overload above, with a text message instead of a string resource.
        BehaviorUtils.showErrorDialog(activity, winId, message, isTcm, !needPassword);
    }

    public static void dismissAll(FragmentActivity activity) {
        // Same as dismissEncryptDialog.
        dismissEncryptDialog(activity);
    }
}
