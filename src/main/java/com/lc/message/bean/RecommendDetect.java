/*
 * Serializable pair of two plain strings, both public and null until set.
 */
package com.lc.message.bean;

import java.io.Serializable;

/**
 * 推荐的检测反馈项：type 为检测类型，submit 为反馈来源。
 */
public class RecommendDetect implements Serializable {
    public String type;
    public String submit;
}
