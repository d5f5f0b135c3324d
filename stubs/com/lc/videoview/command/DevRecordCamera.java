// Stand-in for the maker's video view SDK (outside code, not served): a record on the device's SD card played in a window.
package com.lc.videoview.command;

import app.camera.CameraEntity;

public class DevRecordCamera extends CameraEntity {
    private long recordStartTime;
    private long recordEndTime;
    /** Where the record starts playing, in seconds from its start. */
    private int offsetTimeForNvrRecord;
    /** The record's file on the card; empty when it is played by time. */
    private String fileName = "";
    /** Where a record played by time starts, in ms. */
    private long startTime;
    private boolean supportSpeedChange;

    public long getRecordStartTime() { return recordStartTime; }
    public void setRecordStartTime(long recordStartTime) { this.recordStartTime = recordStartTime; }
    public long getRecordEndTime() { return recordEndTime; }
    public void setRecordEndTime(long recordEndTime) { this.recordEndTime = recordEndTime; }
    public int getOffsetTimeForNvrRecord() { return offsetTimeForNvrRecord; }
    public void setOffsetTimeForNvrRecord(int offsetTimeForNvrRecord) { this.offsetTimeForNvrRecord = offsetTimeForNvrRecord; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    /** Where a record played by file starts, in seconds from its start. */
    public int getOffsetTime() { return offsetTimeForNvrRecord; }
    public void setOffsetTime(int offsetTime) { this.offsetTimeForNvrRecord = offsetTime; }
    public void setSupportSpeedChange(boolean supportSpeedChange) { this.supportSpeedChange = supportSpeedChange; }
    private boolean tlsEnable;
    public boolean isTlsEnable() { return tlsEnable; }
    public void setTlsEnable(boolean tlsEnable) { this.tlsEnable = tlsEnable; }

    @Override
    public boolean isSupportSpeedChange() {
        return supportSpeedChange;
    }
}
