/*
 * Declares message operations that deliver their result through a FailureInterceptor callback
 * instead of a return value, alongside the queries inherited from MessageQuery. Updates and
 * deletes report a Boolean, and fetches report the bean type.
 */
package app.message.api;

import app.http.FailureInterceptor;

import com.lc.message.api.MessageQuery;
import com.lc.message.bean.DeviceShareCodeInfo;
import com.lc.message.bean.UniMessageInfo;
import com.lc.message.bean.UniSystemMessageInfo;

/**
 * 消息相关回调API
 */
public interface MessageCallbackService extends MessageQuery {

    void deleteMessagesAsync(String requestId, String cloudUrl, String userId, String messageId, FailureInterceptor<Boolean> callback);

    void updateFamilyMsgAsync(String productId, String param, String nickName, String msgIds, FailureInterceptor<Boolean> callback);

    void createDeviceShareCodeAsync(String msgIds, String userId, String deviceId, String password, boolean force, FailureInterceptor<DeviceShareCodeInfo> callback);

    <T extends UniMessageInfo> void getMessageAsync(long msgId, String productId, FailureInterceptor<T> callback);

    void updateUserSwitchAsync(String activityId, boolean value, String name, FailureInterceptor<Boolean> callback);

    /**
     * startHour is a String, endHour an Integer and minuteSpan a Long. setFamilyPushSwitchAsync
     * takes the same types in the same order, so arguments built for one also fit the other.
     */
    void setUserPushSwitchAsync(String username, boolean msgStatus, String startHour, Integer endHour, Long minuteSpan, FailureInterceptor<Boolean> callback);

    <T extends UniMessageInfo> void getUserPushMessageAsync(long msgId, FailureInterceptor<T> callback);

    void setFamilyPushSwitchAsync(String familyId, boolean value, String pushDest, Integer pushRateInt, Long spanTimes, FailureInterceptor<Boolean> callback);

    void updateDeviceSwitchAsync(String uid, boolean value, String sn, FailureInterceptor<Boolean> callback);

    void getSystemMessageAsync(long id, FailureInterceptor<UniSystemMessageInfo> callback);

    /** Deletes the channel's alarms of the ids (comma separated). */
    void deleteAlarmMessages(String productId, String deviceId, String channelId, String alarmMessageIds, FailureInterceptor<Boolean> callback);

    /**
     * Single-id form of deleteAlarmMessages, whose plural version takes the ids joined with
     * commas, such as "11,12", in one String.
     */
    void deleteAlarmMessage(String productId, String deviceId, String channelId, String alarmMessageId, FailureInterceptor<Boolean> callback);
}
