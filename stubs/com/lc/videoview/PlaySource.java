// Stand-in for the maker's video view SDK (outside code, not served): what a window plays (a live channel or a record camera).
package com.lc.videoview;

public interface PlaySource {
    /** 1 when a stopped source is reused by the next preview instead of starting at once; none is here. */
    default int isReuseSupport() {
        return 0;
    }
}
