package app.media2;

import android.text.TextUtils;

import com.lc.videoview.LCChannel;
import com.lc.videoview.LCDevice;
import com.lc.videoview.command.CalreRioCamera;
import com.lc.videoview.command.DevRecordCamera;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

/**
 * The cameras that play a record in a window: a device's SD-card record, by its file or from a time
 * in it, and a cloud record, each opened with the record's password and encryption.
 */
public final class RecordCameraFactory {
    private RecordCameraFactory() {
    }

    /** An SD-card record played by its file, from its start; it may change speed. */
    public static DevRecordCamera createDeviceCamera(RecordInfo recordInfo) {
        DevRecordCamera camera = new DevRecordCamera();
        camera.setFileName(recordInfo.getFileName() == null ? "" : recordInfo.getFileName());
        camera.setRecordStartTime(recordInfo.getStartTime());
        camera.setRecordEndTime(recordInfo.getEndTime());
        camera.setStartTime(recordInfo.getStartTime());
        camera.setPassword(recordInfo.getPassword());
        camera.setEncrypt(recordInfo.getEncryptMode() != 0);
        camera.setSupportSpeedChange(true);
        return camera;
    }

    /** A record of a device behind a recorder (IP record): played by its file, at normal speed only. */
    public static DevRecordCamera createIpDeviceCamera(RecordInfo recordInfo) {
        DevRecordCamera camera = createDeviceCamera(recordInfo);
        camera.setSupportSpeedChange(false);
        return camera;
    }

    /** An SD-card record played by time from startTime (ms) on; the offset is in seconds. */
    public static DevRecordCamera createDeviceCameraByTime(RecordInfo recordInfo, long startTime, long offset, String deviceUuid) {
        DevRecordCamera camera = createDeviceCamera(recordInfo);
        camera.setFileName("");
        camera.setStartTime(startTime);
        camera.setOffsetTime((int) offset);
        return camera;
    }

    public static CalreRioCamera createCloudCamera(RecordInfo recordInfo) {
        CalreRioCamera camera = new CalreRioCamera();
        camera.setRecordStartTime(recordInfo.getStartTime());
        camera.setPassword(recordInfo.getPassword());
        camera.setEncrypt(recordInfo.getEncryptMode() != 0 || !TextUtils.isEmpty(recordInfo.getEncryptSecret()));
        return camera;
    }

    /** A cloud record from startTime (ms) on; the cloud camera plays a record whole, from its start. */
    public static CalreRioCamera createCloudCameraByTime(RecordInfo recordInfo, long startTime, String deviceUuid) {
        return createCloudCamera(recordInfo);
    }

    /** A channel's live stream, played from its device (a recorder's channels share one). */
    public static LCChannel createChannel(LCDevice device, DHChannel channel, DHDevice deviceInfo) {
        LCChannel lcChannel = new LCChannel();
        lcChannel.setDevice(device);
        lcChannel.setDeviceId(channel.getDeviceId());
        lcChannel.setChannelId(channel.getChannelId());
        lcChannel.setTlsEnable(deviceInfo.isTlsEnable());
        if (channel.getResolutionsElementList() != null && !channel.getResolutionsElementList().isEmpty()) {
            lcChannel.setResolutionsElement(channel.getResolutionsElementList().get(0));
        }
        return lcChannel;
    }

    // cross line page
    public static LCChannel create(LCDevice device, DHChannel channel, DHDevice deviceInfo) {
        return createChannel(device, channel, deviceInfo);
    }
}
