package com.mm.android.robot.bean;

import java.io.Serializable;

/** A sweeper's timed cleaning: start time, repeat days, rooms (segment tags; none = whole house) and on/off. */
public class AppointmentBean implements Serializable {
    private String time;
    private String period;
    private java.util.List<Integer> segmentTagIds;
    private boolean unlock;

    public String getTime() { return time; }
    public String getPeriod() { return period; }
    public java.util.List<Integer> getSegmentTagIds() { return segmentTagIds; }
    public boolean isUnlock() { return unlock; }
}
