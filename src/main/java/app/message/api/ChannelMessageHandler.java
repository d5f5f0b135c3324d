package app.message.api;

import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniChannelLatestMessageInfo;

import java.util.List;

import app.base.BaseApi;

public interface ChannelMessageHandler extends BaseApi {
    /**
     * [删除消息]
     */
    void deleteChannelMessages(UniChannelLatestMessageInfo.ChildType type,
                               List<Long> ids);

    /**
     * 清除该时间前的所有消息
     */
    void clearChannelMessagesBefore(UniChannelLatestMessageInfo.ChildType type, long time);

    /**
     * Removes a single alarm, unlike the id-list and time-based deletes above.
     */
    void deleteAlarm(UniAlarmMessageInfo alarm);

    /**
     * Alarms are saved under the given child type.
     */
    void saveAlarms(UniChannelLatestMessageInfo.ChildType type, List<UniAlarmMessageInfo> alarms);

    /**
     * The alarm with this id, under the given child type, is read.
     */
    void markMessageRead(UniChannelLatestMessageInfo.ChildType type, long id);

    /** An alarm that arrived by push: kept with the stored alarms. */
    void handleAlarmMessage(UniAlarmMessageInfo alarm);

    /** Marks the alarms read in the store. */
    void markRead(UniChannelLatestMessageInfo.ChildType type, List<UniAlarmMessageInfo> alarms);


}
