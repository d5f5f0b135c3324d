/*
 * A plain holder whose two lists start empty, so readers can iterate without null checks.
 */
package com.mm.android.playmodule.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通道的越线检测配置，绊线页读取：检测区域的四条边（上、下、左、右，设备坐标）与检测线
 */
public class CrossLineInfo {
    public List<Integer> rectValues = new ArrayList<>();
    public ArrayList<DevCrossLineInfo> lines = new ArrayList<>();
}
