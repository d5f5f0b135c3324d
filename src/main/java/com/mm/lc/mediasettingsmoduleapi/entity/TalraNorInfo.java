package com.mm.lc.mediasettingsmoduleapi.entity;

/**
 * A channel's motion detection set-up as the device reports it: the detection grid (rows, columns
 * and the grid text) and the sensitivity, its level (stall) and threshold.
 */
public class TalraNorInfo {
    private int row;
    private int column;
    private String region;
    private int stall;
    private int sensitive;
    private int threshold;

    public int getRow() { return row; }
    public void setRow(int row) { this.row = row; }
    public int getColumn() { return column; }
    public void setColumn(int column) { this.column = column; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public int getStall() { return stall; }
    public void setStall(int stall) { this.stall = stall; }
    public int getSensitive() { return sensitive; }
    public void setSensitive(int sensitive) { this.sensitive = sensitive; }
    public int getThreshold() { return threshold; }
    public void setThreshold(int threshold) { this.threshold = threshold; }
}
