/*
 * Only totalRequestEnd and getReportData must be written. The per-key api and cache hooks do
 * nothing unless overridden.
 */
package alarmquery;

import com.lc.message.model.param.MessageTrackReport;

/**
 * 一次告警消息查询的埋点：接口与缓存各段的起止，以及总耗时的结束；getReportData 给出要上报的数据。
 */
public interface MessageReportInfo {

    void totalRequestEnd();

    MessageTrackReport getReportData();

    default void apiStart(String key) {
    }

    default void apiEnd(String key) {
    }

    default void cacheStart(String key) {
    }

    default void cacheEnd(String key) {
    }
}
