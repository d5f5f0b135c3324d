/*
 * Declares the blocking side of the message API: each method returns its result directly and
 * reports failure by throwing BusinessException. It covers system, alarm, linkage, user-push and
 * IoT push messages, along with read marks, deletion, share codes and push switches. Many methods
 * take an int appId as their last argument, while others identify the caller only by userId or
 * username. Several methods return a boxed Boolean rather than a boolean, so unboxing a null
 * result would throw.
 */
package app.message.api;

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

import java.util.HashMap;
import java.util.List;

/**
 * 消息API（查询等）
 */
public interface MessageQueryService {

    List<UniSystemMessageInfo> listSystemMessages(long numberIndex, int showMsgCount, String productId, int appId) throws BusinessException;

    UniAlarmMessageInfo getAlarmMessage(String userId, String deviceId, String channelId, long alarmId, String messageId, int appId) throws BusinessException;

    boolean markMessagesRead(String messageIds, List<Long> alarmTimes, int appId) throws BusinessException;

    /**
     * Deprecated. listUserPushMessages takes the same leading arguments plus a Long startTime
     * before appId.
     */
    @Deprecated
    List<UniUserPushMessageInfo> listUserPushMessagesLegacy(long numberIndex, int showMsgCount, int appId) throws BusinessException;

    boolean updateUserSwitch(String userId, String productId, UserSwitchType switchType, int appId) throws BusinessException;

    List<UnReadMessage> queryUnreadMessages(List<String> deviceIdList, int appId) throws BusinessException;

    List<AlarmMessageType> listAlarmMessageTypes(String userId, String deviceId, String channelId, String pageIndex, String pageCount) throws BusinessException;

    Boolean queryDeviceMessageEnable(String userId, String deviceId, String sn, String bean, int appId) throws BusinessException;

    HomeMessageInfo getHomeMessageInfo(List<HomeAlarmMessage> params, int appId) throws BusinessException;

    boolean updateAlarmSwitch(String deviceId, String channelId, String nickName, String switchCommand, int appId) throws BusinessException;

    DeviceShareCodeInfo getDeviceShareCode(String userId, String productId, String deviceId, String channelId, int appId) throws BusinessException;

    Boolean setUserPushSwitch(String userId, boolean value, String pushDest, Integer pushRateInt, Long spanTimes, int appId) throws BusinessException;

    List<UniSystemMessageInfo> listSystemMessagesByType(int msgType) throws BusinessException;

    /**
     * Removes one message identified by messageId and startTime. deleteMessageIds instead takes a
     * list of alarm times for a device and channel.
     */
    boolean deleteAlarmMessage(String deviceId, String channelId, String messageId, long startTime, int appId) throws BusinessException;

    /**
     * Deprecated. Its successor, saveAlarmMessage, adds userId and moves refUrl after
     * detectInfoList. Because userId, messageId and refUrl are all Strings, the compiler will not
     * catch arguments left in the legacy order.
     */
    @Deprecated
    boolean saveAlarmMessageLegacy(UniAlarmMessageInfo alarmMessageInfo, String messageId, String refUrl, List<RecommendDetect> detectInfoList, int appId) throws BusinessException;

    boolean saveAlarmMessage(UniAlarmMessageInfo alarmMessageInfo, String userId, String messageId, List<RecommendDetect> detectInfoList, String refUrl, int appId) throws BusinessException;

    UniSystemMessageInfo getSystemMessage(long msgId, int appId) throws BusinessException;

    /**
     * Takes the same argument types in the same order as setUserPushSwitch, with familyId in place
     * of userId. updateFamilySwitch drops the rate and span arguments.
     */
    Boolean setFamilyPushSwitch(String familyId, boolean value, String pushDest, Integer pushRateInt, Long spanTimes, int appId) throws BusinessException;

    /**
     * offset and number are both ints and sit side by side after the time range, so a call with
     * them swapped still compiles. listAlarmMessagesByDevice ends with the same startTime,
     * endTime, offset, number tail.
     */
    List<UniAlarmMessageInfo> listAlarmMessages(String username, String cloudUrl, String messageType, String userId, long startTime, long endTime, int offset, int number) throws BusinessException;

    boolean updateMessageRead(String userId, String deviceId, String messageId, String username, String devName, int appId) throws BusinessException;

    Boolean queryMessageSwitch(String userId, String deviceId, String channelId, String token, int appId) throws BusinessException;

    List<UniLinkageMessageInfo> listLinkageMessages(String userId, String deviceId, String username, long numberIndex, int showMsgCount) throws BusinessException;

    boolean saveAlarmRecommendDetect(UniAlarmMessageInfo alarmMessageInfo, String userId, String messageId, String queryAiPath, String refUrl, List<RecommendDetect> detectInfoList, int appId) throws BusinessException;

    /**
     * startTime is a boxed Long, so the type accepts null here, unlike the primitive long
     * numberIndex.
     */
    List<UniUserPushMessageInfo> listUserPushMessages(long numberIndex, int showMsgCount, Long startTime, int appId) throws BusinessException;

    List<UniAlarmMessageInfo> listAlarmMessagesByDevice(String productId, String userId, String deviceId, long startTime, long endTime, int offset, int number) throws BusinessException;

    boolean deleteMessageIds(String deviceId, String channelId, List<Long> alarmTimes, int appId) throws BusinessException;

    UniAlarmMessageInfo getLatestAlarmMessage(String deviceId, long startTime, int appId) throws BusinessException;

    /**
     * pageTotal is a String, as are pageIndex and pageCount in listAlarmMessageTypes, while the
     * other list methods take int counts.
     */
    GetUserSwitchResponse getUserSwitch(String userId, String pageTotal) throws BusinessException;

    List<UniLinkageMessageInfo> listLinkageMessagesByTime(String username, String deviceId, long startTime, int count) throws BusinessException;

    /**
     * Returns nothing, so a failure shows only as a thrown BusinessException.
     */
    void clearMessages(String clearMark, int appId) throws BusinessException;

    boolean updateFamilyMsgEnable(String param, String nickName, String bean, int appId) throws BusinessException;

    UniUserPushMessageInfo getUserPushMessage(long msgId, int appId) throws BusinessException;

    boolean deleteUserPushMessages(List<Long> msgIdList, int appId) throws BusinessException;

    HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> postParams, int appId) throws BusinessException;

    Boolean updateDeviceSwitch(String msgOption, boolean value, String userId, int appId) throws BusinessException;

    UniIotPushMessageInfo getIotPushMessage(String did, String appkey, String msgId, int appId) throws BusinessException;

    DeviceShareCodeInfo createDeviceShareCode(String deviceId, String sn, String bean, String jsonValue, int appId) throws BusinessException;

    /**
     * pageIndex and pageSize are both ints separated by messageTrackReport, so a call that swaps
     * the third and fifth arguments still compiles.
     */
    List<UniChannelLatestMessageInfo> listChannelLatestMessages(List<AlarmMessageParams> params, boolean value, int pageIndex, MessageTrackReport messageTrackReport, int pageSize) throws BusinessException;

    boolean deleteLinkageMessages(String cmd, String userId, String token, List<Long> times, int position) throws BusinessException;

    /**
     * Has the same parameter list as saveAlarmRecommendDetect, so only the method name tells the
     * two apart at a call site.
     */
    boolean saveAlarmRecommendAsync(UniAlarmMessageInfo alarmMessageInfo, String userId, String messageId, String queryAiPath, String refUrl, List<RecommendDetect> detectInfoList, int appId) throws BusinessException;

    /**
     * Returns the nested SwitchesElement type of GetFamilyMsgEnableResponse for the given user
     * ids, not the whole response.
     */
    List<GetFamilyMsgEnableResponse.SwitchesElement> listFamilyMsgSwitches(List<String> userIdList) throws BusinessException;

    Boolean updateFamilySwitch(String familyId, boolean value, String pushDest, int appId) throws BusinessException;

    List<UniLinkageMessageInfo> listLinkageMessagesByDevice(String userId, String appKey, String loginmode, int position) throws BusinessException;
}
