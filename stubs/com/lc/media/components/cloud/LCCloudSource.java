// Stand-in for the maker's player SDK (outside code, not served): a cloud record as a play source.
package com.lc.media.components.cloud;

import com.lc.media.components.source.RecordRemoteSource;

public class LCCloudSource extends RecordRemoteSource {
    /** A message's cloud record is opened by the handle and port the message names (0 when none). */
    private long handle;
    private long port;
    /** The record as the cloud names it, as the record play helper fills it in: its id (text or number, as the caller has it), its start within the record (s), its stream. */
    public Object recordId;
    public int offsetTime;
    public int hlsType;
    public String region;
    public String calreRioType;
    public String m3uPath;
    public String ak;
    public String uid;
    public String fileToken;
    public String expireTime;
    public String streamAddr;
    public String m3uLocalPath;
    public int playframeRate;
    /** The keys the stream may be decrypted with, tried in order. */
    public java.util.List<String> pswArray;
    public String businessType;
    public boolean preciseSeek;

    public long getHandle() { return handle; }
    public void setHandle(long handle) { this.handle = handle; }
    public long getPort() { return port; }
    public void setPort(long port) { this.port = port; }
}
