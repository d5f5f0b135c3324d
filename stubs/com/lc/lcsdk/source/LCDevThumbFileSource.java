// Stand-in for the maker's player SDK (outside code, not served): the source that fetches the thumbnails of one device file.
package com.lc.lcsdk.source;

import com.lc.media.components.dev.source.BaseDevSource;

/** The thumbnails of one file on the device, by its id. */
public class LCDevThumbFileSource extends BaseDevSource {
    private String fileId;
    private int index;

    public String getFileId() { return fileId; }
    public void setFileId(String fileId) { this.fileId = fileId; }
    /** The download index the fetch runs under. */
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
}
