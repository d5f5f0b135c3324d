package com.lc.message.bean;

import com.lc.btl.lf.bean.DataInfo;
import com.mm.lc.media.base.message.api.FindUserMixAlarmMessageItem;

import java.util.List;

/**
 * Reply of the cloud's device alarm list (bound in MessageApis): one page of alarms, newest
 * first, and the alarm id the next page starts below (-1 when there is none).
 */
public class DeviceAlarmMessage extends DataInfo {
    public List<FindUserMixAlarmMessageItem> alarms;
    public long nextAlarmId = -1;
}
