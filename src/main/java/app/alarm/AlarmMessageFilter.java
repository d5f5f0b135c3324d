package app.alarm;

import com.lc.message.bean.UniAlarmMessageInfo;

import java.util.List;

public interface AlarmMessageFilter {

    /**
     * Takes the alarm messages and returns the list that should remain.
     */
    List<UniAlarmMessageInfo> filterAlarmMessages(List<UniAlarmMessageInfo> uniAlarmMessageInfos);

}
