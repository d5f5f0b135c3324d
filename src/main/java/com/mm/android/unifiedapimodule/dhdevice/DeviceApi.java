/*
 * Declares DeviceApi, a Plugin contract of calls keyed mostly by a device id, often also a channel
 * id or an int index, with no state, bodies or required call order of its own. Every method
 * returns its result directly and declares BusinessException, so an implementation reports failure
 * by throwing rather than through a callback. Void methods signal success only by returning
 * normally. Most methods end with an int timeout. Many groups share one exact parameter list, so
 * the compiler cannot catch a call made to the wrong member of a group; only the method name picks
 * it.
 */
package com.mm.android.unifiedapimodule.dhdevice;

import app.lifecycle.Plugin;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;

import com.hsview.client.api.transfer.doorbell.ThirdRingTypeQuery;
import com.lc.stl.exception.BusinessException;
import com.mm.android.unifiedapimodule.entity.device.AbilityStatusInfo;
import com.mm.android.unifiedapimodule.entity.device.AddApResult;
import com.mm.android.unifiedapimodule.entity.device.AlarmLargeSwitchGetInfo;
import com.mm.android.unifiedapimodule.entity.device.ApGuardPlanInfo;
import com.mm.android.unifiedapimodule.entity.device.ChannelRequest;
import com.mm.android.unifiedapimodule.entity.device.CloudStorageInfo;
import com.mm.android.unifiedapimodule.entity.device.CollectionPointInfo;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.DHNetworkSignal;
import com.mm.android.unifiedapimodule.entity.device.DeviceEletricInfo;
import com.mm.android.unifiedapimodule.entity.device.DeviceLog;
import com.mm.android.unifiedapimodule.entity.device.DeviceSharedJSON;
import com.mm.android.unifiedapimodule.entity.device.GearInfo;
import com.mm.android.unifiedapimodule.entity.device.GetProbReqCloudStatus;
import com.mm.android.unifiedapimodule.entity.device.GetProbReqPairStatus;
import com.mm.android.unifiedapimodule.entity.device.NVMMode;
import com.mm.android.unifiedapimodule.entity.device.PIRAreaInfo;
import com.mm.android.unifiedapimodule.entity.device.RelateChimeInfo;
import com.mm.android.unifiedapimodule.entity.device.ResponseMapInfo;
import com.mm.android.unifiedapimodule.entity.device.RingsInfo;
import com.mm.android.unifiedapimodule.entity.device.SIMInfo;
import com.mm.android.unifiedapimodule.entity.device.SensitivityInfo;
import com.mm.android.unifiedapimodule.entity.device.SignalStrengthInfo;
import com.mm.android.unifiedapimodule.entity.device.SirenDurationInfo;
import com.mm.android.unifiedapimodule.entity.device.SoundCameraStatusInfo;
import com.mm.android.unifiedapimodule.entity.device.SummerTimeInfo;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;
import com.mm.android.unifiedapimodule.entity.device.VasRight;
import com.lc.lib.entity.DevProductInfo;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceIntroductionInfo;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.iot.IotBindModeInfo;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.iot.IotCreateDebugDevice;
import com.mm.android.unifiedapimodule.entity.device.ring.RingstoneConfig;
import com.mm.android.unifiedapimodule.entity.device.ring.UploadRingRequest;
import com.mm.android.unifiedapimodule.entity.device.share.DeviceShareInfo;
import com.mm.android.unifiedapimodule.entity.device.share.ShareFriendInfo;
import com.mm.android.unifiedapimodule.entity.device.share.ShareInfo;
import com.mm.android.unifiedapimodule.entity.device.things.ApKeyInfo;
import com.mm.android.unifiedapimodule.entity.device.things.CallRecordInfo;
import com.mm.android.unifiedapimodule.entity.device.things.CruiseConfig;
import com.mm.android.unifiedapimodule.entity.device.things.DevHumanSensitivityInfo;
import com.mm.android.unifiedapimodule.entity.device.things.DevKeyInfo;
import com.mm.android.unifiedapimodule.entity.device.things.DevWorkModeInfo;
import com.mm.android.unifiedapimodule.entity.device.things.HoverAlarmInfo;
import com.mm.android.unifiedapimodule.entity.device.things.ModeQueryInfo;
import com.mm.android.unifiedapimodule.entity.device.things.SecretKeyInfo;
import com.mm.android.unifiedapimodule.entity.device.things.UnlockRecordInfo;
import com.mm.android.unifiedapimodule.entity.device.things.UpgradeInfo;
import com.mm.android.unifiedapimodule.entity.device.things.UpgradeStatusInfo;
import com.mm.android.unifiedapimodule.entity.device.things.WifiStateInfo;
import com.mm.android.unifiedapimodule.entity.device.wifi.CurWifiInfo;
import com.mm.android.unifiedapimodule.entity.device.wifi.WifiConfig;
import com.mm.lc.mediasettingsmoduleapi.entity.LinkageInfo;

import java.util.List;
import java.util.Map;

/**
 * An implementation must satisfy Plugin as well as every method here. Every member is implicitly
 * public and abstract, and none has a default body, so each method added to this interface must
 * also be added to every implementing class, or that class stops compiling.
 */
public interface DeviceApi extends Plugin {
    /**
     * queryDeviceValues has the same (String, int) parameters and List<String> result, so the two
     * are told apart only by name.
     */
    List<String> listDeviceValues(String deviceId, int timeout) throws BusinessException;

    PIRAreaInfo getPirArea(String deviceId, int timeout) throws BusinessException;

    /**
     * checkDeviceFlag, verifyDeviceFlag and requestDeviceFlag share this exact (String, int) to
     * boolean signature, so a call routed to the wrong one still compiles.
     */
    boolean queryDeviceFlag(String deviceId, int timeout) throws BusinessException;

    ResponseMapInfo getResponseMap(String deviceId, int timeout) throws BusinessException;

    /**
     * Unlike most methods here, this one takes a product id and a JSON string but no timeout, so
     * any time limit is left to the implementation. queryDeviceIntroduction returns the same type
     * from a device id, product id and key, and it does take a timeout.
     */
    DeviceIntroductionInfo getDeviceIntroduction(String productId, String json) throws BusinessException;

    /**
     * queryDeviceIntValue and fetchDeviceIntValue have this same (String, int) to int shape. The
     * primitive int result cannot be null, so an implementation has no null return available to
     * mean "no value".
     */
    int getDeviceIntValue(String deviceId, int timeout) throws BusinessException;

    /**
     * The void return means success is known only by the absence of a BusinessException.
     * commitChannelValues has the identical parameter list and also returns nothing.
     */
    void submitChannelValues(String deviceId, String channelId, String key, List<String> values, int timeout) throws BusinessException;

    /**
     * queryChannelIntValue has the same signature. The matching writers setChannelIntValue,
     * updateChannelIntValue, applyChannelIntValue, saveChannelIntValue and changeChannelIntValue
     * all take (String, String, int, int), where the first int is the value and the last is the
     * timeout, so passing them in the wrong order still compiles.
     */
    int getChannelIntValue(String deviceId, String channelId, int timeout) throws BusinessException;

    boolean updateLinkage(String deviceId, String channelId, LinkageInfo linkageInfo, int timeout) throws BusinessException;

    /**
     * listChannelKeyValues adds a String key between the channel id and the timeout. Without it,
     * this call returns the same list type from the device and channel ids alone.
     */
    List<String> listChannelValues(String deviceId, String channelId, int timeout) throws BusinessException;

    boolean setSecretKey(String deviceId, SecretKeyInfo secretKeyInfo, int timeout) throws BusinessException;

    /**
     * updateChannelValue, applyChannelValue, saveChannelValue, modifyChannelValue,
     * changeChannelValue, putChannelValue, writeChannelValue, submitChannelValue,
     * commitChannelValue, configureChannelValue and sendChannelValue all share this (String,
     * String, String, int) to boolean signature. The channel id and the value are adjacent
     * Strings, so if a caller swaps them the code still compiles.
     */
    boolean setChannelValue(String deviceId, String channelId, String value, int timeout) throws BusinessException;

    boolean updateChannelValue(String deviceId, String channelId, String value, int timeout) throws BusinessException;

    ThirdRingTypeQuery.ResponseData getThirdRingType(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * querySharedJson has this exact parameter list. getBleGenerateQRSharedInfo and
     * wrapDeviceSharedJSONInfoCode return the same type but take two Strings before the channel id
     * and name the int channelNo, so arguments copied between these methods must be re-checked by
     * position.
     */
    DeviceSharedJSON getSharedJson(String deviceId, String channelId, String type, int index, long time, int timeout) throws BusinessException;

    boolean setChannelIntValue(String deviceId, String channelId, int value, int timeout) throws BusinessException;

    WifiConfig getWifiConfig(String deviceId, int timeout) throws BusinessException;

    /**
     * queryTimeSlices and loadTimeSlices read the same type with the same parameters.
     * setTimeSlices, updateTimeSlices and saveTimeSlices write a List<TimeSlice> under that same
     * device and channel pair.
     */
    List<TimeSlice> getTimeSlices(String deviceId, String channelId, int timeout) throws BusinessException;

    DeviceEletricInfo getElectricInfo(String deviceId, int timeout) throws BusinessException;

    /**
     * The two booleans, enable and update, are separated only by the String key, and swapping them
     * still compiles. setIndexSwitches has the same tail but takes an int index in place of the
     * channel id.
     */
    boolean setChannelSwitches(String deviceId, String channelId, boolean enable, String key, boolean update, int timeout) throws BusinessException;

    /**
     * The third and fourth ints here are offset then count. getCallRecordList uses the third int
     * for count and the fourth for a time zone offset, so positional arguments moved from one
     * method to the other compile but change their meaning.
     */
    List<CallRecordInfo> listCallRecords(String deviceId, long startTime, int offset, int count, int timeout) throws BusinessException;

    /**
     * SparseBooleanArray maps int keys to booleans. For example, states holding 0 to true and 2 to
     * false carries two entries, and keys that were never put are simply absent.
     */
    boolean setChannelStates(String deviceId, int index, SparseBooleanArray states, int timeout) throws BusinessException;

    NVMMode getNVMMode(String deviceId, int timeout) throws BusinessException;

    /**
     * SparseArray maps an int key to one List<TimeSlice>, and its get(int) returns null for a key
     * with no entry. A caller reading key 3 from a map that holds only keys 0 and 1 therefore gets
     * null, not an empty list.
     */
    SparseArray<List<TimeSlice>> getTimeSliceMap(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * queryChannelString, fetchChannelString, loadChannelString and readChannelString share this
     * (String, String, int) to String signature.
     */
    String getChannelString(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * This call takes a list of boxed Integer addresses and returns a list of results.
     * getElectricInfoByIndex takes a single primitive int, and getRemoteDeviceElectric takes a
     * boxed Integer that a caller may pass as null.
     */
    List<DeviceEletricInfo> listElectricInfos(String deviceId, List<Integer> addresses, int timeout) throws BusinessException;

    /**
     * queryChannelFlag, verifyChannelFlag, requestChannelFlag, fetchChannelFlag, readChannelFlag,
     * loadChannelFlag, testChannelFlag, getChannelFlag, confirmChannelFlag, validateChannelFlag,
     * probeChannelFlag and sendChannelFlag all have this same (String, String, int) to boolean
     * signature, so only the name separates them.
     */
    boolean checkChannelFlag(String deviceId, String channelId, int timeout) throws BusinessException;

    List<RingsInfo> listRings(String deviceId, String channelId, int timeout) throws BusinessException;

    boolean updateChannelIntValue(String deviceId, String channelId, int value, int timeout) throws BusinessException;

    boolean applyChannelIntValue(String deviceId, String channelId, int value, int timeout) throws BusinessException;

    /**
     * querySoundCameraStatus has this exact parameter list. fetchSoundCameraStatus and
     * loadSoundCameraStatus return the same type from the device and channel ids alone.
     */
    SoundCameraStatusInfo getSoundCameraStatus(String deviceId, String channelId, List<Integer> values, String key, int timeout) throws BusinessException;

    boolean queryChannelFlag(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * updateIntValue, applyIntValue, saveIntValue, changeIntValue and writeIntValue share this
     * (String, int, int) signature. The value and the timeout are both int, so reversing them
     * compiles.
     */
    boolean setIntValue(String deviceId, int value, int timeout) throws BusinessException;

    boolean setChannelValues(String deviceId, String channelId, List<String> values, int timeout) throws BusinessException;

    /**
     * queryDeviceString, fetchDeviceString, loadDeviceString, readDeviceString and
     * requestDeviceString share this (String, int) to String signature.
     */
    String getDeviceString(String deviceId, int timeout) throws BusinessException;

    /**
     * The map pairs each String key with a list of Strings, given in addition to the plain keys
     * list. setAbilityStatus takes the returned type back, together with a channel id.
     */
    AbilityStatusInfo getAbilityStatus(String deviceId, List<String> keys, Map<String, List<String>> map, int timeout) throws BusinessException;

    boolean setIndexSwitches(String deviceId, int index, boolean enable, String key, boolean update, int timeout) throws BusinessException;

    /**
     * This method takes DHChannel objects rather than a device id and channel id.
     * queryChannelLinkages and getCanLinkageList accept the same list argument.
     */
    List<LinkageInfo> listChannelLinkages(List<DHChannel> channels, int timeout) throws BusinessException;

    boolean updateIntValue(String deviceId, int value, int timeout) throws BusinessException;

    boolean setChannelIntList(String deviceId, String channelId, List<Integer> values, String key, int timeout) throws BusinessException;

    /**
     * updateTimeSlices and saveTimeSlices have this identical signature. setIndexTimeSlices and
     * updateIndexTimeSlices address the slices by int index instead of by channel id.
     */
    boolean setTimeSlices(String deviceId, String channelId, List<TimeSlice> timeSlices, int timeout) throws BusinessException;

    SirenDurationInfo getSirenDuration(String deviceId, int timeout) throws BusinessException;

    /**
     * Java resolves this overload or the action-id overload by argument count and type: four
     * arguments with a LinkageInfo select this one, and (String, int) selects the other.
     */
    boolean deleteLinkage(String deviceId, String channelId, LinkageInfo linkageInfo, int timeout) throws BusinessException;

    /** An IoT device's linkage by its action id (LinkageRepository). */
    boolean deleteLinkage(String actionId, int timeout) throws BusinessException;

    /**
     * The four leading Strings (productId, deviceId, linkDeviceId, linkChannelId) are
     * interchangeable to the compiler, so their order is held only by the call site.
     */
    boolean addLinkage(String productId, String deviceId, String linkDeviceId, String linkChannelId, boolean hasPreset, int timeout) throws BusinessException;

    List<LinkageInfo> getLinkageList(String productId, String deviceId, int timeout) throws BusinessException;

    /** Of the channels given, those the cloud lets be linked. */
    List<LinkageInfo> getCanLinkageList(List<DHChannel> channels, int timeout) throws BusinessException;

    /**
     * The int index comes first and the device id second, which is the reverse of most methods
     * here. A call copied from a (deviceId, index) method will not compile, so the mistake is
     * caught.
     */
    List<TimeSlice> getTimeSlicesByIndex(int index, String deviceId, int timeout) throws BusinessException;

    GetProbReqPairStatus.ResponseData getProbReqPairStatus(String deviceId, int timeout) throws BusinessException;

    /**
     * updateChannelKeyValue, applyChannelKeyValue, saveChannelKeyValue, modifyChannelKeyValue,
     * changeChannelKeyValue, putChannelKeyValue and writeChannelKeyValue share this signature. The
     * key and value are adjacent Strings, so a swapped pair compiles.
     */
    boolean setChannelKeyValue(String deviceId, String channelId, String key, String value, int timeout) throws BusinessException;

    boolean updateChannelKeyValue(String deviceId, String channelId, String key, String value, int timeout) throws BusinessException;

    List<SignalStrengthInfo> listSignalStrengths(String deviceId, List<String> keys, int timeout) throws BusinessException;

    RingstoneConfig getRingstoneConfig(String deviceId, String channelId, String key, int timeout) throws BusinessException;

    /**
     * The read returns an int, but setSoundVolume takes the value as a String, so the caller must
     * convert a value it read, for example 60 becomes "60" through Integer.toString.
     */
    int getSoundVolume(String deviceId, DHDevice.SoundVolumeType soundVolumeType, int timeout) throws BusinessException;

    /** The alarm volume, a percentage (AlarmVolumePresenter). */
    int getAlarmVolume(String deviceId, int timeout) throws BusinessException;

    boolean setAlarmVolume(String deviceId, int volume, int timeout) throws BusinessException;

    /** The alarm sound type (InterfaceConstant.AlarmSoundType's name), of a device with DeviceAlarmSound. */
    String getDeviceAlarmSound(String deviceId, int timeout) throws BusinessException;

    /**
     * getAlarmSound and setAlarmSound have the same shapes as this pair but are separate members,
     * so an implementation must provide all four.
     */
    boolean setDeviceAlarmSound(String deviceId, String soundType, int timeout) throws BusinessException;

    String getAlarmSound(String deviceId, int timeout) throws BusinessException;

    boolean setAlarmSound(String deviceId, String soundType, int timeout) throws BusinessException;

    List<LinkageInfo> getLinkages(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * updateChannelParams has the identical signature. getChannelParam takes the same Strings and
     * returns a String instead of a boolean.
     */
    boolean setChannelParams(String deviceId, String channelId, String key, String value, String extra, int timeout) throws BusinessException;

    boolean setDeviceValues(String deviceId, List<String> values, int timeout) throws BusinessException;

    boolean setShareInfos(String deviceId, String channelId, List<ShareInfo> shareInfos, int timeout) throws BusinessException;

    /**
     * This call takes no device id, only keys. DevProductInfo comes from a different package than
     * the other entity types in this file.
     */
    DevProductInfo getProductInfo(List<String> keys, int timeout) throws BusinessException;

    /**
     * No device id is passed, only an int index and the values.
     */
    boolean setIndexValues(int index, List<String> values, int timeout) throws BusinessException;

    List<CruiseConfig> listCruiseConfigs(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * This method returns a String rather than a boolean. It takes a CollectionPointInfo together
     * with a separate index, enable flag and name.
     */
    String saveCollectionPoint(String deviceId, String channelId, CollectionPointInfo collectionPointInfo, int index, boolean enable, String name, int timeout)
            throws BusinessException;

    boolean verifyChannelFlag(String deviceId, String channelId, int timeout) throws BusinessException;

    boolean setChannelKeySwitch(String deviceId, String channelId, String key, String value, boolean enable, int timeout) throws BusinessException;

    /**
     * This call returns an AddApResult object, where most setters here return a boolean.
     */
    AddApResult addAp(String deviceId, String productId, String key, int timeout) throws BusinessException;

    List<UnlockRecordInfo> listUnlockRecords(String deviceId, long startTime, int offset, int count, int timeout) throws BusinessException;

    /**
     * The whole query is carried in one ChannelRequest. queryCloudStorage has the same shape, and
     * listVasRights takes a list of ChannelRequest.ChannelBean instead.
     */
    List<CloudStorageInfo> listCloudStorage(ChannelRequest channelRequest, int timeout) throws BusinessException;

    List<GearInfo> listGears(String deviceId, List<String> keys, int timeout) throws BusinessException;

    boolean setIndexValue(String deviceId, int index, String value, int timeout) throws BusinessException;

    /**
     * getWifiState, queryWifiState and getDeviceWifiState read the same type without an index.
     * listWifiStates takes a list of indexes and returns one result per call as a list.
     */
    WifiStateInfo getWifiStateByIndex(String deviceId, int index, int timeout) throws BusinessException;

    boolean applyChannelKeyValue(String deviceId, String channelId, String key, String value, int timeout) throws BusinessException;

    List<ModeQueryInfo> listModeQueries(String deviceId, String channelId, List<String> keys, int timeout) throws BusinessException;

    boolean applyChannelValue(String deviceId, String channelId, String value, int timeout) throws BusinessException;

    List<DevKeyInfo> listDevKeys(String deviceId, int timeout) throws BusinessException;

    /**
     * This call is keyed by a long id alone, with no device or channel id.
     */
    boolean checkById(long id, int timeout) throws BusinessException;

    IotCreateDebugDevice createDebugDevice(String productId, String code, int timeout) throws BusinessException;

    DeviceShareInfo getDeviceShareInfo(String deviceId, String channelId, int timeout) throws BusinessException;

    boolean setSimInfo(String deviceId, SIMInfo simInfo, int timeout) throws BusinessException;

    boolean saveChannelValue(String deviceId, String channelId, String value, int timeout) throws BusinessException;

    GetProbReqCloudStatus.ResponseData getProbReqCloudStatus(String deviceId, int timeout) throws BusinessException;

    WifiStateInfo getWifiState(String deviceId, int timeout) throws BusinessException;

    boolean requestChannelFlag(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * getChannelUpgradeStatus, queryChannelUpgradeStatus and getRemoteUpgradeStatus add a channel
     * id. getApUpgradeStatus takes a second String named option.
     */
    UpgradeStatusInfo getUpgradeStatus(String deviceId, int timeout) throws BusinessException;

    boolean setCruiseConfigs(String deviceId, String channelId, List<CruiseConfig> cruiseConfigs, int timeout) throws BusinessException;

    boolean setChannelSwitch(String deviceId, String channelId, boolean enable, int timeout) throws BusinessException;

    /**
     * Java picks between this overload and the (String, String, String, String, int) one by the
     * third argument's type: an AbilityStatusInfo object here, or separate ability type and status
     * strings there.
     */
    boolean setAbilityStatus(String deviceId, String channelId, AbilityStatusInfo abilityStatusInfo, int timeout) throws BusinessException;

    /**
     * The latitude and longitude are adjacent doubles, so swapping them compiles. This call also
     * has no timeout. queryIotBindMode drops the coordinates, value and extra but keeps the int
     * mode and the code.
     */
    IotBindModeInfo getIotBindMode(String deviceId, String productId, double latitude, double longitude, String key, String value, String extra, int mode, String code)
            throws BusinessException;

    boolean saveChannelKeyValue(String deviceId, String channelId, String key, String value, int timeout) throws BusinessException;

    boolean modifyChannelKeyValue(String deviceId, String channelId, String key, String value, int timeout) throws BusinessException;

    boolean fetchChannelFlag(String deviceId, String channelId, int timeout) throws BusinessException;

    boolean applyIntValue(String deviceId, int value, int timeout) throws BusinessException;

    UpgradeStatusInfo getChannelUpgradeStatus(String deviceId, String channelId, int timeout) throws BusinessException;

    boolean updateDeviceValues(String deviceId, List<String> values, int timeout) throws BusinessException;

    boolean modifyChannelValue(String deviceId, String channelId, String value, int timeout) throws BusinessException;

    List<String> queryDeviceValues(String deviceId, int timeout) throws BusinessException;

    boolean updateIndexValue(String deviceId, int index, String value, int timeout) throws BusinessException;

    List<LinkageInfo> listAllLinkages(int timeout) throws BusinessException;

    boolean readChannelFlag(String deviceId, String channelId, int timeout) throws BusinessException;

    boolean saveIntValue(String deviceId, int value, int timeout) throws BusinessException;

    /**
     * The x, y and z coordinates are three adjacent doubles, so their order is held only by the
     * caller.
     */
    boolean setChannelCoordinates(String deviceId, String channelId, double x, double y, double z, int timeout) throws BusinessException;

    boolean applyDeviceValues(String deviceId, List<String> values, int timeout) throws BusinessException;

    boolean setChannelValueSwitch(String deviceId, String channelId, String value, boolean enable, int timeout) throws BusinessException;

    /**
     * The seven Strings from name to extra can be passed in any order without a compile error.
     * updateChannelConfig has the same signature.
     */
    boolean setChannelConfig(String deviceId, String channelId, String name, String key, String value, String type, String mode, String extra, int timeout)
            throws BusinessException;

    /**
     * androidx NonNull is a lint hint only; it adds no runtime check, so a null argument still
     * reaches the implementation.
     */
    DevWorkModeInfo getWorkMode(@NonNull String deviceId, @NonNull String channelId, int timeout) throws BusinessException;

    SummerTimeInfo getSummerTime(String deviceId, String channelId, String key, int timeout) throws BusinessException;

    SIMInfo getSimInfo(String deviceId, int timeout) throws BusinessException;

    int queryDeviceIntValue(String deviceId, int timeout) throws BusinessException;

    List<String> listChannelKeyValues(String deviceId, String channelId, String key, int timeout) throws BusinessException;

    String queryChannelString(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * TimeZoneCountry is used without an import, so Java resolves it from this package or from a
     * member type in scope.
     */
    List<TimeZoneCountry.GroupArea> listTimeZoneAreas(String deviceId, int timeout) throws BusinessException;

    boolean changeChannelValue(String deviceId, String channelId, String value, int timeout) throws BusinessException;

    boolean putChannelValue(String deviceId, String channelId, String value, int timeout) throws BusinessException;

    int fetchDeviceIntValue(String deviceId, int timeout) throws BusinessException;

    List<LinkageInfo> queryLinkages(String deviceId, String channelId, int timeout) throws BusinessException;

    boolean writeChannelValue(String deviceId, String channelId, String value, int timeout) throws BusinessException;

    boolean setDeviceSwitch(String deviceId, boolean enable, String key, int timeout) throws BusinessException;

    boolean submitChannelValue(String deviceId, String channelId, String value, int timeout) throws BusinessException;

    String getChannelKeyValue(String deviceId, String channelId, String key, int timeout) throws BusinessException;

    SensitivityInfo getSensitivity(String deviceId, String channelId, String key, int timeout) throws BusinessException;

    IotBindModeInfo queryIotBindMode(String deviceId, String productId, String key, int mode, String code) throws BusinessException;

    String queryDeviceString(String deviceId, int timeout) throws BusinessException;

    boolean setIndexTimeSlices(String deviceId, int index, String key, List<TimeSlice> timeSlices, int timeout) throws BusinessException;

    List<VasRight> listVasRights(List<ChannelRequest.ChannelBean> channels, int timeout) throws BusinessException;

    String fetchChannelString(String deviceId, String channelId, int timeout) throws BusinessException;

    boolean setIndexSwitch(String deviceId, int index, boolean enable, int timeout) throws BusinessException;

    WifiStateInfo queryWifiState(String deviceId, int timeout) throws BusinessException;

    /**
     * Only deviceId, channelId and mode carry NonNull, so detail may be passed as null.
     * setDevWorkMode has the same parameter types with no annotations.
     */
    boolean setWorkModeDetail(@NonNull String deviceId, @NonNull String channelId, @NonNull String mode, DevWorkModeInfo.Detail detail, int timeout)
            throws BusinessException;

    /**
     * updateDeviceValues, applyDeviceValues and setDeviceValues share this (String, List<String>,
     * int) signature.
     */
    boolean saveDeviceValues(String deviceId, List<String> values, int timeout) throws BusinessException;

    DeviceShareInfo queryDeviceShareInfo(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * queryUpgradeInfo, getDeviceVersion and getRemoteDeviceVersion return UpgradeInfo from the
     * same (String, int) parameters. getChannelUpgradeInfo and getApVersion add a channel id.
     */
    UpgradeInfo getUpgradeInfo(String deviceId, int timeout) throws BusinessException;

    boolean checkDeviceFlag(String deviceId, int timeout) throws BusinessException;

    boolean saveChannelIntValue(String deviceId, String channelId, int value, int timeout) throws BusinessException;

    boolean setApGuardPlan(String deviceId, String channelId, ApGuardPlanInfo apGuardPlanInfo, int timeout) throws BusinessException;

    boolean changeChannelKeyValue(String deviceId, String channelId, String key, String value, int timeout) throws BusinessException;

    DevHumanSensitivityInfo getHumanSensitivity(String deviceId, String channelId, int timeout) throws BusinessException;

    boolean updateChannelParams(String deviceId, String channelId, String key, String value, String extra, int timeout) throws BusinessException;

    DeviceIntroductionInfo queryDeviceIntroduction(String deviceId, String productId, String key, int timeout) throws BusinessException;

    String queryChannelKeyValue(String deviceId, String channelId, String key, int timeout) throws BusinessException;

    UpgradeInfo queryUpgradeInfo(String deviceId, int timeout) throws BusinessException;

    boolean setChannelIndexValue(String deviceId, String channelId, int index, String value, int timeout) throws BusinessException;

    boolean loadChannelFlag(String deviceId, String channelId, int timeout) throws BusinessException;

    HoverAlarmInfo getHoverAlarm(String deviceId, int timeout) throws BusinessException;

    boolean testChannelFlag(String deviceId, String channelId, int timeout) throws BusinessException;

    List<RelateChimeInfo> listRelateChimes(String deviceId, int timeout) throws BusinessException;

    List<ApKeyInfo> listApKeys(String deviceId, String channelId, int timeout) throws BusinessException;

    List<LinkageInfo> loadLinkages(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * getDistance reads back the same DHDevice.Distance type that this call writes.
     */
    boolean setDistance(String deviceId, DHDevice.Distance distance, int timeout) throws BusinessException;

    /**
     * SparseBooleanArray.get(int) returns false for a key that has no entry, so an index missing
     * from the result reads the same as an explicit false unless indexOfKey is checked. For
     * example, with indexes [1, 3] and only key 1 present, get(3) returns false.
     */
    SparseBooleanArray getIndexStates(String deviceId, List<Integer> indexes, int timeout) throws BusinessException;

    SecretKeyInfo getSecretKey(String deviceId, String channelId, String key, int timeout) throws BusinessException;

    String fetchDeviceString(String deviceId, int timeout) throws BusinessException;

    boolean uploadRing(String deviceId, String channelId, UploadRingRequest uploadRingRequest, int timeout) throws BusinessException;

    boolean putChannelKeyValue(String deviceId, String channelId, String key, String value, int timeout) throws BusinessException;

    boolean updateTimeSlices(String deviceId, String channelId, List<TimeSlice> timeSlices, int timeout) throws BusinessException;

    boolean changeIntValue(String deviceId, int value, int timeout) throws BusinessException;

    boolean getChannelFlag(String deviceId, String channelId, int timeout) throws BusinessException;

    boolean updateIndexTimeSlices(String deviceId, int index, List<TimeSlice> timeSlices, int timeout) throws BusinessException;

    boolean confirmChannelFlag(String deviceId, String channelId, int timeout) throws BusinessException;

    DeviceEletricInfo queryElectricInfo(String deviceId, int timeout) throws BusinessException;

    ShareFriendInfo getShareFriendInfo(String deviceId, int timeout) throws BusinessException;

    boolean verifyDeviceFlag(String deviceId, int timeout) throws BusinessException;

    boolean saveTimeSlices(String deviceId, String channelId, List<TimeSlice> timeSlices, int timeout) throws BusinessException;

    boolean commitChannelValue(String deviceId, String channelId, String value, int timeout) throws BusinessException;

    /**
     * The values come back as boxed Long. getStorageCapacity returns the same List<Long> type.
     */
    List<Long> listDeviceLongValues(String deviceId, int timeout) throws BusinessException;

    UpgradeInfo getChannelUpgradeInfo(String deviceId, String channelId, int timeout) throws BusinessException;

    String getChannelParam(String deviceId, String channelId, String key, String value, String extra, int timeout) throws BusinessException;

    boolean validateChannelFlag(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * Only a timeout is passed. listAllLinkages likewise takes no device or channel id.
     */
    List<DHDevice> listDevices(int timeout) throws BusinessException;

    boolean writeIntValue(String deviceId, int value, int timeout) throws BusinessException;

    DHDevice.Distance getDistance(String deviceId, int timeout) throws BusinessException;

    String loadDeviceString(String deviceId, int timeout) throws BusinessException;

    CurWifiInfo getCurrentWifi(String deviceId, int timeout) throws BusinessException;

    UpgradeStatusInfo queryChannelUpgradeStatus(String deviceId, String channelId, int timeout) throws BusinessException;

    ApGuardPlanInfo getApGuardPlan(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * setChannelValueSwitch takes the same leading arguments but no key. Here the key follows the
     * boolean.
     */
    boolean setChannelValueWithSwitch(String deviceId, String channelId, String value, boolean enable, String key, int timeout) throws BusinessException;

    boolean updateChannelConfig(String deviceId, String channelId, String name, String key, String value, String type, String mode, String extra, int timeout)
            throws BusinessException;

    DHNetworkSignal getNetworkSignal(String deviceId, int timeout) throws BusinessException;

    boolean configureChannelValue(String deviceId, String channelId, String value, int timeout) throws BusinessException;

    List<TimeSlice> queryTimeSlices(String deviceId, String channelId, int timeout) throws BusinessException;

    int queryChannelIntValue(String deviceId, String channelId, int timeout) throws BusinessException;

    List<WifiStateInfo> listWifiStates(String deviceId, List<Integer> indexes, int timeout) throws BusinessException;

    List<CollectionPointInfo> listCollectionPoints(String deviceId, String channelId, int timeout) throws BusinessException;

    DeviceEletricInfo getElectricInfoByIndex(String deviceId, int index, int timeout) throws BusinessException;

    SoundCameraStatusInfo fetchSoundCameraStatus(String deviceId, String channelId, int timeout) throws BusinessException;

    List<LinkageInfo> queryChannelLinkages(List<DHChannel> channels, int timeout) throws BusinessException;

    boolean sendChannelValue(String deviceId, String channelId, String value, int timeout) throws BusinessException;

    boolean probeChannelFlag(String deviceId, String channelId, int timeout) throws BusinessException;

    boolean requestDeviceFlag(String deviceId, int timeout) throws BusinessException;

    /**
     * The RelateType comes first, before the two device ids. deleteRingtone also takes a
     * DHDevice.RelateType as its first argument.
     */
    boolean setRelation(DHDevice.RelateType relateType, String deviceId, String relatedDeviceId, int index, int timeout) throws BusinessException;

    boolean writeChannelKeyValue(String deviceId, String channelId, String key, String value, int timeout) throws BusinessException;

    DeviceSharedJSON querySharedJson(String deviceId, String channelId, String type, int index, long time, int timeout) throws BusinessException;

    boolean setLinkages(String deviceId, String channelId, List<LinkageInfo> linkageInfos, int timeout) throws BusinessException;

    AlarmLargeSwitchGetInfo getAlarmLargeSwitch(String deviceId, String channelId, String key, int timeout) throws BusinessException;

    String readDeviceString(String deviceId, int timeout) throws BusinessException;

    boolean setSoundVolume(String deviceId, DHDevice.SoundVolumeType soundVolumeType, String value, int timeout) throws BusinessException;

    /**
     * Unlike setShareInfos, this call takes a String key before the list.
     */
    boolean updateShareInfos(String deviceId, String channelId, String key, List<ShareInfo> shareInfos, int timeout) throws BusinessException;

    boolean updateChannelValues(String deviceId, String channelId, List<String> values, int timeout) throws BusinessException;

    /**
     * This method returns nothing, so success is only the absence of a BusinessException.
     */
    void commitChannelValues(String deviceId, String channelId, String key, List<String> values, int timeout) throws BusinessException;

    boolean sendChannelFlag(String deviceId, String channelId, int timeout) throws BusinessException;

    String requestDeviceString(String deviceId, int timeout) throws BusinessException;

    String loadChannelString(String deviceId, String channelId, int timeout) throws BusinessException;

    boolean updateLinkages(String deviceId, String channelId, List<LinkageInfo> linkageInfos, int timeout) throws BusinessException;

    SoundCameraStatusInfo loadSoundCameraStatus(String deviceId, String channelId, int timeout) throws BusinessException;

    SoundCameraStatusInfo querySoundCameraStatus(String deviceId, String channelId, List<Integer> values, String key, int timeout) throws BusinessException;

    List<TimeSlice> loadTimeSlices(String deviceId, String channelId, int timeout) throws BusinessException;

    boolean changeChannelIntValue(String deviceId, String channelId, int value, int timeout) throws BusinessException;

    String readChannelString(String deviceId, String channelId, int timeout) throws BusinessException;

    DeviceLog getDeviceLog(String deviceId, int timeout) throws BusinessException;

    // Device settings reads and writes that the settings model (app.device.DeviceManagerModel) calls.
    Boolean deleteApDevice(String deviceId, String apId, int timeout) throws BusinessException;
    /**
     * The boxed Boolean result can be null, and unboxing a null into a boolean throws
     * NullPointerException, so callers must check it first. The same holds for every Boolean and
     * Integer result below.
     */
    Boolean deleteSharedApDevice(String deviceId, String apId, int timeout) throws BusinessException;
    Boolean deleteChannel(String deviceId, int channelId, boolean isEnable, String reason, boolean isResetPush, int timeout) throws BusinessException;
    /**
     * This overload passes the ability type and status as two Strings instead of an
     * AbilityStatusInfo object.
     */
    boolean setAbilityStatus(String deviceId, String channelId, String abilityType, String status, int timeout) throws BusinessException;
    boolean setDeviceState(String deviceId, String channelId, String type, int timeout) throws BusinessException;
    /**
     * startSiren returns the same type from the same parameters. stopSiren returns a Boolean and
     * takes no channel id.
     */
    SoundCameraStatusInfo querySiren(String deviceId, String channelId, int timeout) throws BusinessException;
    SoundCameraStatusInfo startSiren(String deviceId, String channelId, int timeout) throws BusinessException;
    Boolean stopSiren(String deviceId, int timeout) throws BusinessException;
    CurWifiInfo getCurWifiInfo(String deviceId, int timeout) throws BusinessException;
    /**
     * getWhiteLightPlan reads the slice list back from a first String and a second String named
     * scheduleName.
     */
    boolean setWhiteLightPlan(String deviceId, String arg1, List<TimeSlice> sliceList, int timeout) throws BusinessException;
    boolean setDevStayTime(String deviceId, int brightness, int timeout) throws BusinessException;
    ThirdRingTypeQuery.ResponseData queryThirdChimeType(String deviceId, String channelId, int timeout) throws BusinessException;
    /**
     * setChannelPirInterval writes the interval as a primitive int named time, while this getter
     * returns a boxed Integer.
     */
    Integer getChannelPirInterval(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean executeRemoteUpgrade(String deviceId, String userId, String permission, int timeout) throws BusinessException;
    NVMMode queryNvmMode(String deviceId, int timeout) throws BusinessException;
    List<TimeSlice> getAlarmPlan(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean setAlarmPlan(String deviceId, String channelId, List<TimeSlice> sliceList, int timeout) throws BusinessException;
    /**
     * The first parameter here is an int, not a device id String. configSleepPlan writes with a
     * device id, an int and the slice list.
     */
    List<TimeSlice> querySleepPlan(int arg0, String channelId, int timeout) throws BusinessException;
    Boolean setCallVolumeSize(String deviceId, int volume, int timeout) throws BusinessException;
    /**
     * The int position comes before the list of ids, and the void return reports success only by
     * returning normally.
     */
    void testBellRing(int position, List<String> ids, int timeout) throws BusinessException;
    boolean setDetectionSensitivity(String deviceId, String channelId, int limit, int timeout) throws BusinessException;
    Boolean getApEnable(String deviceId, String channelId, String onLineLevel, int timeout) throws BusinessException;
    Boolean setNightVisionMode(String deviceId, String arg1, String channelId, int timeout) throws BusinessException;
    /**
     * The old and new values are adjacent Strings, so swapping them compiles.
     */
    boolean setDevicePassword(String deviceId, String channelId, String oldName, String newName, int timeout) throws BusinessException;
    UpgradeStatusInfo getRemoteUpgradeStatus(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean setApName(String deviceId, String channelId, String arg2, boolean arg3, int timeout) throws BusinessException;
    List<RelateChimeInfo> queryLinkageChime(String deviceId, int timeout) throws BusinessException;
    boolean restartDevice(String deviceId, int timeout) throws BusinessException;
    String formatStorage(String deviceId, int timeout) throws BusinessException;
    void setPairAbilityConfig(String deviceId, String channelId, String arg2, List<String> arg3, int timeout) throws BusinessException;
    boolean cancelLinkageChime(String deviceId, List<String> groups, int timeout) throws BusinessException;
    List<Long> getStorageCapacity(String deviceId, int timeout) throws BusinessException;
    /**
     * Java method names are case-sensitive, so this method and getPirArea are two distinct
     * members, each with the same parameters and result type.
     */
    PIRAreaInfo getPIRArea(String deviceId, int timeout) throws BusinessException;
    Integer setGear(String deviceId, String remark, int timeout) throws BusinessException;
    /**
     * The read returns a SparseArray keyed by int, but setLocalRecordPlan takes a flat
     * List<TimeSlice>. Writing back a plan that was read therefore needs the caller to convert the
     * map into a list.
     */
    SparseArray<List<TimeSlice>> getLocalRecordPlan(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean addLinkageChime(String deviceId, List<String> deviceSids, int timeout) throws BusinessException;
    DevHumanSensitivityInfo getHumanDetectionSensitivity(String deviceId, String channelId, int timeout) throws BusinessException;
    List<String> getRelateDoorbell(String deviceId, int timeout) throws BusinessException;
    DeviceEletricInfo getDeviceElectric(String deviceId, int timeout) throws BusinessException;
    boolean configSleepPlan(String deviceId, int arg1, List<TimeSlice> sliceList, int timeout) throws BusinessException;
    boolean setRingInfo(String userId, int toneIndex, String toneUrl, int timeout) throws BusinessException;
    /**
     * Both leading parameters are Strings, named userId and then deviceId, so their order is not
     * checked by the compiler.
     */
    boolean motionDetectSensitiveSet(String userId, String deviceId, int configured, int timeout) throws BusinessException;
    DevWorkModeInfo getDevWorkMode(String id, String position, int timeout) throws BusinessException;
    boolean setAlarmLargeMsgRemind(String deviceId, String channelId, boolean requestSwitch, String type, boolean isOpen, int timeout) throws BusinessException;
    /**
     * setGear also exists, taking a String remark and returning a boxed Integer. This method
     * instead takes an int position and returns a boolean.
     */
    boolean setGearValue(String deviceId, String channlId, int position, int timeout) throws BusinessException;
    DeviceEletricInfo getDeviceElectricFromServer(String deviceId, int timeout) throws BusinessException;
    boolean getAlarmMsgRemind(String deviceId, String userId, int timeout) throws BusinessException;
    /**
     * uploadRing has the same parameter types and result.
     */
    boolean uploadRingtone(String deviceId, String arg1, UploadRingRequest request, int timeout) throws BusinessException;
    boolean setVideoDirection(String userId, String enabled, String type, int timeout) throws BusinessException;
    boolean setAlarmMsgRemind(String deviceId, String userId, boolean flag, int timeout) throws BusinessException;
    boolean setChannelPirInterval(String id, String position, int time, int timeout) throws BusinessException;
    UpgradeInfo getDeviceVersion(String deviceId, int timeout) throws BusinessException;
    String getDoorSensorState(String deviceSid, String channelId, int timeout) throws BusinessException;
    AlarmLargeSwitchGetInfo getAlarmLargeMsgRemind(String deviceId, String channelId, String relatedDeviceId, int timeout) throws BusinessException;
    String getDepartDefenceState(String deviceId, String mac, int timeout) throws BusinessException;
    List<TimeSlice> getCommonSchedulePlan(String deviceId, String channelId, int timeout) throws BusinessException;
    Boolean setLocalRecordParam(String deviceId, String channelId, String param, int timeout) throws BusinessException;
    boolean setApPlan(String deviceId, String channelId, ApGuardPlanInfo planInfo, int timeout) throws BusinessException;
    WifiStateInfo getDeviceWifiState(String deviceId, int timeout) throws BusinessException;
    String getLocalRecordParam(String deviceId, String position, int timeout) throws BusinessException;
    DeviceEletricInfo getRemoteDeviceElectric(String deviceId, Integer arg1, int timeout) throws BusinessException;
    ShareFriendInfo getShareUserInfo(String deviceId, int timeout) throws BusinessException;
    /**
     * The regions map sends only the int keys that were put into it, for example 0 to true and 1
     * to false. Any key left absent is not part of the argument.
     */
    boolean setPIRArea(String deviceId, int channelNo, SparseBooleanArray regions, int timeout) throws BusinessException;
    List<SignalStrengthInfo> getSignalStrength(String deviceId, List<String> list, int timeout) throws BusinessException;
    List<String> getSimContact(String deviceId, int timeout) throws BusinessException;
    Boolean setBellVolume(String id, int position, int timeout) throws BusinessException;
    Integer queryDeviceProbreqCount(String deviceId, int timeout) throws BusinessException;
    SummerTimeInfo getSummerTimeByZone(String deviceId, String channelId, String timezone, int timeout) throws BusinessException;
    String getNightVisionMode(String id, String arg1, int timeout) throws BusinessException;
    /**
     * Six positional Strings follow the channel id. setSummerTimeByWeekRemote has the same
     * signature, so the meaning of each argument rests only on its position.
     */
    boolean setSummerTimeByDayRemote(String deviceId, String channelId, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, int timeout) throws BusinessException;
    ApGuardPlanInfo getApPlan(String deviceId, String channelId, int timeout) throws BusinessException;
    /**
     * The picture travels as a Base64 String, and the call returns a String rather than a boolean.
     */
    String modifyChannelCover(String deviceId, String channelId, String categoryId, String base64PicData, String coverType, int timeout) throws BusinessException;
    UpgradeInfo getApVersion(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean setCruiseConfig(String deviceId, String channelId, List<CruiseConfig> configs, int timeout) throws BusinessException;
    boolean executeApUpgrade(String oldName, String channelId, String newName, int timeout) throws BusinessException;
    List<CloudStorageInfo> queryCloudStorage(ChannelRequest channel, int timeout) throws BusinessException;
    boolean setDevWorkMode(String deviceId, String channelId, String workMode, DevWorkModeInfo.Detail detail, int timeout) throws BusinessException;
    SensitivityInfo getCommonSensitivity(String deviceId, String channelId, String faceGroup, int timeout) throws BusinessException;
    Integer getBellVolume(String deviceId, int timeout) throws BusinessException;
    DeviceLog getRemoteDebug(String deviceId, int timeout) throws BusinessException;
    /**
     * setLocalAlarmStatus writes one int position and a boolean per call, while this method reads
     * several positions at once. The SparseBooleanArray result has the same false-for-missing-key
     * rule.
     */
    SparseBooleanArray getLocalAlarmStatus(String deviceId, List<Integer> value, int timeout) throws BusinessException;
    boolean setHumanDetectionSensitivity(String deviceId, String channelId, int configured, int timeout) throws BusinessException;
    boolean setThirdChimeType(String userId, int sensitivity, String name, int timeout) throws BusinessException;
    boolean deleteRingtone(DHDevice.RelateType toneType, String deviceId, String arg2, int toneIndex, int timeout) throws BusinessException;
    Boolean setSimContact(String deviceId, List<String> numberList, int timeout) throws BusinessException;
    DeviceShareInfo getDeviceShare(String deviceId, String channelId, int timeout) throws BusinessException;
    Boolean setLocalAlarmStatus(String channelId, int position, boolean flag, int timeout) throws BusinessException;
    boolean executeDeviceUpgrade(String deviceId, String apId, int timeout) throws BusinessException;
    /**
     * The five Strings from deviceId to outWifi have no type distinction, so their order is held
     * only by the caller.
     */
    boolean wifiOperate(String deviceId, String channelId, String syncSetting, String submit, String outWifi, int timeout) throws BusinessException;
    DeviceShareInfo getApSharedList(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean setLocalRecordPlan(String deviceId, String channelId, List<TimeSlice> sliceList, int timeout) throws BusinessException;
    /**
     * wrapDeviceSharedJSONInfoCode has this exact signature, with two Strings before an int
     * channelNo and a long time.
     */
    DeviceSharedJSON getBleGenerateQRSharedInfo(String deviceId, String channel, String channelId, int channelNo, long time, int timeout) throws BusinessException;
    /**
     * listCollectionPoints returns the same type from the same (String, String, int) parameters.
     */
    List<CollectionPointInfo> getCollectionPoints(String arg0, String arg1, int timeout) throws BusinessException;
    List<CruiseConfig> getCruiseConfig(String deviceId, String abilitySwitch, int timeout) throws BusinessException;
    boolean configRingtone(String deviceId, String arg1, int toneIndex, String arg3, int timeout) throws BusinessException;
    String setSceneMode(String deviceId, String arg1, int timeout) throws BusinessException;
    UpgradeInfo getRemoteDeviceVersion(String deviceId, int timeout) throws BusinessException;
    Integer getCallVolumeSize(String deviceId, int timeout) throws BusinessException;
    Boolean setNvmMode(String deviceId, String type, int timeout) throws BusinessException;
    List<GearInfo> getGear(String deviceId, List<String> fileNames, int timeout) throws BusinessException;
    /**
     * The channel is given here as an int channelIndex, while getCommonSchedulePlan reads the plan
     * by a String channel id.
     */
    boolean setCommonSchedulePlan(String deviceId, int channelIndex, String planType, List<TimeSlice> slices, int timeout) throws BusinessException;
    List<RingsInfo> queryRingsInfo(String deviceId, String password, int timeout) throws BusinessException;
    void setRelateChime(String userId, List<String> cherryList, int timeout) throws BusinessException;
    List<TimeSlice> getWhiteLightPlan(String id, String scheduleName, int timeout) throws BusinessException;
    RingstoneConfig queryRingtone(String userId, String arg1, String arg2, int timeout) throws BusinessException;
    boolean setCommonSensitivity(String deviceId, String channelId, String timeOutStr, String id, int timeout) throws BusinessException;
    boolean getEventRemind(String deviceId, String onLineKey, int timeout) throws BusinessException;
    UpgradeStatusInfo getApUpgradeStatus(String deviceId, String option, int timeout) throws BusinessException;
    DeviceSharedJSON wrapDeviceSharedJSONInfoCode(String deviceId, String channel, String channelId, int channelNo, long time, int timeout) throws BusinessException;
    boolean setFullLogRemoteDebug(String id, String arg1, int timeout) throws BusinessException;
    boolean setEventRemind(String deviceId, boolean enable, String type, int timeout) throws BusinessException;
    boolean setSummerTimeByWeekRemote(String deviceId, String channelId, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, int timeout) throws BusinessException;
    /**
     * The third int is count and the fourth is a time zone offset. listUnlockRecords instead takes
     * offset and then count, so the two methods are not interchangeable by position.
     */
    List<UnlockRecordInfo> getUnlockRecordList(String deviceId, long startTime, int count, int timeZoneOffset, int timeout) throws BusinessException;
    List<CallRecordInfo> getCallRecordList(String deviceId, long startTime, int count, int timeZoneOffset, int timeout) throws BusinessException;
    boolean deleteDevKeys(String deviceId, String apId, String password, int timeout) throws BusinessException;
    String getDeviceInfo(String deviceId, String productId, int timeout) throws BusinessException;

    /**
     * getChannels reads a List<String> from the same device and product ids that this call writes.
     */
    boolean updateChannels(String deviceId, String productId, List<String> channels, int timeout) throws BusinessException;

    List<String> getChannels(String deviceId, String productId, int timeout) throws BusinessException;
}
