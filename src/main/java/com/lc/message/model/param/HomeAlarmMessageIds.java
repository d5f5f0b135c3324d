/*
 * Plain Serializable entry of HomeAlarmMessage. alarmId stores the caller's list itself, so it may
 * be null, and later changes the caller makes to that list show up here.
 */
package com.lc.message.model.param;

import java.io.Serializable;
import java.util.List;

/**
 * 一个通道（或配件）id、其场景名与本地已缓存的告警 id。
 */
public class HomeAlarmMessageIds implements Serializable {
    private String id;
    private String sceneName;
    private List<String> alarmId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public List<String> getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(List<String> alarmId) {
        this.alarmId = alarmId;
    }
}
