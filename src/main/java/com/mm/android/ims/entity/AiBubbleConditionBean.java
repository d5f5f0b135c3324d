package com.mm.android.ims.entity;

import java.io.Serializable;

/**
 * When an AI bubble may show: after the page has stayed open this many seconds.
 */
public class AiBubbleConditionBean implements Serializable {
    private int intervalTime;

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }
}
