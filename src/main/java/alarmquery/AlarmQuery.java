/*
 * Every member is a default method, so an implementer overrides only what it knows. A query that
 * sets only channel id 3 answers "3" from both getChannelNo and getChildId, and with no override
 * it answers the Channel type, not shared, available, with no push-filter right.
 */
package alarmquery;

import com.lc.message.bean.UniChannelLatestMessageInfo;

/**
 * 告警消息查询的对象：设备、通道（或配件）及查询时附带的埋点。各实现只覆写自己掌握的项，其余取默认值。
 * getReportInfo、getTrackReport、getCallback 与 getExtraInfo 是同一埋点的几种叫法，后三者默认取前者。
 */
public interface AlarmQuery {

    default String getProductId() {
        return null;
    }

    default String getDeviceId() {
        return null;
    }

    default int getChannelId() {
        return 0;
    }

    default String getChannelNo() {
        return String.valueOf(getChannelId());
    }

    /** 通道号或配件号，字符串形式；默认取通道号。 */
    default String getChildId() {
        return String.valueOf(getChannelId());
    }

    default UniChannelLatestMessageInfo.ChildType getChildType() {
        return UniChannelLatestMessageInfo.ChildType.Channel;
    }

    default String getName() {
        return null;
    }

    default boolean isShared() {
        return false;
    }

    default boolean isChannelAvailable() {
        return true;
    }

    default boolean hasMessagePushFilterRight() {
        return false;
    }

    default MessageReportInfo getReportInfo() {
        return null;
    }

    default MessageReportInfo getTrackReport() {
        return getReportInfo();
    }

    /**
     * Reads through getTrackReport, not getReportInfo directly. Overriding getTrackReport
     * therefore changes this result too, but getExtraInfo still reads getReportInfo.
     */
    default MessageReportInfo getCallback() {
        return getTrackReport();
    }

    /** 埋点的第四种叫法。 */
    default MessageReportInfo getExtraInfo() {
        return getReportInfo();
    }
}
