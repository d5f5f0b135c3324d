/*
 * Callback view for an alarm detail page. It shows the whole alarm record, or its parts one by one
 * as strings: source, action, type, status, title and time. It can also dismiss the alarm.
 */
package app.message.view;

import com.lc.message.bean.UniAlarmMessageInfo;

import mvp.BaseCallback;

public interface AlarmDetailView extends BaseCallback {

    void dismissAlarm();

    void showAlarmDetail(UniAlarmMessageInfo alarmMessageInfo);

    void showAlarmSource(String alarmChannel, String deviceId, long channelId);

    void showAlarmAction(String alarmTime);

    void showAlarmType(String alarmTitle);

    void showAlarmStatus(String alarmContent);

    void showAlarmTitle(String alarmTitle);

    void showAlarmTime(String alarmTime);

}
