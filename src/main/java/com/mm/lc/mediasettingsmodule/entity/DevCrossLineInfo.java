package com.mm.lc.mediasettingsmodule.entity;

import android.graphics.PointF;

/**
 * One cross-line rule of a device: its name, its ends A and B on the device's 0..8191 grid, and
 * the direction a crossing is reported in (0 A to B, 1 B to A, 2 both).
 */
public class DevCrossLineInfo {
    public String name;
    public PointF lineStartP = new PointF();
    public PointF lineEndP = new PointF();
    public int lineTranRule = 2;
}
