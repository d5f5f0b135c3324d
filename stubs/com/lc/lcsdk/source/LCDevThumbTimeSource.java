// Stand-in for the maker's player SDK (outside code, not served): the source that fetches a device's record thumbnails for a time span.
package com.lc.lcsdk.source;

import com.lc.media.components.dev.source.BaseDevSource;

/** A device's record thumbnails between two times, of one file type. */
public class LCDevThumbTimeSource extends BaseDevSource {
    private long thumbStartTime;
    private long thumbEndTime;
    private int fileType;
    private int index;

    public long getThumbStartTime() { return thumbStartTime; }
    public void setThumbStartTime(long thumbStartTime) { this.thumbStartTime = thumbStartTime; }
    public long getThumbEndTime() { return thumbEndTime; }
    public void setThumbEndTime(long thumbEndTime) { this.thumbEndTime = thumbEndTime; }
    public int getFileType() { return fileType; }
    public void setFileType(int fileType) { this.fileType = fileType; }
    /** The download index the fetch runs under. */
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
}
