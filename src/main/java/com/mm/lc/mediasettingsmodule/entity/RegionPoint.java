package com.mm.lc.mediasettingsmodule.entity;

/**
 * A corner of a detection region, in device or screen coordinates.
 */
public class RegionPoint {
    private float x;
    private float y;

    public RegionPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
