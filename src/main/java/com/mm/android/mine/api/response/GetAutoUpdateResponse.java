package com.mm.android.mine.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * 设备自动升级设置：enable 为 "on"/"off"，value 是 timeQuantum 中所选时段的下标。
 */
public class GetAutoUpdateResponse implements Serializable {
    public String enable;
    public int value;
    public List<String> timeQuantum;
}
