/*
 * Moves accessory alarms between the message database and ApAlarmMessage objects, always under the
 * Ap child type, through one shared instance.
 */
package app.message.repository;

import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniChannelLatestMessageInfo;
import com.lc.message.db.ApAlarmMessage;

import java.util.ArrayList;
import java.util.List;

import messagedb.MessageDatabase;

/**
 * 本地缓存的配件（AP）报警消息：首页按其 id 请求各配件的最新报警，查到的再存回消息库。
 */
public class ApAlarmMessageRepository {
    private static final ApAlarmMessageRepository INSTANCE = new ApAlarmMessageRepository();

    public static ApAlarmMessageRepository getInstance() {
        return INSTANCE;
    }

    /** 某配件缓存的报警消息（新的在前） */
    public List<ApAlarmMessage> getCachedAlarms(String productId, String deviceId, String apId) {
        List<ApAlarmMessage> alarms = new ArrayList<>();
        // Both time bounds are passed as null here, not a page's window.
        for (UniAlarmMessageInfo info : MessageDatabase.getInstance().loadAlarms(UniChannelLatestMessageInfo.ChildType.Ap,
                productId, deviceId, apId, null, null)) {
            ApAlarmMessage alarm = new ApAlarmMessage();
            // Only the id is copied into each ApAlarmMessage.
            alarm.setAlarmMessageId(info.getId());
            alarms.add(alarm);
        }
        return alarms;
    }

    public void saveAlarms(List<UniAlarmMessageInfo> alarms) {
        // Saves under the same Ap child type that getCachedAlarms reads, so saved alarms come back
        // from it.
        MessageDatabase.getInstance().saveAlarms(UniChannelLatestMessageInfo.ChildType.Ap, alarms);
    }
}
