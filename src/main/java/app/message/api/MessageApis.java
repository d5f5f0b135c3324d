/*
 * Constant descriptors for the message, sharing, switch and record calls of the cloud service.
 * Each one pairs a method name under LCApi.POST with the class its reply is parsed into. As
 * interface fields they are public, static and final, built once when the interface is first used
 * and shared by every caller. Several calls share one reply class, and some calls take Object,
 * HashMap or fastjson's JSONObject as the reply type, which leaves the reply loose instead of
 * binding it to a bean.
 */
package app.message.api;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.http.http.LCApi;
import com.lc.message.bean.ApAlarmMessages;
import com.lc.message.bean.ChnAlarmsElement;
import com.lc.message.bean.DeviceAlarmMessage;
import com.lc.message.bean.DeviceEncryptPermissions;
import com.lc.message.bean.DeviceLastAlarmMessages;
import com.lc.message.bean.DeviceShareCodeInfo;
import com.lc.message.bean.IOTAlarmElement;
import com.lc.message.bean.LinkAlarmMessages;
import com.lc.message.bean.NewestMessagesResponse;
import com.lc.message.model.response.BleDeviceAlarmMessages;
import com.mm.lc.media.professional.plugin.api.GetAlarmMessageTypeResponse;
import com.lc.message.model.response.GetBluetoothDeviceAlarmMessageDetail;
import com.lc.message.model.response.GetFamilyMsgEnableResponse;
import com.lc.message.model.response.GetUserSwitchResponse;
import com.lc.message.model.response.HomeDeviceAlarms;
import com.lc.message.model.response.UnReadMessagesResponse;
import com.lc.message.model.response.UserMessageListResponse;
import com.lc.message.model.response.UserPushMessageDetail;
import com.lc.message.model.response.UserPushMessageDetailList;
import com.lc.message.model.response.VideoMessageListResponse;
import com.lc.stl.http.HttpApi;

import java.util.HashMap;

/**
 * The part of each method name before the first dot varies across entries (cloud, iot, share,
 * user, device), so this one interface reaches several service groups.
 */
public interface MessageApis {
    /**
     * 获得最新消息
     */
    HttpApi deviceLatestAlarmMixMessage = LCApi.POST("cloud.message.GetDeviceLatestAlarmMixMessage",
            DeviceLastAlarmMessages.class);

    /**
     * Same mix-message family as the latest-message call above, but parsed into DeviceAlarmMessage
     * instead of DeviceLastAlarmMessages.
     */
    HttpApi deviceAlarmMixMessage = LCApi.POST("cloud.message.GetDeviceAlarmMixMessage",
            DeviceAlarmMessage.class);

    /**
     * The reply type is Object, so nothing in the reply is bound to a message bean.
     */
    HttpApi deleteDeviceAlarmMixMessage = LCApi.POST("cloud.message.DeleteDeviceAlarmMixMessage",
            Object.class);

    /**
     * Time-based counterpart of the delete above, with the same loose Object reply.
     */
    HttpApi deleteDeviceAlarmMixMessageByTime = LCApi.POST(
            "cloud.message.DeleteDeviceAlarmMixMessageByTime", Object.class);

    /**
     * Looks up one alarm by its id and parses a single ChnAlarmsElement rather than a list bean.
     */
    HttpApi deviceAlarmMixMessageByAlarmId = LCApi.POST(
            "cloud.message.GetDeviceAlarmMixMessageByAlarmId", ChnAlarmsElement.class);

    /**
     * 获得设备联动消息
     */
    HttpApi deviceLinkageMixMessage = LCApi.POST("cloud.message.GetDeviceLinkageMixMessage",
            LinkAlarmMessages.class);
    /**
     * AP联动上线的消息
     */
    HttpApi apLinkageMessage = LCApi.POST("cloud.message.GetApLinkageMessage",
            LinkAlarmMessages.class);
    /**
     * Reuses LinkAlarmMessages, the reply class of the two linkage calls above, so one bean serves
     * all three calls.
     */
    HttpApi iotApLinkageMessageDetail = LCApi.POST("iot.message.GetIotApLinkageMessageDetail",
            LinkAlarmMessages.class);
    /**
     * A single IoT alarm looked up by id, parsed into IOTAlarmElement.
     */
    HttpApi iotAlarmMessageByAlarmId = LCApi.POST("iot.message.GetIotAlarmMessageByAlarmId",
            IOTAlarmElement.class);
    /**
     * 首页告警聚合列表
     */
    HttpApi homepageAlarmMixMessage = LCApi.POST(
            "cloud.message.GetHomepageAlarmMixMessage", HomeDeviceAlarms.class);
    /**
     * The reply class for Bluetooth device alarms comes from the model response package, not the
     * bean package.
     */
    HttpApi bluetoothDeviceAlarmMessage = LCApi.POST(
            "cloud.message.GetBluetoothDeviceAlarmMessage", BleDeviceAlarmMessages.class);
    /**
     * This call and the next sit under different share groups (bluetooth and device), but both
     * parse into DeviceShareCodeInfo.
     */
    HttpApi bluetoothQrSharedInfo = LCApi.POST(
            "share.bluetooth.GetQRSharedInfo", DeviceShareCodeInfo.class);
    HttpApi qrCodeShareInfo = LCApi.POST(
            "share.device.GetQRCodeShareInfo", DeviceShareCodeInfo.class);
    /**
     * The reply is parsed into a plain HashMap, so its values are read by key.
     */
    HttpApi deviceMessageUserRecommend = LCApi.POST(
            "cloud.message.SetDeviceMessageUserRecommend", HashMap.class);
    /**
     * AP alarms are parsed into ApAlarmMessages, while the AP delete calls further down use
     * JSONObject replies.
     */
    HttpApi apAlarmMessage = LCApi.POST("cloud.message.GetApAlarmMessage",
            ApAlarmMessages.class);
    /**
     * 设置用户推送开关
     */
    HttpApi setUserSwitch = LCApi.POST(
            "user.switches.SetUserSwitch", JSONObject.class);
    /**
     * 获取用户推送开关
     */
    HttpApi getUserSwitch = LCApi.POST(
            "user.switches.GetUserSwitch", GetUserSwitchResponse.class);
    /**
     * 设置家庭成员消息开关开启/关闭
     */
    HttpApi setFamilyMsgEnable = LCApi.POST(
            "user.switches.SetFamilyMsgEnable", JSONObject.class);
    /**
     * UserMessageListResponse is also the reply class of systemMessagePop and userLatestMessage,
     * so a change to it affects all three calls.
     */
    HttpApi systemMessageList = LCApi.POST(
            "cloud.message.GetSystemMessageList", UserMessageListResponse.class);
    /**
     * 确认二维码分享
     */
    HttpApi confirmQrCodeShare = LCApi.POST(
            "share.device.ConfirmQRCodeShare", JSONObject.class);
    /**
     * 确认蓝牙二维码分享
     */
    HttpApi confirmBluetoothQrCodeShare = LCApi.POST(
            "share.bluetooth.ConfirmQRCodeShare", JSONObject.class);

    /**
     * JSONObject here and in the other loose replies is fastjson's class, as imported, not
     * org.json's.
     */
    HttpApi sharedByBluetoothQrCode = LCApi.POST(
            "share.bluetooth.SharedByQRCode", JSONObject.class);

    /**
     * 二维码分享
     */
    HttpApi sharedByQrCode = LCApi.POST(
            "share.device.SharedByQRCode", JSONObject.class);
    /**
     * 获得家庭成员消息开关状态
     */
    HttpApi getFamilyMsgEnable = LCApi.POST(
            "user.switches.GetFamilyMsgEnable", GetFamilyMsgEnableResponse.class);
    /**
     * 获得用户推送消息
     */
    HttpApi userPushMessageDetail = LCApi.POST(
            "cloud.message.GetUserPushMessageDetail", UserPushMessageDetail.class);
    /**
     * 获得系统信息弹窗
     */
    HttpApi systemMessagePop = LCApi.POST(
            "cloud.message.GetSystemMessagePop", UserMessageListResponse.class);
    /**
     * 获得用户推送消息列表
     */
    HttpApi userPushMessageList = LCApi.POST(
            "cloud.message.GetUserPushMessageList", UserPushMessageDetailList.class);
    /**
     * The only call under the record group, with a loose JSONObject reply.
     */
    HttpApi authorizePlatformByRecordId = LCApi.POST(
            "cloud.record.AuthorizePlatformByRecordId", JSONObject.class);

    /**
     * 删除蓝牙告警消息
     */

    HttpApi deleteBluetoothDeviceAlarmMessage = LCApi.POST(
            "cloud.message.DeleteBluetoothDeviceAlarmMessage", JSONObject.class);

    /**
     * 删除用户推送消息
     */

    HttpApi deleteUserPushMessage = LCApi.POST(
            "cloud.message.DeleteUserPushMessage", JSONObject.class);
    /**
     * 蓝牙告警消息详情
     */
    HttpApi bluetoothDeviceAlarmMessageDetail = LCApi.POST(
            "cloud.message.GetBluetoothDeviceAlarmMessageDetail",
            GetBluetoothDeviceAlarmMessageDetail.class);
    /**
     * 删除蓝牙告警消息
     */
    HttpApi deleteBluetoothDeviceAlarmMessageByTime = LCApi.POST(
            "cloud.message.DeleteBluetoothDeviceAlarmMessageByTime", JSONObject.class);
    /**
     * 删除AP告警
     */
    HttpApi deleteApAlarmMessageByTime = LCApi.POST(
            "cloud.message.DeleteApAlarmMessageByTime", JSONObject.class);
    /**
     * 删除AP告警
     */
    HttpApi deleteApAlarmMessage = LCApi.POST(
            "cloud.message.DeleteApAlarmMessage", JSONObject.class);
    /**
     * 视频消息列表
     */
    HttpApi videoMessageList = LCApi.POST(
            "cloud.message.GetVideoMessageList", VideoMessageListResponse.class);
    /**
     * 删除视频消息
     */
    HttpApi deleteVideoMessage = LCApi.POST(
            "cloud.message.DeleteVideoMessage", JSONObject.class);
    /**
     * 系统通知详情
     */
    HttpApi systemMessageDetail = LCApi.POST(
            "cloud.message.GetSystemMessageDetail", UserPushMessageDetail.class);
    /**
     * 最新系统信息列表
     */
    HttpApi userLatestMessage = LCApi.POST(
            "cloud.message.GetUserLatestMessage", UserMessageListResponse.class);

    /**
     * Device-group call whose reply is parsed into DeviceEncryptPermissions.
     */
    HttpApi deviceEncryptPermissionList = LCApi.POST(
            "device.composite.GetDeviceEncryptPermissionListByDeviceIds",
            DeviceEncryptPermissions.class);
    /**
     * 消息未读状态
     */
    HttpApi unreadMessages = LCApi.POST(
            "cloud.message.GetUnreadMessages", UnReadMessagesResponse.class);
    /**
     * 告警消息分类消息类型接口
     */
    HttpApi deviceAlarmMessageType = LCApi.POST(
            "cloud.message.GetDeviceAlarmMessageType", GetAlarmMessageTypeResponse.class);
    /**
     * 查询最新消息
     */
    HttpApi latestAlarmMixMessageByNumber = LCApi.POST(
            "cloud.message.GetLatestAlarmMixMessageByNumber", NewestMessagesResponse.class
    );
}
