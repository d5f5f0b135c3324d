/*
 * Declares, as a Plugin, the navigation and control calls for a device and its channels: many
 * open* methods keyed by a device id, usually a channel id and a nullable product id, plus
 * streaming, status queries, LAN search, Handler-based BLE and AP calls, and raw JSON events.
 * Nothing here holds state or fixes an order of calls; each implementation decides what a null
 * Activity, product id or channel id means. Most open* methods accept a nullable Activity.
 * openLocalStoragePage, openPowerSettings, openTalkPage and openMicSettings require a non-null
 * one, and a few take no Activity at all.
 */
package app.devicehome

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import app.lifecycle.Plugin
import com.lc.lib.entity.IOTDevInfo
import handler.ReportingHandler

interface DeviceNavigator : Plugin {

    fun openOptionsSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    /**
     * The only entry that takes a raw Bundle instead of ids, so the caller must fill the Bundle
     * with whatever keys the implementation reads.
     */
    fun openSosAlarm(bundle: Bundle)

    /**
     * Open Ap Config
     * */
    fun openApConfig(deviceId: String, channelId: String?, productId: String?, apId: String?, isBleLock: Boolean, activity: Activity?, deviceModelName: String?)

    fun openPressSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    /**
     * Open the preview page
     *
     * [deviceId] 设备Id
     * [channelId] 通道Id
     * [productId] 产品Id
     * */
    fun openPreviewPage(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    /**
     * Open Ap Config
     * */
    fun openApConfigFlow(deviceId: String, channelId: String?, productId: String?, apId: String?, activity: Activity?)

    /**
     * Returns nothing and takes no Activity; the nullable channelId lets callers notify about a
     * whole device as well as one channel.
     */
    fun notifyChannelSettings(deviceId: String, channelId: String?)

    /**
     * type is a plain Int with no enum in this interface, so the accepted values are set by the
     * implementation; openChannelSettingsByType has the same shape.
     */
    fun openChannelModeByType(deviceId: String, channelId: String, productId: String?, type: Int, activity: Activity?)

    /**
     * Open Ap(Channel)
     * */
    fun openChannelAp(deviceId: String, channelId: String, apId: String?, activity: Activity?)

    /**
     * Open Ap
     * */
    fun openApDetailPage(deviceId: String, apId: String, activity: Activity?)

    /**
     * Open Playback Page
     * */
    fun openCrossLineRegion(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    /**
     * Returns nothing; within this interface, channel state is read back only through
     * queryChannelState, isChannelOnline and isChannelLocked.
     */
    fun refreshChannelStatus(deviceId: String, channelId: String)

    fun openRecordList(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    /**
     * Unlike most open* calls it receives no Activity, so any context it needs for navigation must
     * come from the implementation.
     */
    fun openChannelDetail(deviceId: String, channelId: String)

    fun openDeviceInfoPage(deviceId: String, activity: Activity?)

    /**
     * Requires a non-null Activity, unlike openLocalStorageSetting below, which accepts null and
     * also takes channel and product ids.
     */
    fun openLocalStoragePage(deviceId: String, activity: Activity)

    fun openTimeSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openSearchLightSetting(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openDefenceSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    /**
     * Device-level only: no channel or product id, and the Activity must not be null.
     */
    fun openPowerSettings(deviceId: String, activity: Activity)

    /**
     * storeIndex and capacityArray are both nullable, so the signature lets callers open it
     * without a selected store or capacity data; isFromLivePreview must always be given.
     */
    fun openStorageSubPage(deviceId: String, channelId: String?, productId: String?, storeIndex: Int?, capacityArray: LongArray?, isFromLivePreview: Boolean, activity: Activity?)

    fun openTamperSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    /**
     * Same parameter shape as openChannelModeByType; the Int type picks the target, and its valid
     * values are not defined here.
     */
    fun openChannelSettingsByType(deviceId: String, channelId: String, productId: String?, type: Int, activity: Activity?)

    fun openLightSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openAlarmSubscribePage(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openIntrusionSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openHumanDetectSensitivity(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openSmartAlarm(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openOsdSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openMotionArea(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openStorageSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openSdCardSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openFirmwareUpdate(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openUpgradeCheck(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    /**
     * Takes no Activity and returns nothing; resetDevice and hideDevice below share this shape, so
     * any confirmation UI or result handling belongs to the implementation.
     */
    fun openWorkMode(deviceId: String, channelId: String, productId: String?)

    fun resetDevice(deviceId: String, channelId: String, productId: String?)

    fun hideDevice(deviceId: String, channelId: String, productId: String?)

    fun openWifiSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openAlarmSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openQrShare(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openContrastSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openCloudStorage(deviceId: String, channelId: String?, productId: String?, activity: Activity?)

    fun openLocalStorageSetting(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openSnapshotPage(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openRecordPlayback(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openAutoCruise(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openPatrolSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openMotionSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    /**
     * Requires a non-null Activity, unlike most of its sibling open* calls.
     */
    fun openTalkPage(deviceId: String, channelId: String, productId: String?, activity: Activity)

    fun openLockSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    /**
     * apId is nullable while isBleLock must be given, so callers always state the lock type even
     * without an AP.
     */
    fun openApShareList(deviceId: String, channelId: String?, productId: String?, apId: String?, isBleLock: Boolean, activity: Activity?)

    fun openChannelSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openBatteryInfo(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openLedSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openSpeakerSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openAlarmSchedule(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openSirenSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openSirenConfig(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    /**
     * Device-level like openDeviceInfoPage: no channel or product id is passed.
     */
    fun openWarrantyPage(deviceId: String, activity: Activity?)

    /**
     * Accepts a nullable Activity; onActivityStop takes the same argument, so the two can be
     * forwarded from matching lifecycle callbacks.
     */
    fun onActivityStart(activity: Activity?)

    fun openMicSettings(deviceId: String, channelId: String, productId: String?, activity: Activity)

    fun openUnlockRecord(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openFaceDetect(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openVideoEncodeSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openSubStreamSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openKeyList(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openLockAdvancedSetting(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun openSoundSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    fun onActivityStop(activity: Activity?)

    fun removeDeviceFromHome(deviceId: String, channelId: String, productId: String?)

    fun syncDeviceInfo(deviceId: String, channelId: String, productId: String?)

    /**
     * Returns nothing: the result reaches the caller through the non-null ReportingHandler, and
     * activity is non-null too.
     */
    fun queryServerDeviceType(activity: Activity, productId: String, deviceId: String, serverDeviceType: String, handler: ReportingHandler)

    /**
     * Synchronous read returning a raw Int; the meaning of each value is fixed by the
     * implementation, not by this interface.
     */
    fun queryChannelState(deviceId: String, channelId: String, productId: String?): Int

    /**
     * Search the lan device
     * */
    fun searchLanDevices(mac: List<String>?, deviceSnCode: String?, pid: String?, ip: String,
                                enableVendorMulticastDiscovery: Boolean, onDevAction: (IOTDevInfo) -> Unit,
                                onNotFoundAction: () -> Unit, startAction: () -> Unit, stopAction: () -> Unit)

    /**
     * Messages sent to an android.os.Handler run on that Handler's Looper thread, so the caller
     * chooses the thread by choosing the Handler.
     */
    fun bindBleHandler(deviceSnCode: String, handle: Handler)

    fun refreshDeviceState(deviceId: String, channelId: String)

    /**
     * isDeviceBluetooth is a nullable Boolean, so null is a third state distinct from false;
     * sharedId and the model name may also be null.
     */
    fun openShareConfig(deviceId: String, channelId: String?, productId: String?, apId: String?, activity: Activity?, sharedId: String?, isDeviceBluetooth: Boolean?, deviceModelName: String?)

    /**
     * Passes the AP status as a Boolean and replies through the given Handler, keyed by device
     * serial and AP serial.
     */
    fun notifyApStatus(deviceSnCode: String, apSn: String, status: Boolean, handle: Handler)

    /**
     * All ids are non-null here, unlike most navigation calls; replies go through the Handler.
     */
    fun bindDeviceService(productId: String, deviceId: String, service: String, handler: Handler)

    /**
     * Same parameters as openShareConfig plus isNeedQueryDeviceInfo, which must always be given.
     */
    fun openPermissionDetails(deviceId: String, channelId: String?, productId: String?, apId: String?, activity: Activity?, sharedId: String?,
                                       isDeviceBluetooth: Boolean?, deviceModelName: String?, isNeedQueryDeviceInfo: Boolean)

    fun openLinkageListPage(deviceId: String, channelId: String?, productId: String?, apId: String?, activity: Activity?)

    /**
     * isHomeFrom is a required flag; channel, product and AP ids may all be null.
     */
    fun openCloudUpgrade(deviceId: String, channelId: String?, productId: String?, apId: String?, isHomeFrom: Boolean, activity: Activity?)

    fun openTimezoneSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    /**
     * nvrDid and nvrPid default to null, so plain device calls omit them; an overriding
     * implementation inherits these defaults and may not redeclare them.
     */
    fun goDeviceSettings(deviceId: String, channelId: String, productId: String?, nvrDid: String? = null, nvrPid: String? = null)

    fun openAlarmSubscribe(deviceId: String, channelId: String, productId: String?)

    fun confirmDeleteDevice(deviceId: String, channelId: String, productId: String?)

    /**
     * Takes only a deviceId, unlike removeDeviceFromHome and unbindChannel, which also take
     * channel and product ids.
     */
    fun removeDevice(deviceId: String)

    /**
     * Takes a non-null id, whereas isChannelOnline accepts null ids.
     */
    fun isDeviceOnline(deviceId: String): Boolean

    fun openFishEyePage(deviceId: String, channelId: String, productId: String?, activity: Activity?)

    /**
     * Both ids are nullable, so callers can pass missing ids directly; the Boolean returned for
     * null ids is up to the implementation.
     */
    fun isChannelOnline(deviceId: String?, channelId: String?): Boolean

    /**
     * Start, stop and pause are separate calls with the same two ids, and the interface itself
     * enforces no order among them.
     */
    fun startStreaming(deviceId: String, channelId: String)

    fun stopStreaming(deviceId: String, channelId: String)

    fun pauseStreaming(deviceId: String, channelId: String)

    fun dismissChannelDialog(deviceId: String, channelId: String)

    fun openKeyManage(deviceId: String, channelId: String, productId: String?)

    fun unbindChannel(deviceId: String, channelId: String, productId: String?)

    /**
     * Both ids nullable, like isChannelOnline; the result for null ids is left to the
     * implementation.
     */
    fun isChannelLocked(deviceId: String?, channelId: String?): Boolean

    /**
     * channelId may be null here, unlike most per-channel settings pages.
     */
    fun openNetworkSettings(deviceId: String, channelId: String?, productId: String?, activity: Activity?)

    /**
     * The event arrives as a raw JSON string, so parsing and the handling of malformed input are
     * the implementation's job.
     */
    fun handleJsonEvent(json: String)

    /**
     * 保存设备密码
     *
     * [deviceId] 设备Id
     * [password] 密码
     * */
    fun savePassword(deviceId: String, password: String)
}
