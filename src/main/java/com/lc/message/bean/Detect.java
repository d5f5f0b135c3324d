package com.lc.message.bean;

import java.io.Serializable;

/**
 * 告警检测结果：type 为检测类型，result 为结果（"1" 表示有效）。
 */
public class Detect implements Serializable {
    public String type;
    public String result;
}
