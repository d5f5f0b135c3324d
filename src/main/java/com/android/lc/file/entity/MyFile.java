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
    private int fileType;
    private int duration;
    private String pairKey;
    private int multiView;
    private int deviceType;
    private String channelName;
    private String comeFrom;
    private String fileAlias;
    private double windowRadio;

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
}
