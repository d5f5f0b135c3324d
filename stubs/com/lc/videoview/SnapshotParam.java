// Stand-in for the maker's video view SDK (outside code, not served): where a window's snapshot is written.
package com.lc.videoview;

public class SnapshotParam {
    private final String path;

    public SnapshotParam(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
