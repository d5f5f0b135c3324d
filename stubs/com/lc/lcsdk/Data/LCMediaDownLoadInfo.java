// Stand-in for the maker's player SDK (LCSDK, outside code, not served): one file of a device download, as the app fills it in (task index, device and channel, file id, local path, keys and account).
package com.lc.lcsdk.Data;

public class LCMediaDownLoadInfo {
    private int index;
    private String deviceSn;
    private int channelId;
    private String fileId;
    private String filePath;
    private int encryptMode;
    private String encryptKey;
    private boolean tls;
    private String userName;
    private String passWord;
    private String productId;
    private boolean quic;
    private long endPos;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setTls(boolean tls) {
        this.tls = tls;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setQuic(boolean quic) {
        this.quic = quic;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    @Override
    public String toString() {
        return "LCMediaDownLoadInfo{index=" + index + ", deviceSn=" + deviceSn + ", channelId=" + channelId
                + ", fileId=" + fileId + ", filePath=" + filePath + ", endPos=" + endPos + "}";
    }
}
