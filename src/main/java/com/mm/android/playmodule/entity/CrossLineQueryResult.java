package com.mm.android.playmodule.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通道的越线检测配置：通道号、灰边与检测线
 */
public class CrossLineQueryResult {
    public int channel;
    public List<Integer> grayBorder = new ArrayList<>();
    public List<DevCrossLineInfo> lineInfoList = new ArrayList<>();
}
