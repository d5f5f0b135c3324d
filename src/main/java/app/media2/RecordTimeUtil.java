/*
 * Static helpers for playing recorded video. They work out an effective end time for device
 * recordings and choose the key used to open a record stream from cached device and channel data
 * and stored passwords. They also judge whether an alarm message carries a usable detection, and
 * clamp a seek time into a device record's range while also updating that record's offset.
 */
package app.media2;

import android.text.TextUtils;

import app.device4.PasswordManager;
import app.provider.ProviderLocator;

import com.lc.message.bean.Detect;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.videoview.command.DevRecordCamera;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import java.util.List;

public class RecordTimeUtil {
    /**
     * Device manual and normal recordings end at startTime plus a configured length in seconds,
     * defaulting to 50. Other event types keep the record's own end time. Example: a startTime of
     * 1,000,000 ms with "30" gives 1,030,000. A non-numeric string makes parseInt throw
     * NumberFormatException.
     */
    public static long getAdjustedEndTime(long startTime, String enableNormalVideoLength, RecordInfo recordInfo) {
        long adjustedEndTime = recordInfo.getEndTime();
        if ((RecordInfo.RecordEventType.DeviceManual == recordInfo.getEventType())
                || (RecordInfo.RecordEventType.DeviceNormal == recordInfo.getEventType())) {
            int normalVideoLength = 50;
            if (!TextUtils.isEmpty(enableNormalVideoLength)) {
                normalVideoLength = Integer.parseInt(enableNormalVideoLength);
            }
            adjustedEndTime = (normalVideoLength * 1000) + startTime;
        }
        return adjustedEndTime;
    }

    public static String getRecordPlayKey(RecordInfo recordInfo) {
        // The device serial is the fallback key, and it is returned unchanged when the channel or
        // device is missing from the cache.
        String key = recordInfo.getDeviceSnCode();
        DHChannel channel = ProviderLocator.getDeviceCacheManager()
                .getChannel(recordInfo.getDeviceSnCode(), recordInfo.getChannelIndex());

        DHDevice device = ProviderLocator.getDeviceCacheManager()
                .getDevice(recordInfo.getDeviceSnCode());
        if (channel != null && device != null) {
            if (recordInfo.getType() == RecordInfo.RecordType.DeviceLocal) {
                key = IdUtil.getLocalRecordKey(channel, device);
            } else {
                // For encrypting devices, a stored password for the serial overrides the key
                // derived from the device password and id.
                if (IdUtil.isEncryptDevice(recordInfo.getDeviceSnCode())) {
                    String inKey = IdUtil.getEncryptKey(device.getDevicePassword(), device.getDeviceId());
                    String temp = PasswordManager.obtainInstance().getPassword(recordInfo.getDeviceSnCode());
                    if (!TextUtils.isEmpty(temp)) {
                        inKey = temp;
                    }
                    key = inKey;
                } else if (recordInfo.getEncryptMode() == 1) {
                    String temp = PasswordManager.obtainInstance().getPassword(recordInfo.getDeviceSnCode());
                    if (!TextUtils.isEmpty(temp)) {
                        key = temp;
                    } else {
                        key = recordInfo.getDeviceSnCode();
                    }
                } else if (recordInfo.getEncryptMode() == 0) {
                    key = recordInfo.getDeviceSnCode();
                }
            }
        }
        return key;
    }

    /**
     * Returns false only when the first detect has both result and type equal to "1", ignoring
     * case. A null info, a null or empty list, or any other first entry gives true, and later
     * entries are never inspected.
     */
    public static boolean isNoValidDetect(UniAlarmMessageInfo info){
        if (info != null){
            List<Detect> detects =info.getDetects();
            if (detects == null||detects.isEmpty()){
                return true;
            }else {
                Detect d = detects.get(0);
                if (d.result.equalsIgnoreCase("1") &&d. type.equalsIgnoreCase("1")){
                    return false;
                }else {
                    return true;
                }
            }
        }else {
            return true;
        }

    }
    /**
     * Starts 10 s before the requested time and falls back to the record start if that lands
     * outside the record. It then pulls back so at least 10 s remain, but only in records longer
     * than 10 s, and stores the offset in seconds. Example: start 100,000, end 200,000, time
     * 205,000 gives 195,000, then 190,000 and an offset of 90.
     */
    public static long clampRecordTime(long time, DevRecordCamera mDevRecordCamera) {
        long offsetTime = time - 10 * 1000;
        if (offsetTime < mDevRecordCamera.getRecordStartTime()
                || offsetTime > mDevRecordCamera.getRecordEndTime()) {
            offsetTime = mDevRecordCamera.getRecordStartTime();
        }
        if ((mDevRecordCamera.getRecordEndTime() - offsetTime) < 10 * 1000
                && (mDevRecordCamera.getRecordEndTime() - mDevRecordCamera.getRecordStartTime()) > 10 * 1000) {
            offsetTime = mDevRecordCamera.getRecordEndTime() - 10 * 1000;
        }
        // The int cast applies to the millisecond difference before the division by 1000.
        mDevRecordCamera.setOffsetTimeForNvrRecord((int) (offsetTime - mDevRecordCamera.getRecordStartTime()) / 1000);

        return offsetTime;
    }
}
