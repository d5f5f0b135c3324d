/*
 * Serializable holder for the text shown as a home card's message summary.
 */
package com.lc.message.bean;

import java.io.Serializable;

/**
 * 首页设备卡片上的消息摘要，copyWriting 为展示文案。
 */
public class HomeSummaryElement implements Serializable {
    public String copyWriting;
}
