package com.mm.android.playmodule.entity;

/**
 * 设备上的一条越线检测线：名称、越线规则与线的位置（设备坐标，JSON 文本）
 */
public class DevCrossLineInfo {
    public String rule;
    public String name;
    public String position;

    public DevCrossLineInfo(String rule, String name, String position) {
        this.rule = rule;
        this.name = name;
        this.position = position;
    }
}
