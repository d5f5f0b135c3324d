package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 配件布防计划: the plan's name ("NoPlan" for an accessory without one), whether it is on, and its periods.
 */
public class ApGuardPlanInfo implements Serializable {
    private String name = "";
    private boolean enable;
    private List<TimeSlice> periods = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public List<TimeSlice> getPeriods() {
        return periods;
    }

    public void setPeriods(List<TimeSlice> periods) {
        this.periods = periods;
    }
}
