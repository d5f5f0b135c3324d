package device.add;

import android.graphics.Bitmap;

import app.lifecycle.Plugin;
import com.lc.stl.exception.BusinessException;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;
import handler.CancellableHandler;

/**
 * Plugin for adding devices: builds QR bitmaps, adds devices, checks binding and requests device
 * info.
 */
public interface DeviceAddService extends Plugin {
    Bitmap createQrBitmap(String content, int width, int height);

    /** The QR bitmap above under the name the share code presenter calls. */
    default Bitmap createQrCode(String content, int width, int height) {
        return createQrBitmap(content, width, height);
    }

    /**
     * Failures surface as BusinessException rather than a null result.
     */
    DeviceAddInfo addDevice(String deviceId, String productId, String deviceType, String deviceModel, String code, String extra, int type) throws BusinessException;

    boolean isDeviceBound(long id, String deviceId);

    /**
     * Returns nothing; the outcome goes through the CancellableHandler.
     */
    void requestDeviceInfo(long id, CancellableHandler cancellableHandler);

    /** The device's add info (port, P2P key and token) by its serial: the call above under the name the P2P helper uses. */
    default DeviceAddInfo queryDeviceAddInfo(String deviceId, String productId, String deviceType, String deviceModel, String code, String extra, int timeout) throws BusinessException {
        return addDevice(deviceId, productId, deviceType, deviceModel, code, extra, timeout);
    }
}
