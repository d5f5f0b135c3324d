/*
 * Holds time-zone data as three nested beans: Zone pairs an id with a name, City carries the index
 * of its zone plus daylight-saving start and end strings, and GroupArea groups cities under an
 * area name.
 */
package com.mm.android.unifiedapimodule.dhdevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 时区数据：时区列表，以及按地区分组的城市（含夏令时起止）。
 */
public class TimeZoneCountry implements Serializable {

    /** 一个时区 */
    public static class Zone implements Serializable {
        private int id;
        private String name;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    /** 一个城市：所在时区序号及夏令时起止 */
    public static class City implements Serializable {
        /**
         * These public fields are read and written directly, beside the getters and setters of the
         * private ones.
         */
        public int timeZoneIndex;
        public String dstStart;
        public String dstEnd;
        /** The city's area index, its place in the app's city list. */
        public int id;
        private String name;
        private boolean autoSummerTime;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public boolean isAutoSummerTime() { return autoSummerTime; }
        public void setAutoSummerTime(boolean autoSummerTime) { this.autoSummerTime = autoSummerTime; }
    }

    /** 一个地区及其城市 */
    public static class GroupArea implements Serializable {
        public String name;
        /**
         * Starts as an empty list, so a fresh GroupArea returns an empty rather than null list;
         * the field is public and can still be replaced.
         */
        public List<City> cityList = new ArrayList<>();

        public List<City> getCityList() { return cityList; }
    }
}
