package deviceapi;

import android.os.Handler;

import app.lifecycle.Plugin;

import com.lc.stl.exception.BusinessException;
import com.mm.android.unifiedapimodule.entity.device.VerifyEncryptInfo;

/**
 * Every call except verifyEncryptInfo returns void and answers through the Handler.
 */
public interface VerifyApi extends Plugin {

    void checkDeviceCode(String deviceId, String code, Handler handler);

    void bindDevice(String deviceId, String code, String account, String password, Handler handler);

    void resetPassword(String deviceId, String password, Handler handler);

    void getVerifyCode(String deviceId, Handler handler);

    /**
     * This call blocks, and failure arrives as BusinessException rather than through a Handler.
     */
    VerifyEncryptInfo verifyEncryptInfo(String deviceId, String channelId) throws BusinessException;

    void unbindDevice(String deviceId, String code, Handler handler);

    /** The channel's share info (DeviceShareInfo, what 1) on the handler: unbindDevice. */
    default void queryShareInfo(String deviceId, String channelId, Handler handler) {
        unbindDevice(deviceId, channelId, handler);
    }

    // video encryption page
    /** Checks the signed video encryption password: valid, with an access token, or not. */
    default VerifyEncryptInfo verifyEncryptPassword(String deviceId, String secretKey) throws BusinessException {
        return verifyEncryptInfo(deviceId, secretKey);
    }
}
