// Stand-in for the maker's video view SDK (outside code, not served): the play state of a window of LCVideoView.
package com.lc.videoview;

public enum PlayState {
    LOADING, PLAYING, PAUSE, STOPPED, FINISHED
}
