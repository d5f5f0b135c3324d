/*
 * Answers whether a channel can use a play-page function with two kinds of test. Ability checks
 * look for ability names in the channel's own set and then in its device's set, all through
 * hasAbility. Permission checks ask the channel's rules through isFunctionAllowed. Most public
 * methods are aliases that forward to one of these, or to isEncryptedStream, isFourDirection or
 * supportsRecordType, so several names give the same answer for the same input. A few checks read
 * channel state directly instead: offline, camera closed, dormant, fish eye, multi-camera. The
 * object keeps no fields, and each Boolean check that takes a nullable channel returns false for
 * null.
 */
package com.mm.lc.baseplaymodule.utils

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import app.media.MediaChannel
import com.mm.lc.baseplaymodule.cache.LCMediaAbilityConfig
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig

/**
 * 媒体播放功能支持判断：通道能力集（refs）与用户在通道上的权限规则
 */
object MediaPlayFuncSupportUtils {

    /**
     * 通道或所属设备的能力集中包含任一能力
     */
    @JvmStatic
    fun hasAbility(channel: MediaChannel?, vararg refs: String): Boolean {
        // A missing channel has no abilities, so every ability alias built on this method returns
        // false for null.
        channel ?: return false
        // The channel's own set is asked first, and the device's set only when the channel has
        // none of the names; one match in either is enough. For example, refs PTZ and PT with only
        // PT on the device gives true.
        return channel.channelRefSet.hasAnyProperty(*refs) || channel.deviceRefSet.hasAnyProperty(*refs)
    }

    /**
     * Single-name form of hasAbility, with the same null and channel-then-device rules.
     */
    @JvmStatic
    fun isSupportAbility(channel: MediaChannel?, ref: String): Boolean = hasAbility(channel, ref)

    /** 通道为多目设备（一个通道有多个画面窗口） */
    @JvmStatic
    fun isMultiWindow(channel: MediaChannel): Boolean = channel.channelSet.isMultiCamera()

    /**
     * 用户在通道上是否有该功能的权限：不受规则控制的通道全部可用
     */
    @JvmStatic
    fun isFunctionAllowed(channel: MediaChannel?, function: RulesConfig.Function): Boolean {
        // A null channel counts as having no permission, so every rules alias below returns false
        // for it.
        channel ?: return false
        // The answer comes wholly from the channel's rules; this method adds only the null test
        // above.
        return channel.rules.isAllowed(function)
    }

    /**
     * Alias of isFunctionAllowed: same channel and function, same answer.
     */
    @JvmStatic
    fun isSupported(channel: MediaChannel?, function: RulesConfig.Function): Boolean = isFunctionAllowed(channel, function)

    /**
     * Another alias of isFunctionAllowed, with identical null handling.
     */
    @JvmStatic
    fun isSupport(channel: MediaChannel?, function: RulesConfig.Function): Boolean = isFunctionAllowed(channel, function)

    @JvmStatic
    fun isFunctionSupported(channel: MediaChannel?, function: RulesConfig.Function): Boolean = isFunctionAllowed(channel, function)

    @JvmStatic
    fun isFuncSupported(channel: MediaChannel?, function: RulesConfig.Function): Boolean = isFunctionAllowed(channel, function)

    /**
     * Forwards unchanged to isFunctionAllowed, like the aliases around it.
     */
    @JvmStatic
    fun isSupportFunc(channel: MediaChannel?, function: RulesConfig.Function): Boolean = isFunctionAllowed(channel, function)

    @JvmStatic
    fun isSupportFunction(channel: MediaChannel?, function: RulesConfig.Function): Boolean = isFunctionAllowed(channel, function)

    @JvmStatic
    fun supportsFunction(channel: MediaChannel?, function: RulesConfig.Function): Boolean = isFunctionAllowed(channel, function)

    @JvmStatic
    fun hasFunction(channel: MediaChannel?, function: RulesConfig.Function): Boolean = isFunctionAllowed(channel, function)

    /**
     * Also the isFunctionAllowed result: true means the user may use the function on this channel.
     */
    @JvmStatic
    fun hasRight(channel: MediaChannel?, function: RulesConfig.Function): Boolean = isFunctionAllowed(channel, function)

    /** The cover text of a channel without the function: a user other than the owner is told to ask the owner. */
    @JvmStatic
    fun getNoPermissionTip(channel: MediaChannel?, function: RulesConfig.Function): String {
        // Only rules that report the owner role count as owner; a null channel or null rules
        // compare unequal, so they get the contact-owner text.
        val owner = channel?.getRules()?.role == RulesConfig.ROLE_OWNER
        // The owner sees the plain no-permission text and anyone else the contact-owner text;
        // without an app context the result is an empty string rather than null.
        return appcontext.AppContextHolder.getContext()?.getString(
            if (owner) com.mm.lc.baseplaymodule.R.string.play_message_no_permission_yet
            else com.mm.lc.baseplaymodule.R.string.play_message_no_permission_yet_contact_owner).orEmpty()
    }

    /**
     * The isFunctionAllowed answer under another name; true when the function is allowed.
     */
    @JvmStatic
    fun isFunctionEnabled(channel: MediaChannel?, function: RulesConfig.Function): Boolean = isFunctionAllowed(channel, function)

    /**
     * With no function argument, the permission checked is videoMonitor; this overload shares its
     * name with the two-argument isFunctionSupported above.
     */
    @JvmStatic
    fun isFunctionSupported(channel: MediaChannel?): Boolean = isFunctionAllowed(channel, RulesConfig.Function.videoMonitor)

    /**
     * videoMonitor permission, the same answer as the one-argument isFunctionSupported.
     */
    @JvmStatic
    fun supportVideoMonitor(channel: MediaChannel?): Boolean = isFunctionAllowed(channel, RulesConfig.Function.videoMonitor)

    /**
     * Also the videoMonitor permission.
     */
    @JvmStatic
    fun supportMonitor(channel: MediaChannel?): Boolean = isFunctionAllowed(channel, RulesConfig.Function.videoMonitor)

    /**
     * Settings access follows the configure permission of the channel's rules.
     */
    @JvmStatic
    fun isSupportSetting(channel: MediaChannel?): Boolean = isFunctionAllowed(channel, RulesConfig.Function.configure)

    /**
     * Same answer as isSupportSetting; the explicit null test returns false before
     * isFunctionAllowed is reached.
     */
    @JvmStatic
    fun supportsMediaConfig(channel: MediaChannel?): Boolean = channel != null && isFunctionAllowed(channel, RulesConfig.Function.configure)

    /**
     * 设备在线
     */
    @JvmStatic
    fun isOnline(channel: MediaChannel?): Boolean = channel != null && !channel.isChannelOffline

    /**
     * The && stops at isOnline when the channel is null or offline, so the !! runs only on a
     * non-null channel; an online channel whose camera is closed is not ready.
     */
    @JvmStatic
    fun supportChannelReady(channel: MediaChannel?): Boolean = isOnline(channel) && !channel!!.isCloseCamera

    /**
     * 云台的方向模式："MODE_FOUR"（只支持四方向）或 "MODE_EIGHT"
     */
    @JvmStatic
    fun isOnlyFourSupport(ability: LCMediaAbilityConfig?): String =
        if (isFourDirection(ability)) "MODE_FOUR" else "MODE_EIGHT"

    /**
     * 云台只支持四方向（不支持八方向）
     */
    @JvmStatic
    fun isFourDirection(ability: LCMediaAbilityConfig?): Boolean =
        ability != null && ability.supportFourPTZ() && !ability.hasPlugin("PtzMoveEight") && !ability.hasPlugin("PtzStepMoveEight")

    /**
     * Alias of isFourDirection: true only when the config exists, supports four-way PTZ and has
     * neither eight-way plugin. For example, four-way support plus PtzStepMoveEight gives false,
     * so isOnlyFourSupport returns MODE_EIGHT.
     */
    @JvmStatic
    fun isFourDirectionPtz(ability: LCMediaAbilityConfig?): Boolean = isFourDirection(ability)

    /**
     * 码流加密模式：1 不加密，2 自定义加密，3 TCM加密；stream（播放源或码流类型）不影响结果
     */
    @JvmStatic
    @JvmOverloads
    fun isEncryptedStream(productId: String?, deviceId: String?, channelId: Any?, streamEncryMode: Int?, stream: Any? = null): Boolean =
        streamEncryMode == 2 || streamEncryMode == 3

    @JvmStatic
    @JvmOverloads
    fun isStreamEncrypted(productId: String?, deviceId: String?, channelId: Any?, streamEncryMode: Int?, stream: Any? = null): Boolean =
        isEncryptedStream(productId, deviceId, channelId, streamEncryMode, stream)

    /**
     * Forwards all five arguments to isEncryptedStream, so the result is the encryption test, true
     * for mode 2 or 3.
     */
    @JvmStatic
    @JvmOverloads
    fun isPlayFuncSupported(productId: String?, deviceId: String?, channelId: Any?, streamEncryMode: Int?, stream: Any? = null): Boolean =
        isEncryptedStream(productId, deviceId, channelId, streamEncryMode, stream)

    /**
     * Encryption alias; for example, streamEncryMode 3 gives true and 1 gives false.
     */
    @JvmStatic
    @JvmOverloads
    fun isVideoEncrypt(productId: String?, deviceId: String?, channelId: Any?, streamEncryMode: Int?, stream: Any? = null): Boolean =
        isEncryptedStream(productId, deviceId, channelId, streamEncryMode, stream)

    /**
     * Encryption alias with the same default for stream.
     */
    @JvmStatic
    @JvmOverloads
    fun isSupportEncryptedStream(productId: String?, deviceId: String?, channelId: Any?, streamEncryMode: Int?, stream: Any? = null): Boolean =
        isEncryptedStream(productId, deviceId, channelId, streamEncryMode, stream)

    /**
     * Returns the isFunctionAllowed result unchanged: true when the function is allowed.
     */
    @JvmStatic
    fun isFunctionLimited(channel: MediaChannel?, function: RulesConfig.Function): Boolean = isFunctionAllowed(channel, function)

    /**
     * Gives the Boolean from isFunctionAllowed, not a rule object.
     */
    @JvmStatic
    fun getFunctionRule(channel: MediaChannel?, function: RulesConfig.Function): Boolean = isFunctionAllowed(channel, function)

    /**
     * Likewise a Boolean from isFunctionAllowed, not a config object.
     */
    @JvmStatic
    fun getFunctionConfig(channel: MediaChannel?, function: RulesConfig.Function): Boolean = isFunctionAllowed(channel, function)

    /**
     * Four-argument form of isEncryptedStream, with stream left at its default null; only
     * streamEncryMode 2 or 3 gives true.
     */
    @JvmStatic
    fun checkStreamEncry(productId: String?, deviceId: String?, channelId: Any?, streamEncryMode: Int?): Boolean =
        isEncryptedStream(productId, deviceId, channelId, streamEncryMode)

    /** 鱼眼摄像机回放设备录像时按时间播放（不按文件）。 */
    @JvmStatic
    fun isFishCameraAndTerminalReplaySDI(channel: MediaChannel, recordType: RecordInfo.RecordType): Boolean =
        channel.ifFishEye && recordType == RecordInfo.RecordType.DeviceLocal

    /** The same rule for a channel that may be absent (then false), as the alarm playback helpers name it. */
    @JvmStatic
    fun supportsRecordType(channel: MediaChannel?, recordType: RecordInfo.RecordType): Boolean =
        channel != null && isFishCameraAndTerminalReplaySDI(channel, recordType)

    /**
     * Alias of supportsRecordType: true only for a non-null fish-eye channel together with the
     * DeviceLocal record type; any other record type gives false.
     */
    @JvmStatic
    fun isRecordTypeSupported(channel: MediaChannel?, recordType: RecordInfo.RecordType): Boolean =
        supportsRecordType(channel, recordType)

    /** 设备录像按时间播放：鱼眼通道，或通道在该录像的类型下有 SDplayByTime 标志 */
    @JvmStatic
    fun isRecordTypeSupportedFor(channel: MediaChannel?, recordType: RecordInfo.RecordType, featureType: Int?): Boolean =
        supportsRecordType(channel, recordType) ||
            (recordType == RecordInfo.RecordType.DeviceLocal && MediaChannelUtils.hasFlagProperty(channel, "SDplayByTime", featureType))

    /** 设备录像可快进（通道或设备有 LocalRecordReplayForward 能力）。 */
    @JvmStatic
    fun isSupportForward(channel: MediaChannel): Boolean = hasAbility(channel, "LocalRecordReplayForward")

    /**
     * True when the channel or its device has PTZ or PT; the four methods below give the same
     * answer.
     */
    @JvmStatic
    fun isSupportPtz(channel: MediaChannel?): Boolean = hasAbility(channel, "PTZ", "PT")

    /**
     * Same PTZ-or-PT test as isSupportPtz.
     */
    @JvmStatic
    fun isSupportPtzControl(channel: MediaChannel?): Boolean = hasAbility(channel, "PTZ", "PT")

    @JvmStatic
    fun isPtzSupported(channel: MediaChannel?): Boolean = hasAbility(channel, "PTZ", "PT")

    @JvmStatic
    fun supportPtz(channel: MediaChannel?): Boolean = hasAbility(channel, "PTZ", "PT")

    /**
     * Last of the PTZ-or-PT aliases.
     */
    @JvmStatic
    fun supportsPtz(channel: MediaChannel?): Boolean = hasAbility(channel, "PTZ", "PT")

    /**
     * Only PTZ counts here, so a channel whose sets carry just PT passes isSupportPtz but not this
     * check.
     */
    @JvmStatic
    fun supportPtzZoom(channel: MediaChannel?): Boolean = hasAbility(channel, "PTZ")

    /**
     * Zoom is offered with either full PTZ or a separate ZoomFocus ability.
     */
    @JvmStatic
    fun isSupportZoom(channel: MediaChannel?): Boolean = hasAbility(channel, "PTZ", "ZoomFocus")

    /**
     * Quick zoom is a separate ability, independent of PTZ and ZoomFocus.
     */
    @JvmStatic
    fun supportsQuickZoom(channel: MediaChannel?): Boolean = hasAbility(channel, "std_quickZoom")

    /**
     * ZoomFocus alone; unlike isSupportZoom, PTZ is not enough.
     */
    @JvmStatic
    fun isSupportZoomFocus(channel: MediaChannel?): Boolean = hasAbility(channel, "ZoomFocus")

    /** 定时巡航（TimedCruise） */
    fun isSupportTimedCruise(channel: MediaChannel?): Boolean = hasAbility(channel, "TimedCruise")

    /**
     * Reset needs its own PtzReset ability; having PTZ does not imply it.
     */
    @JvmStatic
    fun supportsPtzReset(channel: MediaChannel?): Boolean = hasAbility(channel, "PtzReset")

    /**
     * An ability-based fish-eye test; the record-type checks above read the channel's ifFishEye
     * property instead, a different source.
     */
    @JvmStatic
    fun isFishEye(channel: MediaChannel?): Boolean = hasAbility(channel, "cm_fishEye")

    /**
     * Panorama ability; supportsPanorama below gives the same answer.
     */
    @JvmStatic
    fun isSupportPanorama(channel: MediaChannel?): Boolean = hasAbility(channel, "Panorama")

    @JvmStatic
    fun supportsPanorama(channel: MediaChannel?): Boolean = hasAbility(channel, "Panorama")

    /**
     * WholeView is a separate ability from Panorama.
     */
    @JvmStatic
    fun supportWholeView(channel: MediaChannel?): Boolean = hasAbility(channel, "WholeView")

    @JvmStatic
    fun isMixDivide(channel: MediaChannel?): Boolean = hasAbility(channel, "cm_mixDivide")

    /**
     * AudioTalk or AudioTalkV1 in the channel or device set; unlike getTalkCapability, this does
     * not need a multi-channel device and also looks at the device set.
     */
    @JvmStatic
    fun isTalkSupported(channel: MediaChannel?): Boolean = hasAbility(channel, "AudioTalk", "AudioTalkV1")

    /**
     * Same talk test as isTalkSupported.
     */
    @JvmStatic
    fun supportTalk(channel: MediaChannel?): Boolean = hasAbility(channel, "AudioTalk", "AudioTalkV1")

    /**
     * Full duplex is its own ability and does not require AudioTalk to be present.
     */
    @JvmStatic
    fun isSupportFullDuplex(channel: MediaChannel?): Boolean = hasAbility(channel, "FullDuplex")

    /**
     * Calls depend on cm_doorbellO2O; supportsCall below gives the same answer.
     */
    @JvmStatic
    fun isSupportCall(channel: MediaChannel?): Boolean = hasAbility(channel, "cm_doorbellO2O")

    @JvmStatic
    fun supportsCall(channel: MediaChannel?): Boolean = hasAbility(channel, "cm_doorbellO2O")

    /**
     * Call history is a separate ability from the call itself.
     */
    @JvmStatic
    fun supportsCallHistory(channel: MediaChannel?): Boolean = hasAbility(channel, "CallHistory")

    @JvmStatic
    fun supportsVoiceReply(channel: MediaChannel?): Boolean = hasAbility(channel, "VoiceReply")

    @JvmStatic
    fun isSupportBackgroundAudio(channel: MediaChannel?): Boolean = hasAbility(channel, "BackgroundAudio")

    /**
     * Either WhiteLight or WhiteLightV3 is enough; the two methods below give the same answer.
     */
    @JvmStatic
    fun supportWhiteLight(channel: MediaChannel?): Boolean = hasAbility(channel, "WhiteLight", "WhiteLightV3")

    @JvmStatic
    fun supportsWhiteLight(channel: MediaChannel?): Boolean = hasAbility(channel, "WhiteLight", "WhiteLightV3")

    @JvmStatic
    fun supportWhiteLightEntry(channel: MediaChannel?): Boolean = hasAbility(channel, "WhiteLight", "WhiteLightV3")

    /**
     * The red light is a separate ability, not implied by WhiteLight.
     */
    @JvmStatic
    fun supportWhiteLightRed(channel: MediaChannel?): Boolean = hasAbility(channel, "WhiteLightRed")

    @JvmStatic
    fun supportCenterLight(channel: MediaChannel?): Boolean = hasAbility(channel, "CenterLight")

    @JvmStatic
    fun supportFillLight(channel: MediaChannel?): Boolean = hasAbility(channel, "FillLight")

    /**
     * The countdown needs WhiteLightCountDown; the four methods below give the same answer.
     */
    @JvmStatic
    fun isWhiteLightCountDownSupported(channel: MediaChannel?): Boolean = hasAbility(channel, "WhiteLightCountDown")

    @JvmStatic
    fun isWhiteLightCountdown(channel: MediaChannel?): Boolean = hasAbility(channel, "WhiteLightCountDown")

    @JvmStatic
    fun isLightCountdownSupported(channel: MediaChannel?): Boolean = hasAbility(channel, "WhiteLightCountDown")

    @JvmStatic
    fun isCountdownSupported(channel: MediaChannel?): Boolean = hasAbility(channel, "WhiteLightCountDown")

    /**
     * Last of the five countdown names, all testing WhiteLightCountDown.
     */
    @JvmStatic
    fun isCountDownSupported(channel: MediaChannel?): Boolean = hasAbility(channel, "WhiteLightCountDown")

    /**
     * DeviceAlarmSound gates the alarm sound; the next two methods test the same name.
     */
    @JvmStatic
    fun supportAlarmSound(channel: MediaChannel?): Boolean = hasAbility(channel, "DeviceAlarmSound")

    @JvmStatic
    fun supportsSoundAlarm(channel: MediaChannel?): Boolean = hasAbility(channel, "DeviceAlarmSound")

    /**
     * Stopping the sound uses the same DeviceAlarmSound ability as sounding it.
     */
    @JvmStatic
    fun supportsStopSound(channel: MediaChannel?): Boolean = hasAbility(channel, "DeviceAlarmSound")

    /**
     * RedAlarm ability; supportRedAlarmEntry below gives the same answer.
     */
    @JvmStatic
    fun supportAlarmRed(channel: MediaChannel?): Boolean = hasAbility(channel, "RedAlarm")

    @JvmStatic
    fun supportRedAlarmEntry(channel: MediaChannel?): Boolean = hasAbility(channel, "RedAlarm")

    /**
     * Either siren or WhiteLight alone is enough, so a camera with only a white light also counts.
     */
    @JvmStatic
    fun isSoundLightCamera(channel: MediaChannel?): Boolean = hasAbility(channel, "siren", "WhiteLight")

    @JvmStatic
    fun supportsBulbSwitch(channel: MediaChannel?): Boolean = hasAbility(channel, "BulbSwitch")

    /**
     * Human detection; supportsHuman below gives the same answer.
     */
    @JvmStatic
    fun isSupportHuman(channel: MediaChannel?): Boolean = hasAbility(channel, "HumanDetect")

    @JvmStatic
    fun supportsHuman(channel: MediaChannel?): Boolean = hasAbility(channel, "HumanDetect")

    /**
     * Vehicle detection, also tested by supportsVehicle.
     */
    @JvmStatic
    fun isSupportVehicle(channel: MediaChannel?): Boolean = hasAbility(channel, "VehicleDetect")

    @JvmStatic
    fun supportsVehicle(channel: MediaChannel?): Boolean = hasAbility(channel, "VehicleDetect")

    @JvmStatic
    fun isSupportPet(channel: MediaChannel?): Boolean = hasAbility(channel, "PetDetect")

    @JvmStatic
    fun supportsPet(channel: MediaChannel?): Boolean = hasAbility(channel, "PetDetect")

    /**
     * ParcelDetect; supportsPackage below tests the same name.
     */
    @JvmStatic
    fun isSupportParcel(channel: MediaChannel?): Boolean = hasAbility(channel, "ParcelDetect")

    @JvmStatic
    fun supportsPackage(channel: MediaChannel?): Boolean = hasAbility(channel, "ParcelDetect")

    /**
     * Face detection, also tested by supportsFace.
     */
    @JvmStatic
    fun isSupportFace(channel: MediaChannel?): Boolean = hasAbility(channel, "FaceDetect")

    @JvmStatic
    fun supportsFace(channel: MediaChannel?): Boolean = hasAbility(channel, "FaceDetect")

    /**
     * CryDetect, also tested by supportsCrying.
     */
    @JvmStatic
    fun isSupportCrying(channel: MediaChannel?): Boolean = hasAbility(channel, "CryDetect")

    @JvmStatic
    fun supportsCrying(channel: MediaChannel?): Boolean = hasAbility(channel, "CryDetect")

    @JvmStatic
    fun isSupportAbnormalSound(channel: MediaChannel?): Boolean = hasAbility(channel, "AbnormalSound")

    @JvmStatic
    fun supportsAbnormalSound(channel: MediaChannel?): Boolean = hasAbility(channel, "AbnormalSound")

    /**
     * MotionDetect, also tested by supportsMotion.
     */
    @JvmStatic
    fun isSupportMotion(channel: MediaChannel?): Boolean = hasAbility(channel, "MotionDetect")

    @JvmStatic
    fun supportsMotion(channel: MediaChannel?): Boolean = hasAbility(channel, "MotionDetect")

    @JvmStatic
    fun supportCloudAIService(channel: MediaChannel?): Boolean = hasAbility(channel, "CloudAIService")

    @JvmStatic
    fun supportSmartFunction(channel: MediaChannel?): Boolean = hasAbility(channel, "SmartFunction")

    /**
     * Only the std_algMallHumanDetectEnable name counts, not HumanDetect.
     */
    @JvmStatic
    fun isAlgMallChannel(channel: MediaChannel?): Boolean = hasAbility(channel, "std_algMallHumanDetectEnable")

    /**
     * Playback is offered with either local recording or cloud storage support; isPlaySupported
     * gives the same answer.
     */
    @JvmStatic
    fun supportsPlayback(channel: MediaChannel?): Boolean = hasAbility(channel, "LocalRecord", "CloudStorageSupport")

    @JvmStatic
    fun isPlaySupported(channel: MediaChannel?): Boolean = hasAbility(channel, "LocalRecord", "CloudStorageSupport")

    @JvmStatic
    fun isPreRecordSupported(channel: MediaChannel?): Boolean = hasAbility(channel, "PreRecord")

    /**
     * File management depends on LocalRecord alone, so a channel with only CloudStorageSupport
     * fails it.
     */
    @JvmStatic
    fun supportFileManage(channel: MediaChannel?): Boolean = hasAbility(channel, "LocalRecord")

    /**
     * Capture passes with Snapshot or, when that is absent, with LocalRecord.
     */
    @JvmStatic
    fun supportsCapture(channel: MediaChannel?): Boolean = hasAbility(channel, "Snapshot", "LocalRecord")

    @JvmStatic
    fun isSupportDailySummary(channel: MediaChannel?): Boolean = hasAbility(channel, "DailySummary")

    /**
     * Vlog ability; the three methods below test the same name.
     */
    @JvmStatic
    fun isSupportVlog(channel: MediaChannel?): Boolean = hasAbility(channel, "Vlog")

    @JvmStatic
    fun supportsVlog(channel: MediaChannel?): Boolean = hasAbility(channel, "Vlog")

    @JvmStatic
    fun supportsVlogAlbum(channel: MediaChannel?): Boolean = hasAbility(channel, "Vlog")

    @JvmStatic
    fun supportsVlogMode(channel: MediaChannel?): Boolean = hasAbility(channel, "Vlog")

    @JvmStatic
    fun supportsShootDelayed(channel: MediaChannel?): Boolean = hasAbility(channel, "ShootDelayed")

    /**
     * RemoteUnlock ability; the next two methods give the same answer.
     */
    @JvmStatic
    fun isSupportOpenDoorLock(channel: MediaChannel?): Boolean = hasAbility(channel, "RemoteUnlock")

    @JvmStatic
    fun supportsRemoteUnlock(channel: MediaChannel?): Boolean = hasAbility(channel, "RemoteUnlock")

    @JvmStatic
    fun supportsOpenDoor(channel: MediaChannel?): Boolean = hasAbility(channel, "RemoteUnlock")

    /**
     * OpenDoorCheat is separate from RemoteUnlock.
     */
    @JvmStatic
    fun supportsOpenDoorCheat(channel: MediaChannel?): Boolean = hasAbility(channel, "OpenDoorCheat")

    @JvmStatic
    fun supportFarLock(channel: MediaChannel?): Boolean = hasAbility(channel, "FarLock")

    @JvmStatic
    fun supportsTempPassword(channel: MediaChannel?): Boolean = hasAbility(channel, "TempPassword")

    @JvmStatic
    fun supportsPasswordManage(channel: MediaChannel?): Boolean = hasAbility(channel, "PasswordManage")

    @JvmStatic
    fun supportsUnlockHistory(channel: MediaChannel?): Boolean = hasAbility(channel, "UnlockHistory")

    /**
     * UnlockLink; isUnlockLinkSupported gives the same answer.
     */
    @JvmStatic
    fun supportsUnlockLink(channel: MediaChannel?): Boolean = hasAbility(channel, "UnlockLink")

    @JvmStatic
    fun isUnlockLinkSupported(channel: MediaChannel?): Boolean = hasAbility(channel, "UnlockLink")

    /**
     * VdpUnlock is a separate name from RemoteUnlock.
     */
    @JvmStatic
    fun supportsVdpUnlock(channel: MediaChannel?): Boolean = hasAbility(channel, "VdpUnlock")

    @JvmStatic
    fun supportsElectricAntilock(channel: MediaChannel?): Boolean = hasAbility(channel, "ElectricAntilock")

    @JvmStatic
    fun supportDigitalEntry(channel: MediaChannel?): Boolean = hasAbility(channel, "DigitalEntry")

    /**
     * A pet feeder is recognised by the pets_addMeals ability.
     */
    @JvmStatic
    fun isPetFeeder(channel: MediaChannel?): Boolean = hasAbility(channel, "pets_addMeals")

    /**
     * Cast ability; supportsDeviceCast gives the same answer.
     */
    @JvmStatic
    fun supportCast(channel: MediaChannel?): Boolean = hasAbility(channel, "Cast")

    @JvmStatic
    fun supportsDeviceCast(channel: MediaChannel?): Boolean = hasAbility(channel, "Cast")

    /**
     * Tests only whether the camera can be switched; the current closed state is read through
     * isCloseCamera in supportChannelReady and isPlaySuccess.
     */
    @JvmStatic
    fun supportCameraSwitch(channel: MediaChannel?): Boolean = hasAbility(channel, "CloseCamera")

    /**
     * Same CloseCamera test as supportCameraSwitch.
     */
    @JvmStatic
    fun supportsCameraState(channel: MediaChannel?): Boolean = hasAbility(channel, "CloseCamera")

    @JvmStatic
    fun supportsFeatureSwitch(channel: MediaChannel?): Boolean = hasAbility(channel, "FeatureSwitch")

    @JvmStatic
    fun supportCEventConfig(channel: MediaChannel?): Boolean = hasAbility(channel, "CEventConfig")

    @JvmStatic
    fun supportsWeather(channel: MediaChannel?): Boolean = hasAbility(channel, "Weather")

    @JvmStatic
    fun supportsGunBall(channel: MediaChannel?): Boolean = hasAbility(channel, "GunBall")

    /**
     * The alarm entry depends on AlarmMD, not on MotionDetect.
     */
    @JvmStatic
    fun supportsAlarm(channel: MediaChannel?): Boolean = hasAbility(channel, "AlarmMD")

    /**
     * WindowRadio ability, looked up in the channel set and then the device set.
     */
    @JvmStatic
    fun isSupportWindowRadio(channel: MediaChannel?): Boolean = hasAbility(channel, "WindowRadio")

    // live preview fragment
    /** Talk goes to the channel itself (a channel of a multi-channel device that talks on its own), not to the device. */
    @JvmStatic
    fun getTalkCapability(channel: MediaChannel?): Boolean =
        channel != null && channel.isMultiChannel() && channel.channelRefSet.hasAnyProperty("AudioTalk", "AudioTalkV1")

    /** 1 when talk goes to the channel itself, 0 when it goes to the device. */
    @JvmStatic
    fun getTalkType(channel: MediaChannel?): Int = if (getTalkCapability(channel)) 1 else 0

    // live preview fragment
    /** The functions the channel supports (its media ability). */
    @JvmStatic
    fun getFuncSupport(channel: MediaChannel): LCMediaAbilityConfig = channel.mediaAbility

    // live preview plugin
    /** The channel's stream can play: its camera is open (no privacy) and it does not sleep. */
    @JvmStatic
    fun isPlaySuccess(channel: MediaChannel?): Boolean = channel != null && !channel.isCloseCamera && !channel.isDormant()
}
