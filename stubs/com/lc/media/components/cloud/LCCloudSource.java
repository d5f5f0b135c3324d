// Stand-in for the maker's player SDK (outside code, not served): a cloud record as a play source.
package com.lc.media.components.cloud;

import com.lc.media.components.source.RecordRemoteSource;

public class LCCloudSource extends RecordRemoteSource {
    /** A message's cloud record is opened by the handle and port the message names (0 when none). */
    private long handle;
    private long port;

    public long getHandle() { return handle; }
    public void setHandle(long handle) { this.handle = handle; }
    public long getPort() { return port; }
    public void setPort(long port) { this.port = port; }
}
