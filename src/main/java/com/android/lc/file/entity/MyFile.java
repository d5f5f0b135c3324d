/*
 * Holds one saved file's record as a serializable bean: where the file lies, what kind it is, the
 * device and channel it came from, its times and size, and the download task that made it. The two
 * constructors differ only in how much they fill, and every other value goes through setters.
 * Several values have accessors under a second name: the product, device and channel ids live in
 * pid, did and cid, and the collect type is the file type. associationFile links the other files
 * of a multi-lens record.
 */
package com.android.lc.file.entity;

import java.io.Serializable;

/**
 * A file of "my files" (a snapshot or a recording kept on the phone): where it lies, its type
 * (5 image, 6 video), and the device channel it came from. Rows of the file repository.
 */
public class MyFile implements Serializable {
    private String pid;
    private String did;
    private String cid;
    private String filePath;
    /**
     * Read by getFileType and getCollectType alike, and written only by setCollectType or the long
     * constructor.
     */
    private int fileType;
    private int duration;
    private String pairKey;
    private int multiView;
    private int deviceType;
    private String channelName;
    private String comeFrom;
    private String fileAlias;
    private double windowRadio;
    private long createTime;
    private long startTime;
    private long endTime;
    private long fileSize;
    private String downloadTaskId;
    /** The other lenses' files of the same multi-lens record, played together with this one. */
    private java.util.List<MyFile> associationFile;

    /**
     * Leaves every field at its default: null for references and zero for numbers.
     */
    public MyFile() {
    }

    /**
     * Fills thirteen fields. createTime, startTime, endTime, fileSize, url, downloadTaskId and
     * associationFile keep their defaults until they are set.
     */
    public MyFile(String pid, String did, String cid, String filePath, int fileType, int duration,
                  String pairKey, int multiView, int deviceType, String channelName, String comeFrom,
                  String fileAlias, double windowRadio) {
        this.pid = pid;
        this.did = did;
        this.cid = cid;
        this.filePath = filePath;
        this.fileType = fileType;
        this.duration = duration;
        this.pairKey = pairKey;
        this.multiView = multiView;
        this.deviceType = deviceType;
        this.channelName = channelName;
        this.comeFrom = comeFrom;
        this.fileAlias = fileAlias;
        this.windowRadio = windowRadio;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * The product id is stored in pid; getProductId and setProductId are its only accessors.
     */
    public String getProductId() {
        return pid;
    }

    public void setProductId(String productId) {
        this.pid = productId;
    }

    public String getDeviceId() {
        return did;
    }

    public void setDeviceId(String deviceId) {
        this.did = deviceId;
    }

    public String getChannelId() {
        return cid;
    }

    public void setChannelId(String channelId) {
        this.cid = channelId;
    }

    /**
     * Reads the same field as getFileType, so a file of type 5 also returns 5 here.
     */
    public int getCollectType() {
        return fileType;
    }

    public void setCollectType(int collectType) {
        this.fileType = collectType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /** The url that plays the file (a clip's playback page). */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * An ordinary field declared after its accessors; it stays null until setUrl is called.
     */
    private String url;

    public String getDownloadTaskId() {
        return downloadTaskId;
    }

    public void setDownloadTaskId(String downloadTaskId) {
        this.downloadTaskId = downloadTaskId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPairKey() {
        return pairKey;
    }

    public void setPairKey(String pairKey) {
        this.pairKey = pairKey;
    }

    public int getMultiView() {
        return multiView;
    }

    public void setMultiView(int multiView) {
        this.multiView = multiView;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public String getFileAlias() {
        return fileAlias;
    }

    public void setFileAlias(String fileAlias) {
        this.fileAlias = fileAlias;
    }

    public double getWindowRadio() {
        return windowRadio;
    }

    public void setWindowRadio(double windowRadio) {
        this.windowRadio = windowRadio;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public java.util.List<MyFile> getAssociationFile() {
        return associationFile;
    }

    /**
     * Stores the given list itself, so later changes to that list show through this file.
     */
    public void setAssociationFile(java.util.List<MyFile> associationFile) {
        this.associationFile = associationFile;
    }
}
