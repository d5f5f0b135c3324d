// Stand-in for the maker's player SDK (outside code, not served): a record on the device's storage as a play source.
package com.lc.media.components.dev.source;

import com.lc.media.components.source.RecordRemoteSource;

/** A record on the device's storage. */
public class BaseDevSource extends RecordRemoteSource {
    /** Reach the device through the media transfer server rather than directly. */
    private boolean forceMts;

    public boolean isForceMts() { return forceMts; }
    public void setForceMts(boolean forceMts) { this.forceMts = forceMts; }
}
