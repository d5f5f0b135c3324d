/*
 * Holds the inputs of one page of a channel's record query as plain mutable fields, each with a
 * getter and setter and no checks. Until a field is set, it keeps Java's default: 0 for numbers,
 * null for the references. A caller fills one instance and passes it on. Nothing here ties fields
 * together, so the reading code decides which of eventType or eventTypeList applies and which of
 * count or maxCount limits the page.
 */
package query;

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import java.util.List;

/**
 * One page of a channel's record query: the time window, the event types, how many records, and the
 * device's session (or the cloud's next record id) to go on from.
 */
public class RecordQueryParams {
    private String deviceSnCode;
    private int channelIndex;
    private RecordInfo.RecordEventType eventType;
    private List<String> eventTypeList;
    private long startTime;
    private long endTime;
    private int count;
    private int maxCount;
    /**
     * nextRecordId and sessionId sit side by side as the two ways to continue a page. Left unset,
     * they read as 0 and null.
     */
    private long nextRecordId;
    private String sessionId;

    public String getDeviceSnCode() { return deviceSnCode; }
    public void setDeviceSnCode(String deviceSnCode) { this.deviceSnCode = deviceSnCode; }
    public int getChannelIndex() { return channelIndex; }
    public void setChannelIndex(int channelIndex) { this.channelIndex = channelIndex; }
    public RecordInfo.RecordEventType getEventType() { return eventType; }
    public void setEventType(RecordInfo.RecordEventType eventType) { this.eventType = eventType; }
    public List<String> getEventTypeList() { return eventTypeList; }
    public void setEventTypeList(List<String> eventTypeList) { this.eventTypeList = eventTypeList; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getMaxCount() { return maxCount; }
    public void setMaxCount(int maxCount) { this.maxCount = maxCount; }
    public long getNextRecordId() { return nextRecordId; }
    public void setNextRecordId(long nextRecordId) { this.nextRecordId = nextRecordId; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
}
