/*
 * Declares the device operations a model exposes, joining BaseApi and BaseModel into one contract
 * with no code of its own. Most methods are void and take an android.os.Handler as their last
 * parameter. Because those methods return nothing, the Handler is the only way an implementation
 * can hand a result back to the caller. A smaller group returns values directly and so answers on
 * the calling thread: getCurrentUser, getChannelById, getChannelList, findDevice, findAp and
 * isSupported. Many parameter names do not match their types, so implementers and callers should
 * go by position and type.
 */
package app.device;

import android.content.Context;
import android.os.Handler;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;

import com.lc.lib.entity.UniAccountUniversalInfo;
import com.mm.android.unifiedapimodule.entity.device.ApGuardPlanInfo;
import com.mm.android.unifiedapimodule.entity.device.DHAp;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.SummerTimeInfo;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;
import com.mm.android.unifiedapimodule.entity.device.ring.UploadRingRequest;
import com.mm.android.unifiedapimodule.entity.device.things.CruiseConfig;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;

import java.util.List;

import app.base.BaseApi;
import model.BaseModel;

/**
 * Any implementing class must also provide every method of BaseApi and BaseModel, since this
 * interface extends both.
 */
public interface DeviceApi extends BaseApi, BaseModel {
    /**
     * Only this method and isSupported receive an Android Context.
     */
    void initSdk(Context context);

    /** Releases what the model holds when its presenter is released. */
    void unInit();

    /**
     * Takes no arguments and returns nothing, so any effect falls on state that the implementation
     * holds.
     */
    void clearCache();

    /**
     * Returns the UniUserInfo itself rather than posting it to a Handler, so the call ends with
     * its answer on the caller's thread.
     */
    UniUserInfo getCurrentUser();

    void setUserGroups(int type, List<String> userId);

    void setCredentials(String deviceSn, String account, String password, String keyId, Handler callback);

    void getDeviceList(String device_token, Handler callback);

    void setCallVolume(String deviceId, int volume, Handler handler);

    void removeDevice(String deviceId, Handler handler);

    void setDeviceAddress(String deviceSn, String country, String city, String address, String key, Handler callback);

    void setDeviceKey(String deviceSn, String keyId, String option, Handler callback);

    void setRecordLimit(String deviceId, String channelId, int limit, Handler handler);

    void setEnabled(String deviceId, boolean status, Handler handler);

    void setTimeSlices(String deviceSn, String key, List<TimeSlice> timeSlices, Handler commandCallback);

    void setStorageMode(String deviceSn, String channelsStatus, Handler callback);

    void setAlarmLevel(String deviceSn, String enable, int key, Handler callback);


    void getPreviewInfo(String deviceSn, String channelId, Handler callback);

    void getChannelConfig(String deviceSn, String key, Handler callback);

    void getStreamInfo(String deviceSn, String key, Handler callback);

    void getTokenInfo(String deviceSn, Handler callback);

    void getAlarmState(String channelNo, Handler callback);

    void getDeviceState(String key, Handler callback);

    void getStorageInfo(String deviceSn, Handler callback);

    void getDeviceCount(String key, Handler callback);

    /**
     * Names do not match types here: commandCallback is an int and key is a boolean, while the
     * Handler is the parameter named callback.
     */
    void setPtzPosition(String deviceSn, int commandCallback, boolean key, Handler callback);

    /**
     * The Handler here is the parameter named unifiedTimer, and by its type it is still the reply
     * channel.
     */
    void setPosition(String deviceSn, String key, Handler unifiedTimer);

    void setFlip(String deviceSn, String key, Handler commandCallback);

    /**
     * The Handler is the parameter named key1, and the String named key comes first.
     */
    void setFlipEnabled(String key, boolean enable, Handler key1);

    void setBrightness(String deviceSn, int key, Handler callback);

    /**
     * deviceSn is the second String, after setPreset, so a call site must follow this declared
     * order and not the usual deviceSn-first pattern.
     */
    void setDeviceOwner(String setPreset, String deviceSn, String name, Handler key);

    void getMotionConfig(String setPreset, Handler callback);

    void setCameraMode(String setPreset, int setName, Handler key);

    /**
     * The List<String> is the parameter named callback and the Handler is the one named setValue,
     * so the order is three Strings, the list, then the Handler.
     */
    void setMotionPlan(String setPreset, String setName, String deviceSn, List<String> callback, Handler setValue);

    /**
     * Looks up a DHChannel from two String keys with no Handler, so the lookup runs on the
     * caller's thread.
     */
    DHChannel getChannelById(String setPreset, String setName);

    /**
     * Returns the channels for one id as a List on the calling thread.
     */
    List<DHChannel> getChannelList(String id);

    /**
     * Synchronous lookup of a DHDevice by a single id string.
     */
    DHDevice findDevice(String id);

    /**
     * Synchronous lookup of a DHAp by device serial and channel id.
     */
    DHAp findAp(String deviceSn, String channelId);

    void setDeviceRemark(String id, String name, Handler callback);

    void setApRemark(String deviceId, String channelId, Handler handler);

    void setChannelName(String deviceSn, String channelId, String name, String name2, Handler callback);

    void setChannelIds(String deviceSn, List<Integer> channelIds, Handler callback);

    void getChannelInfo(String setPreset, String setName, Handler callback);

    void setAlarmSwitch(String setPreset, boolean setName, Handler callback);

    void setRegion(String setPreset, int setName, String deviceSn, Handler callback);

    void setRetention(String setPreset, String setName, int setValue, Handler callback);

    void setApPlan(String deviceId, String channelId, ApGuardPlanInfo planInfo, Handler callback);

    void setEventPush(String setPreset, String setName, Handler setValue);

    /**
     * The List<String> is named setValue, the boolean is named callback and the Handler is named
     * deviceSn, so only the types show each argument's role.
     */
    void setPresetNames(String setPreset, String setName, List<String> setValue, boolean callback, Handler deviceSn);

    void setRelate(String setPreset, int setName, DHDevice.RelateType setValue, Handler callback);

    /**
     * Of six parameters, the Handler is named key and the second boolean is named deviceSn; three
     * are Strings, so a misordered call still compiles.
     */
    void setNotifyOptions(String setPreset, String setName, boolean setValue, String callback, boolean deviceSn, Handler key);

    void getRecordPlan(String setPreset, Handler callback);

    void setSummerTime(String setPreset, String setName, SummerTimeInfo setValue, Handler callback);

    void getSummerTime(String setPreset, String setName, Handler callback);

    void setRecordSlices(String setPreset, String setName, String setValue, List<TimeSlice> callback, Handler deviceSn);

    void setScheduleSlices(String setPreset, String setName, List<TimeSlice> setValue, Handler callback);

    void getTrigger(String setPreset, Handler callback);

    void getQrCode(String setPreset, Handler callback);

    void updateAccountInfo(boolean setPreset, UniAccountUniversalInfo setName, Handler callback);

    void setAccountSync(boolean setPreset, UniAccountUniversalInfo setName, Handler callback);

    void setPlanName(String setPreset, String setName, Handler setValue);

    void getFaceInfo(String setPreset, Handler callback);

    void getPersonInfo(String setPreset, Handler setName);

    void getCloudState(String setPreset, Handler callback);

    void getPlanInfo(String setPreset, String setName, Handler setValue);

    void setSliceConfig(String setPreset, String setName, List<TimeSlice> setValue, Handler callback);

    void setBoolFlag(String setPreset, String setName, boolean setValue, Handler callback);

    void setCruiseConfigs(String setPreset, String setName, List<CruiseConfig> setValue, Handler callback);

    void getCruiseState(String setPreset, String setName, Handler setValue);


    /**
     * Both passwords and the salt are separate Strings ahead of the Handler, and swapping oldPwd
     * and newPwd would still compile, so call sites need care.
     */
    void setCloudOptions(String deviceId, String channelId, String oldPwd, String newPwd, String salt, Handler handler);

    void setDeviceOption(String setPreset, String setName, Handler setValue);

    void getChannelSettings(String setPreset, String setName, Handler setValue);

    void getConfigValue(String setPreset, String setName, Handler setValue);

    void setChannelOption(String setPreset, String setName, String setValue, boolean callback, Handler deviceSn);

    void getEventList(String setPreset, String setName, Handler setValue);

    void getCameraStatus(String setPreset, Handler callback);

    void setHostInfo(String id, String position, Handler handler);

    void setCruiseName(String setPreset, String setName, String setValue, Handler callback);

    void setDisplayList(String setPreset, List<String> setName, Handler setValue);

    void getMaskConfig(String setPreset, String setName, Handler setValue);

    void setIrMode(String setPreset, String setName, Handler setValue);

    void setDoorLock(String setPreset, String setName, String setValue, Handler callback);

    void setSummerConfig(String setPreset, String setName, SummerTimeInfo setValue, Handler deviceSn);

    void setMemberList(String setPreset, List<String> setName, Handler setValue);

    void setRelateType(String setPreset, DHDevice.RelateType setName, Handler setValue);

    void getStatus(String setPreset, Handler callback);

    void getHostInfo(String setPreset, String setName, Handler setValue);

    void setTagName(String setPreset, String setName, Handler setValue);

    /**
     * Pairs a DHDevice.SoundVolumeType with an int; setSoundLevel below takes the same enum
     * without the int.
     */
    void setSoundVolume(String setPreset, DHDevice.SoundVolumeType setName, int setValue, Handler callback);

    void setLanguage(String setPreset, String setName, int setValue, Handler callback);

    void setDeviceName(String deviceId, String channelId, String name, Handler handler);

    void getRelatedDevices(String setPreset, String setName, String setValue, Handler callback);

    void getDeviceSerial(String setPreset, Handler callback);

    void setSoundLevel(String setPreset, DHDevice.SoundVolumeType setName, Handler setValue);

    void getDevicePower(String setPreset, Handler callback);

    void setDistance(String setPreset, DHDevice.Distance setName, Handler setValue);

    void getStreamStatus(String setPreset, Handler callback);

    void setLocalRecordParam(String deviceId, String channelId, String param, Handler handler);

    void setFaceGroup(String setPreset, String setName, String setValue, Handler callback);

    void getUploadUrl(String setPreset, String setName, Handler setValue);

    void getRelatedByType(DHDevice.RelateType setPreset, String setName, int setValue, Handler callback);

    /**
     * SparseBooleanArray maps int keys to booleans and returns false for keys never put, so a
     * reader cannot tell an unset key from one set to false.
     */
    void setMaskRegions(String setPreset, int setName, SparseBooleanArray setValue, Handler callback);

    void getFirmwareInfo(String deviceId, Handler handler);

    /**
     * Five Strings come before the Handler, which is named key, so the compiler cannot catch a
     * call that swaps any two of them.
     */
    void setTimeSync(String setPreset, String setName, String setValue, String callback, String deviceSn, Handler key);

    void getChannelMedia(String setPreset, String setName, Handler setValue);

    void setDeviceGroup(String deviceId, List<String> groups, Handler handler);

    void setMirror(String setPreset, String setName, String setValue, boolean callback, Handler deviceSn);

    void getApList(String setPreset, String setName, Handler setValue);

    void setPassword(String setPreset, String setName, Handler setValue);

    /**
     * The int is named callback, the long is named deviceSn and the Handler is named key;
     * setTimeoutConfig below has the same parameter shape.
     */
    void setEncodeParams(String setPreset, String setName, String setValue, int callback, long deviceSn, Handler key);

    void setCloudStatus(String deviceSid, String channelId, Handler handler);

    void getBatteryState(String setPreset, Handler key);

    void setAudioStream(String setPreset, String setName, Handler setValue);

    void getBindStatus(String deviceId, Handler handler);

    void setRingEnabled(String setPreset, String setName, boolean setValue, Handler callback);

    void setVoiceConfig(String setPreset, String setName, Handler setValue);

    void getCommonSchedulePlan(String deviceId, String channelId, Handler handler);

    void setDeviceLabel(String deviceId, String mac, Handler handler);

    void uploadRing(String setPreset, UploadRingRequest setName, Handler setValue);

    void getDistance(String deviceId, String channelId, Handler handler);

    void setAudioEnable(String deviceId, boolean enable, String type, Handler callback);

    void setTimeoutConfig(String setPreset, String setName, String setValue, int callback, long deviceSn, Handler key);

    /**
     * Returns a boolean directly for the given Context, so the answer is ready as soon as the call
     * returns.
     */
    boolean isSupported(Context context);

    void setApInfo(String deviceId, String channelId, String name, Handler callback);

    void getApInfoList(String deviceId, String channelId, Handler callback);

    void setSchedule(String deviceId, String channelId, List<TimeSlice> sliceList, Handler handler);

    void setIntervalMinutes(String id, String position, int time, Handler handler);

    void setSensitivity(String userId, int sensitivity, String name, Handler callback);

    void getTagList(String deviceId, List<String> deviceSids, Handler handler);

}
