// Stand-in for the maker's video view SDK (outside code, not served): what a window of LCVideoView plays, as a play page asks it.
package com.lc.videoview;

public interface PlayCamera extends PlaySource {
    /** Whether the window may play it faster or slower than normal. */
    boolean isSupportSpeedChange();
}
