/*
 * Plain data bean extending DataInfo that holds one AI bubble entry: its text, jump target, type,
 * tracking data, pop interval and a nested trigger condition, plus a local flag for whether it
 * came from push data. Getters return fields unchanged, with no defaults for null.
 */
package com.mm.android.ims.entity;

import com.lc.btl.lf.bean.DataInfo;

public class AiBubbleBean extends DataInfo {

    private String id;
    private String copywriting;
    private String skipUrl;
    private String skipUrlType;
    private String type;
    private String eventTrackData;
    /**
     * Primitive, so it reads 0 when never set.
     */
    private int popIntervalDay;
    /**
     * Stays null until setTriggerCondition is called, and the getter passes null through.
     */
    private AiBubbleConditionBean triggerCondition;

    /**
     * Starts false and is only changed through setPushData.
     */
    private boolean isPushData = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isPushData() {
        return isPushData;
    }

    public void setPushData(boolean pushData) {
        isPushData = pushData;
    }

    public String getCopywriting() {
        return copywriting;
    }

    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String getSkipUrlType() {
        return skipUrlType;
    }

    public void setSkipUrlType(String skipUrlType) {
        this.skipUrlType = skipUrlType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEventTrackData() {
        return eventTrackData;
    }

    public void setEventTrackData(String eventTrackData) {
        this.eventTrackData = eventTrackData;
    }

    public int getPopIntervalDay() {
        return popIntervalDay;
    }

    public void setPopIntervalDay(int popIntervalDay) {
        this.popIntervalDay = popIntervalDay;
    }

    public AiBubbleConditionBean getTriggerCondition() {
        return triggerCondition;
    }

    public void setTriggerCondition(AiBubbleConditionBean triggerCondition) {
        this.triggerCondition = triggerCondition;
    }
}
