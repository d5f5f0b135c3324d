package com.mm.lc.mediasettingsmodule.entity;

/**
 * A region grid that detection must not pass: its rows, columns and the grid text.
 */
public class NonPassRegionInfo {
    private int raw;
    private int col;
    private String region;

    public int getRaw() { return raw; }
    public void setRaw(int raw) { this.raw = raw; }
    public int getCol() { return col; }
    public void setCol(int col) { this.col = col; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
}
