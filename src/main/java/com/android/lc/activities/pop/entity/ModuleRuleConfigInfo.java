package com.android.lc.activities.pop.entity;

/**
 * One popup rule as the popup registry keeps it: the popup type, its rest time after showing and its daily limit.
 */
public class ModuleRuleConfigInfo {
    private String type;
    private long coolDownTime;
    private int dailyLimit;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public long getCoolDownTime() { return coolDownTime; }
    public void setCoolDownTime(long coolDownTime) { this.coolDownTime = coolDownTime; }
    public int getDailyLimit() { return dailyLimit; }
    public void setDailyLimit(int dailyLimit) { this.dailyLimit = dailyLimit; }
}
