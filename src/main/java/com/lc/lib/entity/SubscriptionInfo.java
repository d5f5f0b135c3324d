/*
 * Holds a mail subscription's state, reminder interval, gift flag and gifted service as plain
 * fields with getters and setters. Both it and the nested VasInfo implement Serializable.
 */
package com.lc.lib.entity;

import java.io.Serializable;

/**
 * 邮件订阅信息：订阅状态、提醒间隔（天）及订阅赠送的增值服务。
 */
public class SubscriptionInfo implements Serializable {

    /** 订阅赠送的增值服务 */
    public static class VasInfo implements Serializable {
        private boolean receiveFlag;

        public boolean isReceiveFlag() { return receiveFlag; }
        public void setReceiveFlag(boolean receiveFlag) { this.receiveFlag = receiveFlag; }
    }

    private String state;
    /**
     * Unset, interval reads 0 and both flags read false.
     */
    private int interval;
    private boolean giftFlag;
    /**
     * Null until setVasInfo is called, so a read of getVasInfo().isReceiveFlag() needs a null
     * check first.
     */
    private VasInfo vasInfo;

    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public int getInterval() { return interval; }
    public void setInterval(int interval) { this.interval = interval; }
    public boolean isGiftFlag() { return giftFlag; }
    public void setGiftFlag(boolean giftFlag) { this.giftFlag = giftFlag; }
    public VasInfo getVasInfo() { return vasInfo; }
    public void setVasInfo(VasInfo vasInfo) { this.vasInfo = vasInfo; }
}
