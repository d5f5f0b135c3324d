// Stand-in for the maker's talk SDK (outside code, not served): the video sampling settings a talk session carries (the
// picture's two sides as the app hands them, encode type, pack type, frame rate, and whether the camera sends).
package com.lc.common.talk;

public class VideoSampleCfg {
    private int height;
    private int width;
    private int encodeType;
    private int packType;
    private int frameRate;
    private boolean enable;

    public VideoSampleCfg() {
    }

    public VideoSampleCfg(int height, int width, int encodeType, int packType, int frameRate, boolean enable) {
        this.height = height;
        this.width = width;
        this.encodeType = encodeType;
        this.packType = packType;
        this.frameRate = frameRate;
        this.enable = enable;
    }
}
