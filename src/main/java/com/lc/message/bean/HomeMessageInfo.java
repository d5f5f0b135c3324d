/*
 * Serializable holder of two public maps keyed the same way: the latest alarms per key and one
 * summary per key, both null until assigned.
 */
package com.lc.message.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 首页告警消息：mainHomeMessageMap 以 productId_deviceId_通道号（或配件号）为键存最新告警，
 * summaryMap 以同样的键存消息摘要。
 */
public class HomeMessageInfo implements Serializable {
    public Map<String, List<UniAlarmMessageInfo>> mainHomeMessageMap;
    public Map<String, HomeSummaryElement> summaryMap;
}
