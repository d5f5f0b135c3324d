/*
 * Names every push or alarm message kind the client recognizes and ties each name to a
 * UniMessageInfo.MsgType category, or to null when no category is given. Type strings are resolved
 * by the static lookup, which scans the constants in declaration order. The resolved constant then
 * reports its category through getMessageType. Declaration order therefore matters twice: it fixes
 * each ordinal, and it decides which constant wins when two names differ only in letter case.
 */
package com.mm.android.messagemodule.saas.entity;

import com.lc.message.bean.UniMessageInfo;

/**
 * Constant names are compared with incoming strings without regard to case, so renaming a constant
 * changes which strings resolve to it. The argument in each constant's parentheses is exactly what
 * getMessageType later returns for it.
 */
public enum UniAlarmMessageType {


    /**
     * 用户离线消息
     */
    cloudStorageStrategyExpire(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * From the first constant down to timeTaskSuccessWithDesc, every entry maps to
     * UserPushMessage, with no other category in between.
     */
    apShareAdd(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 添加设备共享/删除设备共享
     */
    deviceShare(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 激活设备通知所有者
     */
    deviceAuthorize(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 通知好友修改设备归属人
     */
    transferDeviceNotifyFriend(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * These three share the UserPushMessage category with their neighbours, so getMessageType
     * cannot tell them apart; only the constant itself distinguishes them.
     */
    shareStrategyDueExpire(UniMessageInfo.MsgType.UserPushMessage),
    shareStrategyNumLessDueClear(UniMessageInfo.MsgType.UserPushMessage),
    shareStrategyExpireAlreadyClear(UniMessageInfo.MsgType.UserPushMessage),

    /**
     * 终身套餐过期
     */
    shareStrategyAlreadyExpire(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * Inserting a constant anywhere in this block shifts the ordinal of every constant declared
     * after it.
     */
    userPushLimit(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * eptz 过期
     */
    phoneAlarmTimeStrategyExpire(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * eptz数量 过期
     */
    phoneAlarmNumStrategyExpire(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 陌生人报警 过期
     */
    strangerAlarmStrategyExpire(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 朋友赠品
     */
    cloudStorageStrategyFriendGive(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * OMS设备赠送套餐给用户
     */
    cloudStorageStrategyOMSDevGive(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * OMS用户进行赠送云存储套餐
     */
    cloudStorageStrategyOMSUserGive(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 人脸侦测 过期
     */
    humanAlarmStrategyDueExpire(UniMessageInfo.MsgType.UserPushMessage),
    ecomUserNotify(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 优惠通知
     */
    couponMessage(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 会员费待续费提醒
     */
    renewalStrategyPayRemind(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 会员费续费失败提醒
     */
    renewalPayFail(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 加入家庭圈成功
     */
    joinFamilySuccess(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 被移出家庭圈
     */
    removeFamilyMember(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 接受二维码分享
     */
    qrcodeshare(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 收到 邀请分享家庭圈
     */
    familyInvite(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * The device invite constants here and the family invite outcomes below all map to
     * UserPushMessage, so one category check covers an invite and its success or rejection.
     */
    deviceInvite(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 邀请人：接受分享后，通知分享人设备发送了变化
     */
    deviceInviteSuccess(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 接受对方分享拒绝后，通知被拒绝方
     */
    deviceInviteRejected(UniMessageInfo.MsgType.UserPushMessage),
    familyInviteSuccess(UniMessageInfo.MsgType.UserPushMessage),
    familyInviteRejected(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 申请设备解绑后，收到后台推送，终端弹窗提醒用户解绑申请
     */
    DeviceUnbindApply(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * This strategy expiry name stays in the UserPushMessage block, like the cloud storage and
     * share strategy names above.
     */
    pcWindowStrategyExpire(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 窗口赠送通知
     */
    windowStrategyGive(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * A key written in another case, such as REJECTSHARE, still resolves to this constant because
     * the lookup ignores case.
     */
    rejectshare(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 收到新回复
     */
    replyPush(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 防护即将到期提醒
     */
    protectImminentExpirationReminder(UniMessageInfo.MsgType.UserPushMessage),

    /**
     * 自动续费失败
     */
    autoRenewalFail(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 用户续费需要认证
     */
    recurringNeedAuthentication(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * The entries from here through cloudStorageStrategyRecurringFail finish the first
     * UserPushMessage run. After the two timeTask entries come one constant each for
     * SystemMessage, ActivityMessage and CloudAlbum.
     */
    updateApp(UniMessageInfo.MsgType.UserPushMessage),
    joinFamilyRejected(UniMessageInfo.MsgType.UserPushMessage),
    familyRemovedSuccess(UniMessageInfo.MsgType.UserPushMessage),
    deleteFamilySuccess(UniMessageInfo.MsgType.UserPushMessage),
    joinFamily(UniMessageInfo.MsgType.UserPushMessage),
    quitFamily(UniMessageInfo.MsgType.UserPushMessage),
    cloudStorageStrategyRecurringFail(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 定时任务成功
     */
    timeTaskSuccess(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 定时任务成功
     */
    timeTaskSuccessWithDesc(UniMessageInfo.MsgType.UserPushMessage),
    /**
     * 用户称号消息
     */
    systemMessage(UniMessageInfo.MsgType.SystemMessage),
    /**
     * 活动推送
     */
    activityMessage(UniMessageInfo.MsgType.ActivityMessage),
    /**
     * 云相册事件
     */
    condensedAlarm(UniMessageInfo.MsgType.CloudAlbum),
    /**
     * From here through crowdGatheringDetection, every constant maps to GeneralAlarmMessage, so a
     * caller that branches only on getMessageType treats all of them alike.
     */
    alarmPIR(UniMessageInfo.MsgType.GeneralAlarmMessage),
    videoMotion(UniMessageInfo.MsgType.GeneralAlarmMessage),
    smartMobileDetect(UniMessageInfo.MsgType.GeneralAlarmMessage),
    smartVideoMotion(UniMessageInfo.MsgType.GeneralAlarmMessage),
    smartPIR(UniMessageInfo.MsgType.GeneralAlarmMessage),
    unknownAlarm(UniMessageInfo.MsgType.GeneralAlarmMessage),


    /**
     * 设备低电量报警
     */
    lowPower(UniMessageInfo.MsgType.GeneralAlarmMessage),

    // 无线设备(门磁)电量低报警
    wireLessDevLowPower(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 门磁
     */
    moveAlarm(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 门磁开关
     */
    noMoveAlarm(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * ZIGBEE_AIR控制器连接断开
     */
    noZigbeeAir(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * ZigBee_Air人体检测事件
     */
    human(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 视频本地报警
     */
    alarmLocal(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * VTO呼叫
     */
    callBellEvent(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * The call constants share GeneralAlarmMessage with the sensor alarms, so telling a call apart
     * from another alarm needs the constant, not its category.
     */
    callEvent(UniMessageInfo.MsgType.GeneralAlarmMessage),
    callEventCall(UniMessageInfo.MsgType.GeneralAlarmMessage),
    callSupplyEvent(UniMessageInfo.MsgType.GeneralAlarmMessage),

    callQuickEvent(UniMessageInfo.MsgType.GeneralAlarmMessage),
    callNoAnswered(UniMessageInfo.MsgType.GeneralAlarmMessage),
    interruptCallEvent(UniMessageInfo.MsgType.GeneralAlarmMessage),
    callBellEventOnlyNotify(UniMessageInfo.MsgType.GeneralAlarmMessage),


    notOpenedDoor(UniMessageInfo.MsgType.GeneralAlarmMessage),
    engineOpenedDoor(UniMessageInfo.MsgType.GeneralAlarmMessage),

    hoveringAlarm(UniMessageInfo.MsgType.GeneralAlarmMessage),
    hijackAlarm(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 设备掉电报警(产生敏感告警)
     */
    alkElec(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 设备复电报警(产生敏感告警)
     */
    litElec(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 移动侦测报警
     */
    mobileDetect(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 外部异常侦测
     */
    electricAbnormal(UniMessageInfo.MsgType.GeneralAlarmMessage),

    batteryAbnormal(UniMessageInfo.MsgType.GeneralAlarmMessage),

    abAlarmSound(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 仅人体
     */
    smdHuman(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * 人体和车辆
     */
    smdHumanAndVehicle(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * 仅车辆
     */
    smdVehicle(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * 留言消息
     */
    leaveMessage(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 存储介质异常
     */
    storageAbnormal(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 车辆违停
     */
    parkingDetection(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 遗留物品
     */
    leftDetection(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 快速移动
     */
    fastMoving(UniMessageInfo.MsgType.GeneralAlarmMessage),
    smartStrangerAppear(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 熟人出现
     */
    smartFriendAppear(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 人出现
     */
    smartHumanAppear(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * 宠物出现
     */
    smartPetAppear(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * 车辆出现
     */
    smartVehicleAppear(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * 多类型混合(人车概述---广播使用)
     */
    smartMixDetect(UniMessageInfo.MsgType.GeneralAlarmMessage),


    /**
     * 热成像测温报警
     */
    heatImagingTemper(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * These temperature rule names are grouped with heatImagingTemper under GeneralAlarmMessage.
     */
    hotSpotWarning(UniMessageInfo.MsgType.GeneralAlarmMessage),
    coldSpotWarning(UniMessageInfo.MsgType.GeneralAlarmMessage),
    betweenRulesTemperDiffAlarm(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 吸烟行为检测
     */
    smokingDetect(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 打电话行为检测
     */
    phoneCallDetect(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 烟感报警
     */
    smokeDetection(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 关机
     */
    aShutDown(UniMessageInfo.MsgType.GeneralAlarmMessage),

    magnetomerAlarm(UniMessageInfo.MsgType.GeneralAlarmMessage),
    objectMoved(UniMessageInfo.MsgType.GeneralAlarmMessage),
    nbDeviceAbnormal(UniMessageInfo.MsgType.GeneralAlarmMessage),


    /**
     * 传感器异常
     */
    sensorAbnormal(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 门锁异常开门报警
     */
    openDoorAbnormal(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * 继电器报警
     */
    pressTheDoor(UniMessageInfo.MsgType.GeneralAlarmMessage),

    beOpenedDoor(UniMessageInfo.MsgType.GeneralAlarmMessage),


    /**
     * 紧急报警
     */
    urgencyAlarm(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * 水浸报警
     */
    waterAlarm(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 故障报警
     */
    faultAlarm(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * checkAlarm 自检报警
     */
    checkAlarm(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 自检失败
     */
    checkAlarmFail(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * smokeAlarm  烟感报警
     */
    smokeAlarm(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * wirelessSignal   无线信号
     */
    wirelessSignal(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * fireAlarm  火警
     */
    fireAlarm(UniMessageInfo.MsgType.GeneralAlarmMessage),

    electricity(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 在家
     */
    Home(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 离家
     */
    Away(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 撤防
     */
    Disarm(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * sosAlarm  摔倒报警
     */
    sosAlarm(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * 存储空间不足
     */
    storageEmpty(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * 人数检测报警
     */
    manNumDetection(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * 移物报警
     */
    goodsMove(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * 存储故障
     */
    storageFailure(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * 静态检测报警
     */
    aiFaceDetect(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * aiAFaceCompa  陌生人识别报警
     */
    aiAFaceCompa(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * 人脸识别报警
     */
    aiSFaceCompa(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * 人体检测报警
     */
    aiHuman(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * 车辆报警
     */
    aiVehDetect(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * 非机动车报警
     */
    aiNonVehDetect(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * aiPerLine   人体警戒线报警
     */
    aiPerLine(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * aiVehLine  车辆警戒线报警
     */
    aiVehLine(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * aiNonVehLine 非机动车警戒线报警
     */
    aiNonVehLine(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * aiUnknownLine   未知警戒线报警
     */
    aiUnknownLine(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * aiPerArea   人体区域报警
     */
    aiPerArea(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * aiVehArea   车辆区域报警
     */
    aiVehArea(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * aiNonVehArea  非机动车辆区域报警
     */
    aiNonVehArea(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * aiUnknownArea   未知目标
     */
    aiUnknownArea(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * gasAlarm and the three fire-control names below it also map to GeneralAlarmMessage.
     */
    gasAlarm(UniMessageInfo.MsgType.GeneralAlarmMessage),

    fireControlHandleAlarm(UniMessageInfo.MsgType.GeneralAlarmMessage),
    fireControlMainPowerFault(UniMessageInfo.MsgType.GeneralAlarmMessage),
    fireControlBackupPowerFault(UniMessageInfo.MsgType.GeneralAlarmMessage),
    /**
     * 断网或断电(云盒电源掉电报警)
     */
    disconnection(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * These three and crowdGatheringDetection are the last GeneralAlarmMessage entries; the
     * constants that follow are declared with null.
     */
    highTemAlarm(UniMessageInfo.MsgType.GeneralAlarmMessage),
    leakElectric(UniMessageInfo.MsgType.GeneralAlarmMessage),
    electricArcAlarm(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * crowdGatheringDetection 人员聚集
     */
    crowdGatheringDetection(UniMessageInfo.MsgType.GeneralAlarmMessage),

    /**
     * 遥控检测
     */
    remoteControl(null),
    /**
     * 越界侦测
     */
    crossLineDetection(null),
    /**
     * 视频遮挡
     */
    videoBlind(null),
    /**
     * 网络断开
     */
    netArp(null),
    /**
     * 掉线
     */
    netAbort(null),
    /**
     * 网络断开
     */
    netMonitorAbort(null),
    /**
     * Like remoteControl through netMonitorAbort above, these are declared with a null category.
     * getMessageType returns null for them, and a switch on that null result would throw
     * NullPointerException.
     */
    videoCall(null),
    fullOfElec(null),
    ePFailure(null),
    ePEstored(null),
    soundLightAlarm(null),


    /**
     * UpgradeSuccess here and upgradeSuccess further down differ only in letter case. The lookup
     * returns the first match in declaration order, so every spelling of that word resolves to
     * this constant and never to the later one.
     */
    UpgradeSuccess(null),
    UpgradeDownloadFail(null),
    UpgradePackageError(null),
    UpgradeInternalError(null),

    /**
     * online, offline and sleep carry no category, so only the constant itself identifies them.
     */
    online(null),
    offline(null),
    sleep(null),
    /**
     * 门磁设备通知主机在线
     */
    onlineNotify(null),
    /**
     * 门磁设备通知主机离线
     */
    offlineNotify(null),
    /**
     * 发现新 zb 通知消息
     */
    findNewBoxZb(null),
    /**
     * zb 子设备上线
     */
    boxZbOnline(null),
    /**
     * zb 子设备下线
     */
    boxZbOffline(null),
    /**
     * zb 网关变更
     */
    boxZbGwChange(null),
    /**
     * zb 子设备添加
     */
    boxZbAdd(null),
    /**
     * zb 设备报警
     */
    boxZbEgAlarm(null),

    /**
     * 好友申请，请求添加好友
     */
    friendAddRequest(null),
    /**
     * The friend and password entries here have a null category, the same as the device binding
     * entries that follow.
     */
    friendAddResult(null),


    userPasswordModified(null),


    /**
     * 自己给别人添加设备
     */
    bindDevice(null),
    /**
     * 自己设备被第三方删除
     */
    unbindDevice(null),
    /**
     * 去除设备分享消息
     */

    deviceShareCancel(null),
    deviceDeletedSharedCancel(null),



    /**
     * 删除设备共享及单元门归属人删除设备
     */
    deleteShareDevice(null),
    /**
     * 转让设备推送
     */
    transferDeviceSucccess(null),
    /**
     * 申请设备解绑后，收到后台推送，终端弹窗提醒用户解绑申请
     */
    applyUnbindDevice(null),

    /**
     * The storage and upgrade status names from here through apUpgradeFail are all declared with
     * null, so they can be identified only by constant and never by category.
     */
    storageNormal(null),
    storageReboot(null),
    storageRecovering(null),
    recoverStart(null),
    storageRecoverFail(null),
    storageRecoverOk(null),
    storageCheck(null),
    upgradeStart(null),
    upgradeRestart(null),
    upgradeFail(null),
    /**
     * The lookup never returns this constant, because UpgradeSuccess compares equal to it ignoring
     * case and is declared first; it is reachable only by direct reference.
     */
    upgradeSuccess(null),

    accessUpgradeStart(null),
    accessUpgradeRestart(null),
    accessUpgradeFail(null),
    accessUpgradeSuccess(null),

    apUpgradeSuccess(null),
    apUpgradeFail(null),

    /**
     * The camera, power source and light or siren state entries from here through
     * closedoormagnetic all have a null category.
     */
    closeCamera(null),
    openCamera(null),
    modifyShareDeviceFunctions(null),

    battery(null),
    adapter(null),


    batteryAdapter(null),


    whiteLightOn(null),
    whiteLightOff(null),
    sirenOn(null),
    sirenOff(null),
    searchLightOff(null),
    searchLightOn(null),
    doorLockStateChange(null),
    sosStopAlarm(null),
    opendoormagnetic(null),
    closedoormagnetic(null),


    /**
     * bleLockOpenByShared（蓝牙门锁）
     */
    bleLockOpenByShared(UniMessageInfo.MsgType.BleAlarmMessage),
    /**
     * bleLockShared（蓝牙门锁）
     */
    bleLockShared(UniMessageInfo.MsgType.UserPushMessage),


    /**
     * 升级
     */
    upgrade(UniMessageInfo.MsgType.IotMessage),
    /**
     * 配置协议
     */
    property(UniMessageInfo.MsgType.IotMessage),
    /**
     * 复位
     */
    resetsystem(UniMessageInfo.MsgType.IotMessage),
    /**
     * 倒计时
     */
    countdown(UniMessageInfo.MsgType.IotMessage),

    /**
     * These two follow the IotMessage entries but do not take that category; both are declared
     * with null.
     */
    powerSavedOut(null),
    powerSavedIn(null),



    /**
     * This is the lookup fallback, and it also has a null category. An unrecognized key therefore
     * yields null from getMessageType, just as a null-category constant does.
     */
    UnKnown(null);


    // Case-insensitive lookup by constant name; falls back to UnKnown.
    public static UniAlarmMessageType getMessageTypeByString(String key) {

        // values() returns a fresh array on every call, and the scan is linear, so each lookup
        // walks the constants in declaration order until the first match.
        for (UniAlarmMessageType messageType : UniAlarmMessageType.values()) {
            // equalsIgnoreCase returns false for a null argument, so a null key matches nothing
            // and falls through to the fallback. For example, "VideoMotion" returns videoMotion,
            // while "motion" matches no name and returns the fallback.
            if (messageType.name().equalsIgnoreCase(key)) {
                return messageType;
            }
        }
        // A caller cannot tell an unknown key from the key "unknown", because both end up
        // returning the same constant.
        return UniAlarmMessageType.UnKnown;
    }


    /**
     * Only the constructor assigns this field, once per constant; it stays null for constants
     * declared without a category.
     */
    private UniMessageInfo.MsgType type;


    /**
     * The result may be null, including for the fallback constant, so callers must handle null
     * before branching on the category.
     */
    public UniMessageInfo.MsgType getMessageType() {
        return type;
    }

    /**
     * Enum constructors are implicitly private, so the constants declared above are the only
     * instances that exist.
     */
    UniAlarmMessageType(UniMessageInfo.MsgType type) {
        this.type = type;
    }
}
