package com.lc.message.api;

import app.http.FailureInterceptor;
import alarmquery.AlarmQuery;
import alarmquery.MessageItemView;
import app.message.api.ChannelMessageHandler;

import com.lc.btl.lf.thread.ThreadCallback;
import com.lc.message.bean.AlarmMessageType;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniIotPushMessageInfo;
import com.lc.message.bean.UniLinkageMessageInfo;

import java.util.List;

/**
 * Message model. Every operation reports its result through the callback passed in, not a return
 * value. Only getMessageDispatcher returns a value directly.
 */
public interface IMessageModel extends MessageQuery {

    /**
     * Category argument taken by queryMessages and queryMessagesByCategory in MessageQuery.
     */
    enum MessageCategory {

        USER,

        System,

        Activity,

        Alarm,

        Video
    }

    /** The category's first page (queryMessages), to a callback that takes the page as it comes. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    default void refreshMessages(MessageCategory category, FailureInterceptor callback) {
        queryMessages(category, callback);
    }

    /** The category's next page (queryMessagesByCategory), to a callback that takes the page as it comes. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    default void loadMoreMessages(MessageCategory category, FailureInterceptor callback) {
        queryMessagesByCategory(category, callback);
    }

    void deleteAlarmMessage(UniAlarmMessageInfo messageInfo, FailureInterceptor<Boolean> callback);

    void deleteAlarmMessages(AlarmQuery query, MessageItemView item, FailureInterceptor<Boolean> callback);

    /**
     * Takes a ThreadCallback where the other operations take a FailureInterceptor, so callers need
     * a different callback type here.
     */
    void markMessageRead(int msgId, ThreadCallback<Boolean> callback);

    void markAlarmMessagesRead(AlarmQuery query, List<UniAlarmMessageInfo> messageInfoList, FailureInterceptor<Boolean> callback);

    /** The alarm types a channel's messages can be filtered by, for its capability refs and service rights. */
    void getAlarmMessageTypes(String deviceId, String productId, String channelId, String refs, String vasRights,
                              FailureInterceptor<List<AlarmMessageType>> callback);

    void queryAlarmMessageTypes(String sn, String source, String productId, String cid, String channelId,
                                FailureInterceptor<List<AlarmMessageType>> callback);

    void queryAlarmMessages(AlarmQuery query, MessageItemView item, FailureInterceptor<List<UniAlarmMessageInfo>> callback);

    void queryLinkageMessages(String sn, String version, String productId, long parentAlarmId, FailureInterceptor<List<UniLinkageMessageInfo>> callback);

    void queryLinkageMessagesByType(String sn, String version, String productId, FailureInterceptor<List<UniLinkageMessageInfo>> callback);

    void queryLinkageMessagesSince(String sn, String version, long sinceTimestamp, FailureInterceptor<List<UniLinkageMessageInfo>> callback);

    void queryIotPushMessage(String sn, String version, String productId, FailureInterceptor<UniIotPushMessageInfo> callback);

    void queryAlarmMessage(String productId, long id, FailureInterceptor<UniAlarmMessageInfo> callback);

    ChannelMessageHandler getMessageDispatcher();
}
