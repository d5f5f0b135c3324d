/*
 * An unset value stays 0, which as an index picks the first period; enable stays null until it is
 * set.
 */
package com.mm.android.mine.api.request;

import java.io.Serializable;

/**
 * 设置设备自动升级的请求体：enable 为开关（"on"/"off"），value 为时段下标。
 */
public class SetAutoUpdateRequest implements Serializable {
    private String enable;
    private int value;

    public void setEnable(String enable) { this.enable = enable; }
    public void setValue(int value) { this.value = value; }
}
