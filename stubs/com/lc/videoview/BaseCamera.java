// Stand-in for the maker's video view SDK (outside code, not served): what a window of LCVideoView plays (a live channel or a record).
package com.lc.videoview;

public abstract class BaseCamera implements PlaySource, PlayCamera {
    @Override
    public boolean isSupportSpeedChange() {
        return false;
    }
}
