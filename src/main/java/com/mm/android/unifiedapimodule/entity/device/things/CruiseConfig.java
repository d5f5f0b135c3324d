/*
 * Holds a pan-tilt cruise setup in plain fields with no checks between them.
 */
package com.mm.android.unifiedapimodule.entity.device.things;

import java.io.Serializable;
import java.util.List;

/**
 * 云台巡航配置：模式（0 全景，1 收藏点）、停留时间、巡航路径。
 */
public class CruiseConfig implements Serializable {

    private boolean cruiseEnable;
    /**
     * Stored as an int, so values outside the two modes in the class comment are kept as given; an
     * unset mode reads 0.
     */
    private int mode;
    private int stayTime;
    private String cruisePath;
    /**
     * Both lists have no initializer and may be null; the setters keep the caller's list, not a
     * copy.
     */
    private List<String> cruises;
    private List<String> currentCollectionName;

    public boolean isCruiseEnable() { return cruiseEnable; }
    public void setCruiseEnable(boolean cruiseEnable) { this.cruiseEnable = cruiseEnable; }
    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    public int getStayTime() { return stayTime; }
    public void setStayTime(int stayTime) { this.stayTime = stayTime; }
    public String getCruisePath() { return cruisePath; }
    public void setCruisePath(String cruisePath) { this.cruisePath = cruisePath; }
    public List<String> getCruises() { return cruises; }
    public void setCruises(List<String> cruises) { this.cruises = cruises; }
    public List<String> getCurrentCollectionName() { return currentCollectionName; }
    public void setCurrentCollectionName(List<String> currentCollectionName) { this.currentCollectionName = currentCollectionName; }
}
