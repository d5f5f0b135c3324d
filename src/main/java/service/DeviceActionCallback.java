package service;

import android.app.Activity;

/**
 * The device actions of the device module that other pages start: checking a storage card's
 * capacity before it is formatted.
 */
public interface DeviceActionCallback extends BaseService {
    void checkStorageCapacity(Activity activity, String productId, String deviceId, String channelId, String sdCardIndex);
}
