/*
 * Receives a list of each channel's latest message from whatever reports them.
 */
package app.message.report;

import com.lc.message.bean.UniChannelLatestMessageInfo;

import java.util.List;

/**
 * 各通道最新告警的查询结果回调。
 */
public interface AlarmReportListener {
    void onReport(List<UniChannelLatestMessageInfo> messages);
}
