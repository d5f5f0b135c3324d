/*
 * Implements MessageQueryService, with six overrides that reach the cloud. Four build a parameter
 * map and send it with HttpRequests.request to a MessageApis endpoint under the shared TIMEOUT,
 * then pass the reply through data(). clearMessages goes through PushApi, and the two
 * single-message fetches go through ApiService. Every other override throws notServed()
 * immediately without a request. The class has no instance fields, only the timeout constant.
 */
package app.message.api;

import app.alarm3.ApiService;
import com.alibaba.fastjson.JSONObject;
import com.lc.message.bean.AlarmMessageType;
import com.lc.message.bean.DeviceShareCodeInfo;
import com.lc.message.bean.HomeMessageInfo;
import com.lc.message.bean.RecommendDetect;
import com.lc.message.bean.UnReadMessage;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniChannelLatestMessageInfo;
import com.lc.message.bean.UniIotPushMessageInfo;
import com.lc.message.bean.UniLinkageMessageInfo;
import com.lc.message.bean.UniPushCenterMessageInfo;
import com.lc.message.bean.UniSystemMessageInfo;
import com.lc.message.bean.UniUserPushMessageInfo;
import com.lc.message.bean.UserSwitchType;
import com.lc.message.model.param.AlarmMessageParams;
import com.lc.message.model.param.HomeAlarmMessage;
import com.lc.message.model.param.MessageTrackReport;
import com.lc.message.model.response.GetFamilyMsgEnableResponse;
import com.lc.message.model.response.GetUserSwitchResponse;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import messaging.api.PushApi;
import network.HttpRequests;

/**
 * The message switches' cloud calls of MessageQueryService (the family and shared-device message
 * pages): the families' push switches and the user's switches, sent with MessageApis. Calls that no
 * page of the build makes yet answer with a BusinessException.
 */
public class MessageQueryServiceImpl implements MessageQueryService {
    /**
     * Passed as the timeout to every request in this class, including the PushApi and ApiService
     * calls.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Turns a missing reply into an exception, so callers of the map-based calls never get null
     * data back.
     */
    private static <T> T data(HttpResponse<T> response) throws BusinessException {
        if (response == null || response.data() == null) {
            // Uses the same code, 9, as notServed(), so callers can tell the two cases apart only
            // by the message.
            throw new BusinessException(9);
        }
        // The reply is returned as its raw type; each caller casts it, and a reply of another type
        // throws ClassCastException instead of BusinessException.
        return response.data();
    }

    /**
     * Built fresh on each call, so the stack trace of each thrown exception includes the override
     * that threw it.
     */
    private static BusinessException notServed() {
        return new BusinessException(9, "not served by this build");
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<GetFamilyMsgEnableResponse.SwitchesElement> listFamilyMsgSwitches(List<String> userIdList) throws BusinessException {
        // The list is sent as given under "userIds"; HashMap accepts a null list as a value.
        Map<String, Object> request = new HashMap<>();
        request.put("userIds", userIdList);
        // The cast assumes the getFamilyMsgEnable endpoint yields a GetFamilyMsgEnableResponse.
        GetFamilyMsgEnableResponse answer = (GetFamilyMsgEnableResponse) data(HttpRequests.request(MessageApis.getFamilyMsgEnable, request, TIMEOUT));
        // A reply without switches becomes a new empty list, so callers can iterate without a null
        // check. A present list is returned as the reply's own instance.
        return answer.switches == null ? new ArrayList<>() : answer.switches;
    }

    /** The family page's switch: clearMark is the family's id, appId the state to set (1 on, 0 off). */
    @Override
    public void clearMessages(String clearMark, int appId) throws BusinessException {
        // Nothing from the PushApi call is returned to the caller, and any exception it throws
        // propagates unchanged.
        new PushApi().setFamilyMsgEnabled(clearMark, appId, TIMEOUT, 0);
    }

    /** The user's switch of the type, for the phone's push ids (userId, productId), set to appId (1 on, 0 off). */
    @Override
    public boolean updateUserSwitch(String userId, String productId, UserSwitchType switchType, int appId) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        // The two push ids go under "clientPushId" and "mqttPushId"; getUserSwitch sends the same
        // keys.
        request.put("clientPushId", userId);
        request.put("mqttPushId", productId);
        // The switch type's enum name() is the field name, so renaming a UserSwitchType constant
        // changes the field sent.
        request.put(switchType.name(), appId);
        // The setUserSwitch reply is expected to be a JSONObject; another type throws
        // ClassCastException.
        JSONObject answer = (JSONObject) data(HttpRequests.request(MessageApis.setUserSwitch, request, TIMEOUT));
        // A reply without "result" counts as success; otherwise its boolean decides. Example: {}
        // gives true and {"result": false} gives false.
        return !answer.containsKey("result") || answer.getBooleanValue("result");
    }

    /** The user's switches for the phone's push ids (userId, pageTotal). */
    @Override
    public GetUserSwitchResponse getUserSwitch(String userId, String pageTotal) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        request.put("clientPushId", userId);
        request.put("mqttPushId", pageTotal);
        // Returned without any defaulting, unlike listFamilyMsgSwitches.
        return (GetUserSwitchResponse) data(HttpRequests.request(MessageApis.getUserSwitch, request, TIMEOUT));
    }

    @Override
    public UniSystemMessageInfo getSystemMessage(long msgId, int appId) throws BusinessException {
        // No parameter map: the id and TIMEOUT go straight to ApiService, and its result is
        // returned without passing through data().
        return ApiService.getApi().fetchSystemMessageById(msgId, TIMEOUT);
    }

    @Override
    public UniUserPushMessageInfo getUserPushMessage(long msgId, int appId) throws BusinessException {
        // Same path as getSystemMessage, for a user push message.
        return ApiService.getApi().fetchUserPushMessageById(msgId, TIMEOUT);
    }

    @Override
    public List<UniSystemMessageInfo> listSystemMessages(long numberIndex, int showMsgCount, String productId, int appId) throws BusinessException {
        // This override and every one after it to the end of the class throw notServed() before
        // reading any argument, so none of them sends a request or returns a value, and callers
        // always receive the BusinessException with code 9.
        throw notServed();
    }

    @Override
    public UniAlarmMessageInfo getAlarmMessage(String userId, String deviceId, String channelId, long alarmId, String messageId, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public boolean markMessagesRead(String messageIds, List<Long> alarmTimes, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public List<UniUserPushMessageInfo> listUserPushMessagesLegacy(long numberIndex, int showMsgCount, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public List<UnReadMessage> queryUnreadMessages(List<String> deviceIdList, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public List<AlarmMessageType> listAlarmMessageTypes(String userId, String deviceId, String channelId, String pageIndex, String pageCount) throws BusinessException {
        throw notServed();
    }

    @Override
    public Boolean queryDeviceMessageEnable(String userId, String deviceId, String sn, String bean, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public HomeMessageInfo getHomeMessageInfo(List<HomeAlarmMessage> params, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public boolean updateAlarmSwitch(String deviceId, String channelId, String nickName, String switchCommand, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public DeviceShareCodeInfo getDeviceShareCode(String userId, String productId, String deviceId, String channelId, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public Boolean setUserPushSwitch(String userId, boolean value, String pushDest, Integer pushRateInt, Long spanTimes, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public List<UniSystemMessageInfo> listSystemMessagesByType(int msgType) throws BusinessException {
        throw notServed();
    }

    @Override
    public boolean deleteAlarmMessage(String deviceId, String channelId, String messageId, long startTime, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public boolean saveAlarmMessageLegacy(UniAlarmMessageInfo alarmMessageInfo, String messageId, String refUrl, List<RecommendDetect> detectInfoList, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public boolean saveAlarmMessage(UniAlarmMessageInfo alarmMessageInfo, String userId, String messageId, List<RecommendDetect> detectInfoList, String refUrl, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public Boolean setFamilyPushSwitch(String familyId, boolean value, String pushDest, Integer pushRateInt, Long spanTimes, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public List<UniAlarmMessageInfo> listAlarmMessages(String username, String cloudUrl, String messageType, String userId, long startTime, long endTime, int offset, int number) throws BusinessException {
        throw notServed();
    }

    @Override
    public boolean updateMessageRead(String userId, String deviceId, String messageId, String username, String devName, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public Boolean queryMessageSwitch(String userId, String deviceId, String channelId, String token, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public List<UniLinkageMessageInfo> listLinkageMessages(String userId, String deviceId, String username, long numberIndex, int showMsgCount) throws BusinessException {
        throw notServed();
    }

    @Override
    public boolean saveAlarmRecommendDetect(UniAlarmMessageInfo alarmMessageInfo, String userId, String messageId, String queryAiPath, String refUrl, List<RecommendDetect> detectInfoList, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public List<UniUserPushMessageInfo> listUserPushMessages(long numberIndex, int showMsgCount, Long startTime, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public List<UniAlarmMessageInfo> listAlarmMessagesByDevice(String productId, String userId, String deviceId, long startTime, long endTime, int offset, int number) throws BusinessException {
        throw notServed();
    }

    @Override
    public boolean deleteMessageIds(String deviceId, String channelId, List<Long> alarmTimes, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public UniAlarmMessageInfo getLatestAlarmMessage(String deviceId, long startTime, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public List<UniLinkageMessageInfo> listLinkageMessagesByTime(String username, String deviceId, long startTime, int count) throws BusinessException {
        throw notServed();
    }

    @Override
    public boolean updateFamilyMsgEnable(String param, String nickName, String bean, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public boolean deleteUserPushMessages(List<Long> msgIdList, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> postParams, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public Boolean updateDeviceSwitch(String msgOption, boolean value, String userId, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public UniIotPushMessageInfo getIotPushMessage(String did, String appkey, String msgId, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public DeviceShareCodeInfo createDeviceShareCode(String deviceId, String sn, String bean, String jsonValue, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public List<UniChannelLatestMessageInfo> listChannelLatestMessages(List<AlarmMessageParams> params, boolean value, int pageIndex, MessageTrackReport messageTrackReport, int pageSize) throws BusinessException {
        throw notServed();
    }

    @Override
    public boolean deleteLinkageMessages(String cmd, String userId, String token, List<Long> times, int position) throws BusinessException {
        throw notServed();
    }

    @Override
    public boolean saveAlarmRecommendAsync(UniAlarmMessageInfo alarmMessageInfo, String userId, String messageId, String queryAiPath, String refUrl, List<RecommendDetect> detectInfoList, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public Boolean updateFamilySwitch(String familyId, boolean value, String pushDest, int appId) throws BusinessException {
        throw notServed();
    }

    @Override
    public List<UniLinkageMessageInfo> listLinkageMessagesByDevice(String userId, String appKey, String loginmode, int position) throws BusinessException {
        throw notServed();
    }
}
