/*
 * Holds one area's custom cleaning plan and exposes it through IShowCase. The constructor leaves
 * mapId at 0, so copy(mapId) is the way a plan is placed on a given map.
 */
package com.lc.lib.map.showcase;

/**
 * 一个区域的定制清扫方案：所在地图、区域 ID、清扫次数、吸力、拖地强度、拖地速度与清扫模式（-1 表示默认）；
 * 字段名即设备属性 area_clean_plan 中的键。
 */
public class CaseInfo implements IShowCase {
    public int mapId;
    public int id;
    public int cleanTimes;
    public int fanLevel;
    public int mopSpeed;
    public int speed;
    public int clean_mode;

    public CaseInfo(int id, int cleanTimes, int fanLevel, int mopSpeed, int speed, int cleanMode) {
        this.id = id;
        this.cleanTimes = cleanTimes;
        this.fanLevel = fanLevel;
        this.mopSpeed = mopSpeed;
        this.speed = speed;
        this.clean_mode = cleanMode;
    }

    /** A copy of the plan on the given map. */
    public CaseInfo copy(int mapId) {
        // The copy takes every field by value, so later setter calls on either plan leave the
        // other unchanged.
        CaseInfo copy = new CaseInfo(id, cleanTimes, fanLevel, mopSpeed, speed, clean_mode);
        copy.mapId = mapId;
        return copy;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getMapId() {
        return mapId;
    }

    /**
     * Through the interface only clean_mode, mopSpeed and speed can change; id and mapId stay
     * read-only there.
     */
    @Override
    public void setClean_mode(int mode) {
        clean_mode = mode;
    }

    @Override
    public void setMopSpeed(int speed) {
        mopSpeed = speed;
    }

    @Override
    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
