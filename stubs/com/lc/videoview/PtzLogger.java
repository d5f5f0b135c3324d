// Stand-in for the maker's video view SDK (outside code, not served): the key a device channel's open talk handle is kept under.
package com.lc.videoview;

public final class PtzLogger {
    private PtzLogger() {
    }

    /** The key LCSDK_Talk keeps the channel's open talk handle under. */
    public static String buildHandleKey(String deviceId, String channelId) {
        return deviceId + "+" + channelId;
    }
}
