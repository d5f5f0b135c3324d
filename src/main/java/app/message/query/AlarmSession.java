package app.message.query;

import com.lc.message.bean.UniAlarmMessageInfo;

import java.util.List;

import alarmquery.MessageItemView;

/**
 * What opening a channel's alarm list gives: the alarms already stored on the phone for the
 * window, the id of the newest of them (-1 when none was stored before), and the window still to
 * be fetched from the cloud.
 */
public interface AlarmSession {
    long getLastTimestamp();

    /** getLastTimestamp under the professional message page's name: -1 with no alarms ends the query. */
    default Long getNextQueryTime() {
        return getLastTimestamp();
    }

    List<UniAlarmMessageInfo> getAlarmMessages();

    MessageItemView getNextRemoteInterval();
}
