package app.media2;

import android.text.TextUtils;

import app.device4.PasswordManager;
import app.provider.ProviderLocator;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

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
}
