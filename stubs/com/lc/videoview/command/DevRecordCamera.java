// Stand-in for the maker's video view SDK (outside code, not served): a record on the device's SD card played in a window.
package com.lc.videoview.command;

import app.camera.CameraEntity;

public class DevRecordCamera extends CameraEntity {
    private long recordStartTime;
    private long recordEndTime;
    /** Where the record starts playing, in seconds from its start. */
    private int offsetTimeForNvrRecord;

    public long getRecordStartTime() { return recordStartTime; }
    public void setRecordStartTime(long recordStartTime) { this.recordStartTime = recordStartTime; }
    public long getRecordEndTime() { return recordEndTime; }
    public void setRecordEndTime(long recordEndTime) { this.recordEndTime = recordEndTime; }
    public int getOffsetTimeForNvrRecord() { return offsetTimeForNvrRecord; }
    public void setOffsetTimeForNvrRecord(int offsetTimeForNvrRecord) { this.offsetTimeForNvrRecord = offsetTimeForNvrRecord; }
}
