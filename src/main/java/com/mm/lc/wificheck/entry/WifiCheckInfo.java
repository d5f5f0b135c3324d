package com.mm.lc.wificheck.entry;

import java.io.Serializable;

/**
 * One Wi-Fi check's measurements: delay in ms, download and upload speed in bytes per second.
 * -1 marks a test that failed, -2 one that could not reach the server.
 */
public class WifiCheckInfo implements Serializable {
    private int connSpeed;
    private int downLoadSpeed;
    private int upLoadSpeed;

    public int getConnSpeed() {
        return connSpeed;
    }

    public void setConnSpeed(int connSpeed) {
        this.connSpeed = connSpeed;
    }

    public int getDownLoadSpeed() {
        return downLoadSpeed;
    }

    public void setDownLoadSpeed(int downLoadSpeed) {
        this.downLoadSpeed = downLoadSpeed;
    }

    public int getUpLoadSpeed() {
        return upLoadSpeed;
    }

    public void setUpLoadSpeed(int upLoadSpeed) {
        this.upLoadSpeed = upLoadSpeed;
    }
}
