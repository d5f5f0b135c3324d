// Stand-in for the maker's player SDK (outside code, not served): a device record played by its time span.
package com.lc.media.components.dev.source;

/** A device record played by its time span. */
public class LCTimeDevSource extends BaseDevSource {
    /** Where playing stops (the span starts at startPlayTime). */
    private long endPlayTime;

    public long getEndPlayTime() { return endPlayTime; }
    public void setEndPlayTime(long endPlayTime) { this.endPlayTime = endPlayTime; }
}
