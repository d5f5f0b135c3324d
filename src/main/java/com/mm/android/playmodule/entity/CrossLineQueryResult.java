/*
 * Its field initializers alias the inherited lists, so each pair of names shares one list.
 */
package com.mm.android.playmodule.entity;

import java.util.List;

/**
 * 通道的越线检测配置：通道号、灰边与检测线（与绊线页读取的 rectValues、lines 为同一列表）
 */
public class CrossLineQueryResult extends DevCrossLineConfig {
    public int channel;
    public List<Integer> grayBorder = rectValues;
    public List<DevCrossLineInfo> lineInfoList = lines;
}
