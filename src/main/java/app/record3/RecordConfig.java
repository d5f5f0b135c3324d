/*
 * Mutable holder of one record request's settings: descriptive text, file locations, event type,
 * paging, channel, time window, timeout, playback speed and tags, read and written through plain
 * accessors. coverUrl and videoUrl are public and used directly, and two static methods give fixed
 * page sizes.
 */
package app.record3;

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import java.util.ArrayList;
import java.util.List;

public class RecordConfig {
    private String title;
    private String author;
    private String remark;
    /**
     * Package-private, so code in app.record3 may read or set it without going through the
     * accessors.
     */
    String localPath;
    private String filePath;
    public String coverUrl;
    public String videoUrl;
    private RecordInfo.RecordEventType eventType;
    /**
     * Fields with non-zero defaults (mode, enabled, timeout, position, speed and tags) keep them
     * until a setter runs, and the rest start at zero, false or null.
     */
    private int mode = 2;
    private boolean enabled = true;
    /**
     * pageNo and count stay 0 until set, so a fresh config asks for page 0 with count 0.
     */
    private int pageNo;
    private int count;
    private int channel;
    private int timeout = 30;   // 超时时间
    private long startTime;
    private long endTime;
    private long duration;
    private long position = -1L;
    private int speed = 1;
    private List<String> tags = new ArrayList<>();

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stores the caller's list itself rather than a copy, and accepts null.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public int getChannel() {
        return channel;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getMode() {
        return mode;
    }

    public RecordInfo.RecordEventType getEventType() {
        return eventType;
    }

    public String getAuthor() {
        return author;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getSpeed() {
        return speed;
    }

    public long getDuration() {
        return duration;
    }

    public int getPageNo() {
        return pageNo;
    }


    public void setCount(int count) {
        this.count = count;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEventType(RecordInfo.RecordEventType eventType) {
        this.eventType = eventType;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** Records asked of a device per page when the device names no maximum of its own. */
    public static int getLocalQueryCount() {
        // A fixed value, not read from any device or setting.
        return 30;
    }

    /** Cloud records asked per page (the record list asks 30 at a time). */
    public static int getCloudPageSize() {
        // Kept separate from getLocalQueryCount, so changing one page size leaves the other at 30.
        return 30;
    }
}
