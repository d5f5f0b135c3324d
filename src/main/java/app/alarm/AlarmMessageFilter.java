/*
 * Declares a filter over lists of alarm message infos; its default parse method only delegates to
 * filterAlarmMessages, so implementers supply one method.
 */
package app.alarm;

import com.lc.message.bean.UniAlarmMessageInfo;

import java.util.List;

public interface AlarmMessageFilter {

    List<UniAlarmMessageInfo> filterAlarmMessages(List<UniAlarmMessageInfo> uniAlarmMessageInfos);

    /** filterAlarmMessages, as the fold parsers are called. */
    default List<UniAlarmMessageInfo> parse(List<UniAlarmMessageInfo> uniAlarmMessageInfos) {
        return filterAlarmMessages(uniAlarmMessageInfos);
    }

}
