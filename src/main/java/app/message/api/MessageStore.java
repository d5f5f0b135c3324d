/*
 * Contract of the message store: refreshing, loading unread and push-center messages, and keeping
 * each channel's latest messages (read, update, mark read, set unread count, clear, save). It also
 * covers reporting alarm messages, updating or deleting messages and switching messages on or off.
 * Results arrive through a FailureInterceptor, and alarm reports through an AlarmReportListener.
 */
package app.message.api;

import com.lc.message.bean.UnReadMessage;
import com.lc.message.bean.UniChannelLatestMessageInfo;
import com.lc.message.bean.UniPushCenterMessageInfo;
import com.lc.message.model.param.AlarmMessageParams;
import com.lc.message.model.param.MessageTrackReport;

import java.util.HashMap;
import java.util.List;

import app.http.FailureInterceptor;
import app.message.report.AlarmReportListener;

/**
 * <pre>
 *     desc   : 存储对外协议.
 *     统一的消息接口
 * </pre>
 */
public interface MessageStore {

    void refresh();


    void loadUnreadMessages(FailureInterceptor<List<UnReadMessage>> failure);

    void loadPushCenterMessages(FailureInterceptor<HashMap<String, UniPushCenterMessageInfo>> callback);

    /**
     * Returns the list directly, unlike the load methods, which answer through callbacks.
     */
    List<UniChannelLatestMessageInfo> getChannelMessages(boolean isOnlyPassedByNotification, boolean isUpdateAlarmIfNeed);

    void clearChannel(String deviceId);

    void markChannelsRead(List<String> uniqueIds);

    void updateChannelMessage(UniChannelLatestMessageInfo info);

    void setChannelUnread(String uniqueId, int unreadCount);

    void reportAlarmMessages(List<AlarmMessageParams> params, boolean isFromCache, AlarmReportListener listener, MessageTrackReport track, int type);

    void updateMessageStatus(int status, String deviceId, String channelId, String messageId, FailureInterceptor<Boolean> failure);


    void deleteMessages(String deviceId, List<Long> allMessages, FailureInterceptor<Boolean> failure);


    /**
     * Saves a whole list at once, while updateChannelMessage changes a single entry.
     */
    void saveChannelMessages(List<UniChannelLatestMessageInfo> channelMessageInfoList);

    void setMessageEnabled(boolean enabled);


    void unInit();
}
