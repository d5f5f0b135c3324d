package deviceapi;

import android.os.Handler;

import app.lifecycle.Plugin;

import com.lc.stl.exception.BusinessException;
import com.mm.android.unifiedapimodule.entity.device.ChannelRequest;
import com.mm.android.unifiedapimodule.entity.device.CollectionPointInfo;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.DeviceLabelInfo;
import com.mm.android.unifiedapimodule.entity.device.ResponseMapInfo;
import com.mm.android.unifiedapimodule.entity.device.SummerTimeInfo;
import com.mm.android.unifiedapimodule.entity.device.UploadInfo;
import com.mm.lc.mediasettingsmoduleapi.entity.LinkageInfo;
import com.mm.lc.mediasettingsmoduleapi.entity.TalraNorInfo;

import java.util.ArrayList;
import java.util.List;
import com.mm.android.unifiedapimodule.entity.device.VerifyEncryptInfo;

/**
 * Most calls return void and report through the Handler. The ones returning values block and
 * signal failure with BusinessException.
 */
public interface DeviceConfigApi extends Plugin {
    /** The storage card's capacity to the handler: what 1 with the total and used bytes (a list of two longs). */
    void queryStorageCapacity(String deviceId, Handler handler);

    /** Deletes a group control (the group of devices controlled together) of that id: what 1 with true. */
    void deleteGroupControl(String groupControlId, Handler handler);

    /** Deletes a device added through another access platform from the account: what 1 with true. */
    void deleteAccessDevice(android.app.Activity activity, String productId, String deviceId, Handler handler);

    /**
     * Coordinates go in as latitude, longitude, altitude. Swapping the first two still compiles.
     */
    void setDeviceLocation(String deviceId, String channelId, double latitude, double longitude, double altitude, Handler handler);

    void updateDeviceName(String deviceId, String channelId, String name, Handler handler);

    /**
     * addDevice, setRecordPlan and setAlarmConfig take no Handler, so callers get no result from
     * them.
     */
    void addDevice(DHDevice device);

    void modifyPassword(String deviceId, String password, Handler handler);

    void deleteDevices(String deviceId, List<String> ids, Handler handler);

    void setEncryption(String deviceId, boolean enable, boolean force, Handler handler);

    List<String> getDeviceIds() throws BusinessException;

    /**
     * Unlike updateChannelName, this takes no channelId.
     */
    void renameChannel(String deviceId, String name, Handler handler);

    void setChannelProperty(String deviceId, int index, String key, String value, Handler handler);

    void getChannelInfo(String deviceId, Handler handler);

    /**
     * setLinkage, setChannelLinkage and setLinkageStatus have identical parameter lists, so only
     * the method name tells them apart.
     */
    void setLinkage(String deviceId, String channelId, LinkageInfo linkageInfo, Handler handler);

    void deleteChannel(String deviceId, String channelId, Handler handler);

    void updateChannelName(String deviceId, String channelId, String name, Handler handler);

    DeviceLabelInfo getLabelInfo(String deviceId, int index) throws BusinessException;

    void setRecordSwitch(String deviceId, String channelId, boolean enable, boolean force, Handler handler);

    void getDeviceNetwork(String deviceId, Handler handler);

    /** The channel's state as the device reports it ("normal" when nothing is wrong), blocking. */
    String getDeviceStatus(String deviceId, String channelId, int timeout) throws BusinessException;

    void setAlarmSwitch(String deviceId, String channelId, boolean enable, Handler handler);

    TalraNorInfo getTalraNor(String deviceId, String channelId, int index) throws BusinessException;

    void deleteLabels(String deviceId, List<String> labels, Handler handler);

    void resetDevice(String deviceId, Handler handler);

    void setSecretKey(String deviceId, String channelId, String key, boolean enable, Handler handler);

    void setChannelLinkage(String deviceId, String channelId, LinkageInfo linkageInfo, Handler handler);

    void setCollectionPoint(String deviceId, int index, CollectionPointInfo collectionPointInfo, Handler handler);

    ResponseMapInfo getResponseMap(String deviceId, int index) throws BusinessException;

    void syncDeviceTime(String deviceId, String time, Handler handler);

    void rebootDevice(String deviceId, String channelId, Handler handler);

    String getStringConfig(String deviceId, String channelId, int index) throws BusinessException;

    void clearDeviceCache(String deviceId, Handler handler);

    void addLabels(String deviceId, String channelId, List<String> labels, Handler handler);

    void setVideoQuality(String deviceId, int quality, boolean enable, boolean force, Handler handler);

    void setDeviceVolume(String deviceId, int volume, Handler handler);

    void setDeviceNickname(String deviceId, String nickname, Handler handler);

    void disableDevice(String deviceId, Handler handler);

    void setChannelOption(String deviceId, int option, Handler handler);

    boolean checkPassword(String deviceId, String channelId, String password, int index) throws BusinessException;

    boolean checkDeviceStatus(String deviceId, String channelId, int index) throws BusinessException;

    /**
     * setPrivacyMask, setMaskRegion and setRegionList share one signature, so the compiler cannot
     * catch a call to the wrong one.
     */
    void setPrivacyMask(String deviceId, String channelId, List<Integer> regions, String type, Handler handler);

    void setDeviceTimeout(String deviceId, int timeout, Handler handler);

    void setUserPermission(String deviceId, String channelId, String userId, String permission, Handler handler);

    void queryChannelStatus(String deviceId, String channelId, String type, Handler handler);

    /**
     * This is the only batch channel call, and it has no separate deviceId argument.
     */
    void addChannels(List<ChannelRequest.ChannelBean> channels, Handler handler);

    void setMaskRegion(String deviceId, String channelId, List<Integer> regions, String type, Handler handler);

    void querySummerTime(String deviceId, String channelId, Handler handler);

    void setStreamType(String deviceId, int index, String type, Handler handler);

    void setUpdateUrl(String deviceId, String channelId, String url, String version, Handler handler);

    /**
     * This takes eight positional parameters with the same types as checkAccessRights. Mixing up
     * the String arguments, or the two methods, still compiles.
     */
    boolean checkAccess(String deviceId, String channelId, String userId, String password, String type, String extra, boolean enable, int index) throws BusinessException;

    void updateDeviceKey(String deviceId, String key, Handler handler);

    void setLinkageStatus(String deviceId, String channelId, LinkageInfo linkageInfo, Handler handler);

    void setDeviceMode(String deviceId, int mode, Handler handler);

    void setRegionList(String deviceId, String channelId, List<Integer> regions, String type, Handler handler);

    /**
     * start and end are plain ints, and nothing in this signature fixes their unit or order.
     */
    void setRecordPlan(String deviceId, int index, int start, int end, boolean enable, String type, String period, boolean force);

    void getDeviceInfo(String deviceId, String channelId, Handler handler);

    void addUsers(String deviceId, int index, ArrayList<String> users, Handler handler);

    void setDeviceUser(String deviceId, String channelId, String userId, Handler handler);

    void setAccountEnabled(String deviceId, String channelId, String account, boolean enable, Handler handler);

    void resetAccount(String deviceId, Handler handler);

    /**
     * The upload is identified only by its type, with no device or channel argument.
     */
    void uploadFile(UploadInfo.UploadType uploadType, byte[] data, Handler handler);

    SummerTimeInfo getSummerTimeInfo(String deviceId, int index) throws BusinessException;

    void setCascade(String deviceId, String channelId, List<String> keys, List<String> values, Handler handler);

    void setPlan(String deviceId, String channelId, List<String> plans, Handler handler);

    void setDeviceDescription(String deviceId, String description, Handler handler);

    void clearAlarm(String deviceId, Handler handler);

    boolean verifyCode(String deviceId, String channelId, String code, int index) throws BusinessException;

    void refreshDevice(String deviceId, Handler handler);

    void setAlarmConfig(String deviceId, String channelId, boolean enable);

    boolean checkAccessRights(String deviceId, String channelId, String userId, String password, String type, String extra, boolean enable, int index) throws BusinessException;

    // Device configuration calls that the settings model makes.
    String getVideoDirection(String deviceSid, String channelId, int timeout) throws BusinessException;
    TalraNorInfo getMobileDetectParam(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean setDeviceName(String deviceId, String channelId, String name, int timeout) throws BusinessException;
    Boolean setEncryptionPassword(String deviceId, String userId, String oldPassword, int timeout) throws BusinessException;
    SummerTimeInfo getSummerTime(String channelId, int timeout) throws BusinessException;
    boolean setSummerTimeByDay(String channelId, String arg1, String arg2, String arg3, String arg4, String arg5, boolean arg6, int timeout) throws BusinessException;
    Boolean closeEncryptionPassword(String deviceId, String channelId, int timeout) throws BusinessException;
    DeviceLabelInfo getDeviceLabel(String deviceId, int timeout) throws BusinessException;
    boolean setSummerTimeByWeek(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, boolean arg6, int timeout) throws BusinessException;
    void setAbilitySwitch(String deviceId, String abilityName, boolean status, Handler handler);

    /** The device's switches named in deviceKeys and the channel's named in channelKeys (AbilityStatusInfo). */
    void getAbilityStatus(String deviceId, String channelId, List<String> deviceKeys, List<String> channelKeys, Handler handler);

    /** One switch of the channel (of the device without a channel id): what 1 with true when it is on. */
    void queryAbilityStatus(String deviceId, String channelId, String abilityName, Handler handler);

    void setChannelAbilitySwitch(String deviceId, String channelId, String abilityName, boolean status, Handler handler);

    /** Removes (unbinds) the device from the account. */
    void enableChannel(String deviceId, DHDevice device, Handler handler);

    /** Deletes the device from the account: first whether its cloud records go too, then whether its auto-renewed service ends. */
    void setChannelFlags(String deviceId, boolean first, boolean second, Handler handler);
    void updateSwitch(String deviceId, String abilityName, Handler handler);
    VerifyEncryptInfo verifyEncryptionPassword(String deviceId, String channelId) throws BusinessException;

    // Device calls of the media settings service (MediaSettingsInit, IotDeviceClient).
    void setPtzPosition(String deviceId, String channelId, double x, double y, double z, Handler handler);
    void verifyPassword(String deviceId, String userName, String password, Handler handler);

    /** The old record playback page's name for verifyPassword. */
    default void checkDevicePassword(String deviceId, String userName, String password, Handler handler) {
        verifyPassword(deviceId, userName, password, handler);
    }

    /** Keeps the password a device's record played with, as the user's saved password for the device. */
    default void saveDevicePassword(String deviceId, String password, boolean played) {
        app.device4.PasswordManager.obtainInstance().saveDevicePassword(null, deviceId, 0, password);
    }

    /** The linked camera's angle page's name for saveDevicePassword. */
    default void setDevicePassword(String deviceId, String password, boolean played) {
        saveDevicePassword(deviceId, password, played);
    }
    void setApLinkage(String apParentSn, String apSn, LinkageInfo linkageInfo, Handler handler);
    void login(String deviceId, String userName, String password, Handler handler);

    // video encryption page
    /** Turns the device's video encryption back to the default, with the token of a verified password. */
    Boolean closeDeviceEncryption(String deviceId, String accessToken, int timeout) throws BusinessException;

    // live preview page (device calls)
    /** The picture of a device model (the shortcut's icon): what 1 with its address, empty when the cloud keeps none. */
    void getDeviceModelImage(String deviceModel, String type, Handler handler);

    /** Sets a channel's stream ("main") to a resolution (e.g. "HD", "FHD"): what 1 with true once kept. */
    void setStreamResolution(String deviceId, String channelId, String streamType, String resolution, Handler handler);
}
