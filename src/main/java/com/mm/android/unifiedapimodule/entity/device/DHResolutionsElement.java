/*
 * Describes one resolution option: a display name, a stream type number and a remote flag.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 通道支持的一档清晰度。
 */
public class DHResolutionsElement implements Serializable {

    private String name;
    private int streamType;
    private boolean remote;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getStreamType() { return streamType; }
    public void setStreamType(int streamType) { this.streamType = streamType; }
    public boolean isRemote() { return remote; }
    public void setRemote(boolean remote) { this.remote = remote; }

    @Override
    public String toString() {
        // Joins name and stream type with a comma: "HD" and 1 give "HD,1", and a null name gives
        // "null,1".
        return name + "," + streamType;
    }
}
