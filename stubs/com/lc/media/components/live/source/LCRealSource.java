// Stand-in for the maker's player SDK (outside code, not served): a device's real-time stream as a play source.
package com.lc.media.components.live.source;

import com.lc.media.components.source.RemoteSource;

/**
 * A device's real-time stream: an already opened stream (its handle and play port, 0 when none) may be
 * handed over, and the window's display config (none unless set).
 */
public class LCRealSource extends RemoteSource {
    private long streamHandler;
    private long playport;
    private WindowConfig windowConfig;

    public long getStreamHandler() { return streamHandler; }
    public void setStreamHandler(long streamHandler) { this.streamHandler = streamHandler; }
    public long getPlayport() { return playport; }
    public void setPlayport(long playport) { this.playport = playport; }
    public WindowConfig getWindowConfig() { return windowConfig; }
    public void setWindowConfig(WindowConfig windowConfig) { this.windowConfig = windowConfig; }

    /** How the window shows the stream; b(): the picture is kept flat (no 3D view). */
    public static class WindowConfig {
        private final boolean flat;
        /** The window's place among the lenses' windows. */
        private int order;

        public WindowConfig(boolean flat) { this.flat = flat; }

        public int getOrder() { return order; }

        public void setOrder(int order) { this.order = order; }

        public void setDisplayOrder(int order) { setOrder(order); }

        public boolean b() { return flat; }
    }
}
