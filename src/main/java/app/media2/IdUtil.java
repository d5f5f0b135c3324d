package app.media2;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.device4.PasswordManager;
import app.provider.ProviderLocator;

import com.lc.videoview.LCVideoView;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog;
import com.mm.lc.baseplaymodule.utils.BehaviorUtils;

import logging.AppLogger;

/**
 * 录像播放与下载的密钥：设备自定义加密的判断、由设备密码得出的码流密钥、设备本地录像的密钥。
 */
public final class IdUtil {

    private IdUtil() {
    }

    /** 设备以自定义密码加密码流（缓存的设备 encryptMode 为 custom）；未缓存的设备不算。 */
    public static boolean isEncryptDevice(String deviceId) {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        return device != null && device.getEncryptModeIntValue() == 1;
    }

    /** 码流密钥：设备密码；没有密码的设备以序列号为密钥。 */
    public static String getEncryptKey(String devicePassword, String deviceId) {
        return TextUtils.isEmpty(devicePassword) ? deviceId : devicePassword;
    }

    /**
     * 设备 SD 卡录像的密钥：码流不加密的通道用序列号；加密的用用户为设备存过的密码，没有则用设备密码得出的密钥。
     */
    public static String getLocalRecordKey(DHChannel channel, DHDevice device) {
        if (!channel.isStreamEncrypt()) {
            return device.getDeviceId();
        }
        String saved = PasswordManager.obtainInstance().getPassword(device.getDeviceId());
        return TextUtils.isEmpty(saved) ? getEncryptKey(device.getDevicePassword(), device.getDeviceId()) : saved;
    }

    /** 播放页的横竖屏请求（ActivityInfo.SCREEN_ORIENTATION_*）；转屏本身不带动画。 */
    public static void requestOrientation(Activity activity, int orientation, boolean animated) {
        activity.setRequestedOrientation(orientation);
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** 码流加密的密码框：已弹出的框改由该窗口使用，否则新弹一个。 */
    public static void showEncryptDialog(FragmentActivity activity, VideoEncryptInputDialog.PasswordInputListener listener,
                                         int winIndex, boolean isLive, boolean isCloud, int cameraType) {
        BehaviorUtils.showEncryptDialog(activity, listener, winIndex, false);
    }

    public static VideoEncryptInputDialog getEncryptDialog(FragmentActivity activity) {
        return BehaviorUtils.findPasswordDialog(activity);
    }

    /** 设备密码出错：弹出的密码框改由该窗口使用，并显示出错提示。 */
    public static void showPasswordDialog(FragmentActivity activity, int winIndex, int tipRes, boolean isLive, boolean isCloud) {
        VideoEncryptInputDialog dialog = BehaviorUtils.findPasswordDialog(activity);
        if (dialog != null) {
            dialog.setWinId(winIndex);
            dialog.showErrorTip(tipRes);
        }
    }

    /** 记录窗口收到的码流字节数（type：p2pLive 实时、p2pRecord 录像）。 */
    public static void reportReceivedData(String type, int winIndex, LCVideoView videoView, int byteCount) {
        AppLogger.record("MediaPlayDataStatisticsUtil", type + " win " + winIndex + " received " + byteCount);
    }

    /** 权益当前档位不支持时，打开通道的增值服务页升级（strategyGrade 为该权益所需档位）。 */
    public static void showRightUpgradeGuide(FragmentActivity activity, String strategyGrade, String deviceSnCode, String channelIndex) {
        AppLogger.record("IdUtil", "right upgrade guide, grade " + strategyGrade);
        navigation.ChannelNavigator.get().goToUpgrade(activity, "", deviceSnCode, channelIndex, "localRecordDownload", "");
    }
}
