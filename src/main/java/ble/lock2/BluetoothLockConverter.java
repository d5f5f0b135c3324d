/*
 * Static mappers from Bluetooth lock cloud responses to the lock pages' entities. Each call builds
 * a fresh entity and copies fields as they come. Lists that come back null become a zero count or
 * an empty list.
 */
package ble.lock2;

import com.hsview.client.api.client.config.IntroductionInfosGetByLanguageModel;
import com.hsview.client.api.device.list.BindBluetoothDeviceBasicListGet;
import com.hsview.client.api.device.manager.BlueDeviceInfoGet;
import com.hsview.client.api.share.device.BluetoothDeviceShareGetPlus;
import com.mm.android.blelockmodule.entity.bleEntity.LockBean;
import com.mm.android.blelockmodule.entity.bleEntity.LockUpdateInfo;
import com.mm.android.devicemodule.devicemanager.provider.CacheKeys;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceIntroductionInfo;
import com.mm.android.unifiedapimodule.entity.device.share.DeviceShareInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the cloud's answers for Bluetooth locks into the entities the lock pages use.
 */
public class BluetoothLockConverter {

    /** The number of accounts the lock is shared with. */
    public static DeviceShareInfo toDeviceShareInfo(BluetoothDeviceShareGetPlus.ResponseData data) {
        DeviceShareInfo info = new DeviceShareInfo();
        // The share count is the number of share entries as text, "0" when the list is null.
        info.setShareCount(String.valueOf(data.shareInfos == null ? 0 : data.shareInfos.size()));
        return info;
    }

    /** One lock a bound device; the Bluetooth id (uuid) is the lock's address. */
    public static List<LockBean> toLockBeans(BindBluetoothDeviceBasicListGet.ResponseData data) {
        List<LockBean> locks = new ArrayList<>();
        // A response with no devices gives an empty, modifiable list rather than null.
        if (data.devices == null) {
            return locks;
        }
        // Entries map one to one, in response order.
        for (BindBluetoothDeviceBasicListGet.ResponseData.DevicesElement device : data.devices) {
            LockBean lock = new LockBean();
            lock.setDeviceSN(device.deviceId);
            lock.setDeviceName(device.name);
            lock.setDeviceModelName(device.deviceModel);
            // The device's uuid field is stored as the lock's MAC, which is the key BleManager's
            // LockManager saves locks under.
            lock.setDeviceMac(device.uuid);
            locks.add(lock);
        }
        return locks;
    }

    /**
     * Copies the firmware description field by field; no field is checked for null.
     */
    public static LockUpdateInfo toLockUpdateInfo(BlueDeviceInfoGet.ResponseData data) {
        LockUpdateInfo info = new LockUpdateInfo();
        info.setVendor(data.vendor);
        info.setSerial(data.serial);
        info.setCatalog(data.catalog);
        info.setDeviceModel(data.deviceModel);
        info.setLanguage(data.language);
        info.setStandard(data.standard);
        info.setSWVersion(data.SWVersion);
        info.setBuild(data.build);
        info.setTag1(data.tag1);
        info.setTag2(data.tag2);
        return info;
    }

    public static DeviceIntroductionInfo toIntroductionInfo(IntroductionInfosGetByLanguageModel.ResponseData data) {
        // CacheKeys builds the introduction info; this method only passes the response on.
        return CacheKeys.toIntroductionInfo(data);
    }
}
