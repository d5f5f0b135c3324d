/*
 * Turns one line's text form into numbers. The constructor reads the rule into a number and the
 * position text into the two end points.
 */
package com.mm.android.playmodule.entity;

import android.graphics.PointF;

/**
 * 设备上的一条越线检测线：名称、越线规则与线的位置（设备坐标，JSON 文本）
 */
public class DevCrossLineInfo {
    public String rule;
    public String name;
    public String position;
    /** 规则的数值：0 A 到 B，1 B 到 A，2 双向 */
    public int ruleInt;
    /** 位置中的两端 A、B（设备 0..8191 坐标）与规则数值 */
    public PointF lineStartP = new PointF();
    public PointF lineEndP = new PointF();
    /**
     * Stays 2 when the rule is null or not a number, since parseInt throws NumberFormatException
     * then.
     */
    public int lineTranRule = 2;

    public DevCrossLineInfo() {
    }

    public DevCrossLineInfo(String rule, String name, String position) {
        this.rule = rule;
        this.name = name;
        this.position = position;
        try {
            lineTranRule = Integer.parseInt(rule);
        } catch (NumberFormatException e) {
            // 默认双向
        }
        ruleInt = lineTranRule;
        // Brackets and whitespace are stripped before the split, e.g. "[[10, 20], [30, 40]]"
        // becomes 10,20,30,40; any other count of values leaves both points at (0,0).
        String[] values = position == null ? new String[0] : position.replaceAll("[\\[\\]\\s]", "").split(",");
        if (values.length == 4) {
            lineStartP.set(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
            lineEndP.set(Float.parseFloat(values[2]), Float.parseFloat(values[3]));
        }
    }
}
