// Stand-in for the maker's video view SDK (outside code, not served): a cloud record played in a window.
package com.lc.videoview.command;

import app.camera.CameraEntity;

public class CalreRioCamera extends CameraEntity {
    /** The record's start, in ms. */
    private long recordStartTime;
    /** Where it starts playing, in seconds from its start. */
    private int startTime;

    public long getRecordStartTime() { return recordStartTime; }
    public void setRecordStartTime(long recordStartTime) { this.recordStartTime = recordStartTime; }
    public int getStartTime() { return startTime; }
    public void setStartTime(int startTime) { this.startTime = startTime; }
}
