package com.mm.lc.config.api.entity;

/**
 * A popup rule of the server config: which popup, how long it rests after showing, and how often a day it may show.
 */
public class ActivitiesPopRule {
    private String type;
    private long coolDownTime;
    private int dailyLimit;

    public String getType() { return type; }
    public long getCoolDownTime() { return coolDownTime; }
    public int getDailyLimit() { return dailyLimit; }
}
