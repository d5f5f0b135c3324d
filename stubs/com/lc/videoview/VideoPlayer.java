// Stand-in for the maker's video view SDK (outside code, not served): the player of a window's stream, by window index (LCVideoView is one).
package com.lc.videoview;

public interface VideoPlayer {
    boolean getBooleanProperty(int winId, String key);

    void setBooleanProperty(int winId, String key, boolean value);

    void setDevicePassword(int winId, String password);

    void setVideoKey(int winId, String key);
}
