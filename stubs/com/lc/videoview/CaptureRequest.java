// Stand-in for the maker's video view SDK (outside code, not served): a frame of a window to be saved to a file when it plays, and who is told how that went.
package com.lc.videoview;

import player.CaptureTask;

public class CaptureRequest {
    private final String path;
    private final boolean keepOriginal;
    private final CaptureTask.Callback callback;

    public CaptureRequest(String path, boolean keepOriginal, CaptureTask.Callback callback) {
        this.path = path;
        this.keepOriginal = keepOriginal;
        this.callback = callback;
    }

    public String getPath() {
        return path;
    }

    public boolean isKeepOriginal() {
        return keepOriginal;
    }

    public CaptureTask.Callback getCallback() {
        return callback;
    }
}
