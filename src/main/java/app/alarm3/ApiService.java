/*
 * Builds request maps for the message, alarm, linkage and QR-share cloud methods and posts them
 * through HttpRequests, with one shared instance reached by getApi or getInstance. Small helpers
 * assemble each request: alarms fills the product, device, channel and flag fields, byTime and
 * byIds add a window or an id list to that same map, and share or shareBy fill the QR confirmation
 * fields. Answers come back as typed bodies through data, as boolean outcomes through post's
 * result field, or as arrays under a named key through list, which BaseModel also uses for its
 * pages. A missing response or missing data becomes a BusinessException on every path.
 */
package app.alarm3;

import com.lc.lib.http.http.LCApi;
import app.cloud.message.FindUserMixAlarmMessageItemKtKt;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lc.message.bean.AlarmMessageType;
import com.lc.message.bean.DeviceShareCodeInfo;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniIotPushMessageInfo;
import com.lc.message.bean.UniLinkageMessageInfo;
import com.mm.lc.media.base.message.api.FindUserMixAlarmMessageItem;
import com.lc.message.bean.UniSystemMessageInfo;
import com.lc.message.bean.UniUserPushMessageInfo;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.HttpRequests;

/**
 * The message part's cloud calls: message details, the share-by-QR-code confirmations that push
 * messages carry, and a device's alarms, linkage messages and alarm types (listed or deleted). Each call blocks and throws BusinessException when the cloud refuses it.
 */
public class ApiService {
    /**
     * The single instance handed out by both getApi and getInstance; it holds no instance fields,
     * so callers under either name share nothing but the static helpers.
     */
    private static final ApiService API = new ApiService();
    /**
     * One Gson used by list to turn each array element into the caller's type.
     */
    private static final Gson GSON = new Gson();

    public static ApiService getApi() {
        return API;
    }

    /**
     * Created once when the class loads and returned unchanged by getMessageService.
     */
    private static final app.message.api.MessageQueryService MESSAGE_SERVICE = new app.message.api.MessageQueryServiceImpl();

    /** The message switches' and queries' cloud calls. */
    public static app.message.api.MessageQueryService getMessageService() {
        return MESSAGE_SERVICE;
    }

    /** The same service, under the name the message provider calls it by. */
    public static ApiService getInstance() {
        return API;
    }

    // ---- the message provider's calls: home and channel latest alarms, unread counts, system messages, recommendations ----

    private static <T> T answer(String method, Object request, Class<T> type, int timeout) throws BusinessException {
        // Posts the request under the cloud method name with the answer typed as type, then
        // unwraps it through data, so a missing answer throws instead of returning null.
        return data(HttpRequests.execute(LCApi.POST(method, type), request, timeout));
    }

    /** The newest alarms of each device channel and accessory the home page shows (with the alarm ids it already holds). */
    public com.lc.message.bean.HomeMessageInfo queryHomeAlarmMessages(List<com.lc.message.model.param.HomeAlarmMessage> devices, int timeout) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        request.put("devices", devices);
        // The answer's whole body is the HomeMessageInfo, not a list under a key.
        return answer("cloud.message.GetHomepageAlarmMixMessage", request, com.lc.message.bean.HomeMessageInfo.class, timeout);
    }

    /** The newest alarm and the unread count of each channel of the devices. */
    public List<com.lc.message.bean.UniChannelLatestMessageInfo> queryChannelLatestMessages(List<com.lc.message.model.param.AlarmMessageParams> devices,
                                                                                         boolean withShared, int timeout) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        request.put("devices", devices);
        request.put("withShared", withShared);
        // Reads the array under "channels"; if the answer lacks that key, list gives an empty list
        // rather than failing.
        return list("cloud.message.GetLatestAlarmMixMessageByNumber", request, "channels", com.lc.message.bean.UniChannelLatestMessageInfo.class, timeout);
    }

    /** The unread count of each message type asked for (UniMessageInfo.MsgType names). */
    public List<com.lc.message.bean.UnReadMessage> queryUnreadMessages(List<String> msgTypes, int timeout) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        request.put("msgTypes", msgTypes);
        return list("cloud.message.GetUnreadMessages", request, "unreadMessages", com.lc.message.bean.UnReadMessage.class, timeout);
    }

    /** The newest system messages, newest first. */
    public List<UniSystemMessageInfo> querySystemMessages(int timeout) throws BusinessException {
        // No filters are posted: an empty map is sent and the messages are read from the
        // "messages" key.
        return list("cloud.message.GetSystemMessageList", new HashMap<>(), "messages", UniSystemMessageInfo.class, timeout);
    }

    public UniAlarmMessageInfo getAlarmMessageById(String productId, String deviceId, String channelId, long alarmId, String subType, int timeout) throws BusinessException {
        // alarms sets the channel and flag 0 before the alarm id and sub-type are added to the
        // same map.
        Map<String, Object> request = alarms(productId, deviceId, channelId, 0);
        request.put("alarmId", alarmId);
        request.put("subType", subType);
        // The cloud answers in the FindUserMixAlarmMessageItem shape, which is converted to the
        // UniAlarmMessageInfo callers expect.
        return FindUserMixAlarmMessageItemKtKt.toUniAlarmMessageInfo(answer("cloud.message.GetDeviceAlarmMixMessageByAlarmId", request, FindUserMixAlarmMessageItem.class, timeout));
    }

    public boolean deleteUserPushMessages(List<Long> ids, int timeout) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        request.put("ids", ids);
        // Through post, an answer without a result field counts as success.
        return post("cloud.message.DeleteUserPushMessage", request, timeout);
    }

    public Object authorizePlatformByRecordId(String platform, String productId, String deviceId, long recordId, int timeout) throws BusinessException {
        // No channel is sent for this record call: alarms gets a null child id and flag 0.
        Map<String, Object> request = alarms(productId, deviceId, null, 0);
        request.put("platform", platform);
        request.put("recordId", recordId);
        // The boolean from post is returned boxed as an Object.
        return post("cloud.record.AuthorizePlatformByRecordId", request, timeout);
    }

    /** The user's feedback on an alarm: the detections it should (not) have reported, with the remark and event where given. */
    public boolean reportUserRecommend(UniAlarmMessageInfo alarm, String productId, String deviceId, String eventId, String remark,
                                       List<com.lc.message.bean.RecommendDetect> detects, int timeout) throws BusinessException {
        // The channel comes from the alarm's child id, while the product and device come from the
        // arguments.
        Map<String, Object> request = alarms(productId, deviceId, alarm.getChildId(), 0);
        request.put("alarmId", alarm.getId());
        request.put("eventId", eventId);
        request.put("remark", remark);
        request.put("recommends", detects);
        return post("cloud.message.SetDeviceMessageUserRecommend", request, timeout);
    }

    /** The record play page's feedback on an alarm's AI detection: its type, the detected kind, the remark and what was searched. */
    public boolean saveAlarmRecommendAsync(UniAlarmMessageInfo alarm, String feedbackType, String detectType, String remark, String searchContent,
                                           List<com.lc.message.bean.RecommendDetect> detects, int timeout) throws BusinessException {
        // Unlike reportUserRecommend, the product, device and channel all come from the alarm
        // itself; it posts to the same cloud method and blocks like the other calls.
        Map<String, Object> request = alarms(alarm.getProductId(), alarm.getDeviceId(), alarm.getChildId(), 0);
        request.put("alarmId", alarm.getId());
        request.put("feedbackType", feedbackType);
        request.put("detectType", detectType);
        request.put("remark", remark);
        request.put("searchContent", searchContent);
        request.put("recommends", detects);
        return post("cloud.message.SetDeviceMessageUserRecommend", request, timeout);
    }

    public boolean setUserRecommend(UniAlarmMessageInfo alarm, String productId, String deviceId, List<com.lc.message.bean.RecommendDetect> detects, int timeout) throws BusinessException {
        // Sends no event id and no remark, so the request carries null for both.
        return reportUserRecommend(alarm, productId, deviceId, null, null, detects, timeout);
    }

    public boolean setUserRecommendWithRemark(UniAlarmMessageInfo alarm, String productId, String deviceId, List<com.lc.message.bean.RecommendDetect> detects,
                                              String remark, int timeout) throws BusinessException {
        // Only the event id is left null here.
        return reportUserRecommend(alarm, productId, deviceId, null, remark, detects, timeout);
    }

    private static <T> T data(HttpResponse<T> response) throws BusinessException {
        // A null response, or one whose data is null, becomes BusinessException code 9, the same
        // value BaseModel keeps as defaultError.
        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }
        return response.data();
    }

    private static boolean post(String method, Map<String, Object> request, int timeout) throws BusinessException {
        // The answer is read as a plain map, and only its result field decides the outcome.
        Map<?, ?> answer = data(HttpRequests.execute(LCApi.POST(method, Map.class), request, timeout));
        Object result = answer.get("result");
        // No result field means success; otherwise the value's text decides: a Boolean true or the
        // string "True" gives true, while 1 or "yes" gives false, because Boolean.parseBoolean
        // accepts only "true", ignoring case.
        return result == null || Boolean.parseBoolean(String.valueOf(result));
    }

    private static Map<String, Object> share(String code, boolean enabled, String message) {
        // The accept-or-refuse choice is posted under "accept", not under the parameter's name.
        Map<String, Object> request = new HashMap<>();
        request.put("code", code);
        request.put("accept", enabled);
        request.put("message", message);
        return request;
    }

    private static Map<String, Object> shareBy(String code, String message, String subjectId, String userId) {
        // Fields for the share-by-code and share-info calls; none is checked here, so null values
        // go into the map as they are.
        Map<String, Object> request = new HashMap<>();
        request.put("code", code);
        request.put("message", message);
        request.put("subjectId", subjectId);
        request.put("userId", userId);
        return request;
    }

    /** Accepts or refuses a device shared by QR code. */
    public boolean confirmQrShare(String code, boolean enabled, String message, int timeout) throws BusinessException {
        return post("share.device.ConfirmQRCodeShare", share(code, enabled, message), timeout);
    }

    /** As confirmQrShare, for the count of shares and the sharing user of a family. */
    public boolean confirmQrShareByCount(String code, boolean enabled, String message, Integer count, Long userId, int timeout) throws BusinessException {
        // Starts from the plain confirmation fields and adds the share count and sharing user to
        // the same map.
        Map<String, Object> request = share(code, enabled, message);
        request.put("count", count);
        request.put("userId", userId);
        return post("share.device.ConfirmQRCodeShare", request, timeout);
    }

    /** Accepts or refuses a Bluetooth device shared by QR code. */
    public boolean confirmBleShare(String code, boolean enabled, String message, int timeout) throws BusinessException {
        return post("share.bluetooth.ConfirmQRCodeShare", share(code, enabled, message), timeout);
    }

    /**
     * Bluetooth counterpart of confirmQrShareByCount, which sends a timestamp in place of the user
     * id.
     */
    public boolean confirmBleShareByCount(String code, boolean enabled, String message, Integer count, Long timestamp, int timeout) throws BusinessException {
        Map<String, Object> request = share(code, enabled, message);
        request.put("count", count);
        request.put("timestamp", timestamp);
        return post("share.bluetooth.ConfirmQRCodeShare", request, timeout);
    }

    /** Asks for the device behind a QR code to be shared with the user. */
    public boolean shareByQrCode(String code, String message, String subjectId, String userId, int timeout) throws BusinessException {
        // Posts to the device share method; bleShare below sends the same fields to the Bluetooth
        // one.
        return post("share.device.SharedByQRCode", shareBy(code, message, subjectId, userId), timeout);
    }

    public boolean bleShare(String code, String message, String subjectId, String userId, int timeout) throws BusinessException {
        return post("share.bluetooth.SharedByQRCode", shareBy(code, message, subjectId, userId), timeout);
    }

    /** The device a QR share code stands for. */
    public DeviceShareCodeInfo createShareCode(String code, String message, String subjectId, String userId, int timeout) throws BusinessException {
        // Reads the share info for the code and creates nothing; the whole answer body is the
        // DeviceShareCodeInfo.
        return data(HttpRequests.execute(LCApi.POST("share.device.GetQRCodeShareInfo", DeviceShareCodeInfo.class),
                shareBy(code, message, subjectId, userId), timeout));
    }

    /**
     * Bluetooth counterpart of createShareCode, posting to its own method GetQRSharedInfo.
     */
    public DeviceShareCodeInfo createDeviceShareCode(String code, String message, String subjectId, String userId, int timeout) throws BusinessException {
        return data(HttpRequests.execute(LCApi.POST("share.bluetooth.GetQRSharedInfo", DeviceShareCodeInfo.class),
                shareBy(code, message, subjectId, userId), timeout));
    }

    /**
     * Package-visible so BaseModel can page system and personal messages through it. The answer is
     * read as a JsonObject and only the array under key is used; a missing key or a non-array
     * value yields an empty list, never null, while a missing answer still throws from data.
     */
    static <T> List<T> list(String method, Map<String, Object> request, String key, Class<T> type, int timeout) throws BusinessException {
        JsonObject answer = data(HttpRequests.execute(LCApi.POST(method, JsonObject.class), request, timeout));
        List<T> items = new ArrayList<>();
        JsonElement array = answer.get(key);
        if (array != null && array.isJsonArray()) {
            for (JsonElement item : array.getAsJsonArray()) {
                // Each element is converted on its own with the shared Gson, so its type comes
                // from the caller's class and not from the answer.
                items.add(GSON.fromJson(item, type));
            }
        }
        return items;
    }

    private static Map<String, Object> alarms(String productId, String deviceId, String childId, int flag) {
        // Identity fields shared by most alarm calls; childId is posted under "channelId", and
        // null ids are put in as null values.
        Map<String, Object> request = new HashMap<>();
        request.put("productId", productId);
        request.put("deviceId", deviceId);
        request.put("channelId", childId);
        // Flag is passed through unchanged; only the delete calls other than deleteAlarmMessage
        // pass a caller's flag, and every other call here sends 0.
        request.put("flag", flag);
        return request;
    }

    private static Map<String, Object> byTime(Map<String, Object> request, String beginTime, String endTime) {
        // Adds the window to the map it was given and returns that same map, so it can wrap alarms
        // in one expression.
        request.put("beginTime", beginTime);
        request.put("endTime", endTime);
        return request;
    }

    private static Map<String, Object> byIds(Map<String, Object> request, List<Long> ids) {
        // The ids go under "alarmIds", the key shared by the delete-by-id calls.
        request.put("alarmIds", ids);
        return request;
    }

    /** Deletes a camera channel's alarms of the window ("yyyyMMdd'T'HHmmss" ends). */
    public boolean deleteOtherMessagesByTime(String productId, String deviceId, String childId, String beginTime, String endTime, int flag) throws BusinessException {
        // The delete-by-time and delete-by-id calls use a fixed 15000 timeout rather than a
        // caller's value.
        return post("cloud.message.DeleteDeviceAlarmMixMessageByTime", byTime(alarms(productId, deviceId, childId, flag), beginTime, endTime), 15000);
    }

    public boolean deleteApMessagesByTime(String deviceId, String childId, String beginTime, String endTime, int flag) throws BusinessException {
        // Access point alarms are addressed without a product id.
        return post("cloud.message.DeleteApAlarmMessageByTime", byTime(alarms(null, deviceId, childId, flag), beginTime, endTime), 15000);
    }

    public boolean deleteBluetoothMessagesByTime(String deviceId, String beginTime, String endTime, int flag) throws BusinessException {
        // Bluetooth alarms are addressed by device alone: the product and channel are both null.
        return post("cloud.message.DeleteBluetoothDeviceAlarmMessageByTime", byTime(alarms(null, deviceId, null, flag), beginTime, endTime), 15000);
    }

    /** Deletes a camera channel's alarms of the given ids. */
    public boolean deleteOtherMessages(String productId, String deviceId, String childId, List<Long> ids, int flag) throws BusinessException {
        return post("cloud.message.DeleteDeviceAlarmMixMessage", byIds(alarms(productId, deviceId, childId, flag), ids), 15000);
    }

    /** Deletes one alarm of a camera channel. */
    public boolean deleteAlarmMessage(String productId, String deviceId, String channelId, long alarmId, int timeout) throws BusinessException {
        // Deletes one alarm by sending its id as a one-element list to the method
        // deleteOtherMessages uses, with flag 0 and the caller's timeout.
        return post("cloud.message.DeleteDeviceAlarmMixMessage", byIds(alarms(productId, deviceId, channelId, 0), java.util.Collections.singletonList(alarmId)), timeout);
    }

    public boolean deleteApMessages(String deviceId, String childId, List<Long> ids, int flag) throws BusinessException {
        return post("cloud.message.DeleteApAlarmMessage", byIds(alarms(null, deviceId, childId, flag), ids), 15000);
    }

    public boolean deleteBluetoothMessages(String deviceId, List<Long> ids, int flag) throws BusinessException {
        return post("cloud.message.DeleteBluetoothDeviceAlarmMessage", byIds(alarms(null, deviceId, null, flag), ids), 15000);
    }

    /** A channel's SOS alarms of the window whose ids lie strictly between the two given ids. */
    public List<UniAlarmMessageInfo> fetchSosAlarms(String deviceId, String childId, String beginTime, String endTime,
                                                    long aboveId, long belowId, int count, int timeout) throws BusinessException {
        // The upper bound is posted as text under nextAlarmId, so the cloud pages below it; the
        // lower bound is never sent.
        Map<String, Object> request = byTime(alarms(null, deviceId, childId, 0), beginTime, endTime);
        request.put("nextAlarmId", String.valueOf(belowId));
        // count caps what the cloud returns before the local filter, so fewer than count alarms
        // may come back.
        request.put("count", count);
        List<UniAlarmMessageInfo> found = new ArrayList<>();
        for (FindUserMixAlarmMessageItem item : list("cloud.message.GetDeviceAlarmMixMessage", request, "alarms", FindUserMixAlarmMessageItem.class, timeout)) {
            UniAlarmMessageInfo alarm = FindUserMixAlarmMessageItemKtKt.toUniAlarmMessageInfo(item);
            // Alarms at or below aboveId are dropped on the client: with belowId 500 and aboveId
            // 480, answered ids 470 to 499 leave 481 to 499.
            if (alarm.getId() > aboveId) {
                found.add(alarm);
            }
        }
        return found;
    }

    /** A Bluetooth lock's alarm by its id. */
    public UniAlarmMessageInfo fetchBleLockAlarm(String deviceId, long id, int timeout) throws BusinessException {
        Map<String, Object> request = alarms(null, deviceId, null, 0);
        request.put("alarmId", id);
        // This answer already has the UniAlarmMessageInfo shape, so no conversion is applied,
        // unlike in getAlarmMessageById.
        return data(HttpRequests.execute(LCApi.POST("cloud.message.GetBluetoothDeviceAlarmMessageDetail", UniAlarmMessageInfo.class), request, timeout));
    }

    /** An IoT device's alarm pushed under the given id. */
    public UniIotPushMessageInfo fetchIotPushMessage(String productId, String deviceId, String pushId, int timeout) throws BusinessException {
        Map<String, Object> request = alarms(productId, deviceId, null, 0);
        // The push id is sent as text under alarmId.
        request.put("alarmId", pushId);
        return data(HttpRequests.execute(LCApi.POST("iot.message.GetIotAlarmMessageByAlarmId", UniIotPushMessageInfo.class), request, timeout));
    }

    /** The messages linked to an access point child's alarms. */
    public List<UniLinkageMessageInfo> fetchApLinkageMessages(String deviceId, String childType, String childId, int timeout) throws BusinessException {
        Map<String, Object> request = alarms(null, deviceId, childId, 0);
        // The child type narrows the access point query alongside the child id.
        request.put("childType", childType);
        return list("cloud.message.GetApLinkageMessage", request, "messages", UniLinkageMessageInfo.class, timeout);
    }

    /** A device child's linkage messages older than lastId. */
    public List<UniLinkageMessageInfo> fetchLinkageMessages(String productId, String deviceId, String childId, long lastId, int timeout) throws BusinessException {
        Map<String, Object> request = alarms(productId, deviceId, childId, 0);
        // lastId is posted as nextId, the cursor the cloud pages below.
        request.put("nextId", lastId);
        return list("cloud.message.GetDeviceLinkageMixMessage", request, "messages", UniLinkageMessageInfo.class, timeout);
    }

    /** A device child's linkage messages from the alarm lastId on. */
    public List<UniLinkageMessageInfo> fetchLinkageMessagesSince(String deviceId, String childId, long lastId, int timeout) throws BusinessException {
        Map<String, Object> request = alarms(null, deviceId, childId, 0);
        // Same cloud method as fetchApLinkageMessages, but lastId goes under sinceId and no child
        // type or product is sent.
        request.put("sinceId", lastId);
        return list("cloud.message.GetApLinkageMessage", request, "messages", UniLinkageMessageInfo.class, timeout);
    }

    /** The alarm types a device child raised within the window. */
    public List<AlarmMessageType> fetchAlarmMessageTypes(String productId, String deviceId, String childType, String beginTime, String endTime) throws BusinessException {
        // The window is set while the channel stays null; the child type is added afterwards.
        Map<String, Object> request = byTime(alarms(productId, deviceId, null, 0), beginTime, endTime);
        request.put("childType", childType);
        return list("cloud.message.GetDeviceAlarmMessageType", request, "typeList", AlarmMessageType.class, 15000);
    }

    /** The alarm types of a channel, for its capability refs and service rights. */
    public List<AlarmMessageType> fetchChannelAlarmMessageTypes(String productId, String deviceId, String channelId, String refs, String vasRights) throws BusinessException {
        Map<String, Object> request = alarms(productId, deviceId, channelId, 0);
        // Unlike fetchAlarmMessageTypes, this sends a channel with the capability and rights
        // strings but no time window; both read the "typeList" array with a fixed 15000 timeout.
        request.put("refs", refs);
        request.put("vasRights", vasRights);
        return list("cloud.message.GetDeviceAlarmMessageType", request, "typeList", AlarmMessageType.class, 15000);
    }

    /** A system message by its id. */
    public UniSystemMessageInfo fetchSystemMessageById(long id, int timeout) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        // Only the message id is posted; the detail comes back as the whole body.
        request.put("id", id);
        return data(HttpRequests.execute(LCApi.POST("cloud.message.GetSystemMessageDetail", UniSystemMessageInfo.class), request, timeout));
    }

    /** A message pushed to the user (a share, a family invitation, ...) by its id. */
    public UniUserPushMessageInfo fetchUserPushMessageById(long id, int timeout) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        // Same shape as fetchSystemMessageById, posted to the user push detail method.
        request.put("id", id);
        return data(HttpRequests.execute(LCApi.POST("cloud.message.GetUserPushMessageDetail", UniUserPushMessageInfo.class), request, timeout));
    }
}
