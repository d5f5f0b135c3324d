package com.mm.android.lc.http;

/**
 * One sub-image of a cloud record, as the cloud media SDK lists them: its id, address, size and local time.
 */
public class CloudImageData {
    private String id;
    private String url;
    private long size;
    private String localtime;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public String getLocaltime() {
        return localtime;
    }
}
