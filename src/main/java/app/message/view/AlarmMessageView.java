/*
 * Alarm list view built on MessageHandlerView, so it also inherits loading, error and Message
 * handling. It can clear or append alarms and reports the selected one.
 */
package app.message.view;

import com.lc.message.bean.UniAlarmMessageInfo;

import java.util.List;

public interface AlarmMessageView extends MessageHandlerView {
    void clearAlarms();

    void addAlarm(UniAlarmMessageInfo alarmMessageInfo);

    UniAlarmMessageInfo getSelectedAlarm();

    void showAlarms(boolean hasAlarms, List<UniAlarmMessageInfo> alarmMessages);

    void hideEmpty();
}
