// Stand-in for the maker's player SDK (outside code, not served): a recorded (not live) remote source.
package com.lc.media.components.source;

/** A record played over the network: its span (ms) and where playing starts within it. */
public class RecordRemoteSource extends RemoteSource {
    private long startTime;
    private long endTime;
    private long offsetTime;
    private long startPlayTime;
    private long recordId;
    private String recordPath;
    /** The other views played together with this one (a multi-view record). */
    private final java.util.List<RecordRemoteSource> associcatChannels = new java.util.ArrayList<>();

    public app.layout.WindowConfig getWindowConfig() { return windowConfigOf(); }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public long getOffsetTime() { return offsetTime; }
    public void setOffsetTime(long offsetTime) { this.offsetTime = offsetTime; }
    public long getStartPlayTime() { return startPlayTime; }
    public void setStartPlayTime(long startPlayTime) { this.startPlayTime = startPlayTime; }
    public long getRecordId() { return recordId; }
    public void setRecordId(long recordId) { this.recordId = recordId; }
    public String getRecordPath() { return recordPath; }
    public void setRecordPath(String recordPath) { this.recordPath = recordPath; }
    public java.util.List<RecordRemoteSource> getAssocicatChannels() { return associcatChannels; }
}
