/*
 * A pair of immutable coordinates, set once in the constructor, with no range check.
 */
package com.mm.android.playmodule.entity;

/**
 * 全景图上的一点（图上像素坐标），云台转到该点对应的位置
 */
public class PanoLocation {
    private final int x;
    private final int y;

    public PanoLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
