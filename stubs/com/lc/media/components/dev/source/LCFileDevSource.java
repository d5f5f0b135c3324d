// Stand-in for the maker's player SDK (outside code, not served): a device record played by its file.
package com.lc.media.components.dev.source;

/** A device record played by its file. */
public class LCFileDevSource extends BaseDevSource {
    private String fileName;
    private int fileType;
    /** The devices of a composed record (empty for a single device's file). */
    private final java.util.List<com.lc.media.components.compose.data.LCDevPlayInfo> devPlayInfos = new java.util.ArrayList<>();

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public int getFileType() { return fileType; }
    public void setFileType(int fileType) { this.fileType = fileType; }
    public java.util.List<com.lc.media.components.compose.data.LCDevPlayInfo> getDevPlayInfos() { return devPlayInfos; }
}
