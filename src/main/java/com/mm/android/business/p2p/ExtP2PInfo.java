package com.mm.android.business.p2p;

/** 设备登录的一个扩展 P2P 端口（如 RTSP 的 554）。 */
public class ExtP2PInfo {
    private int dstPort;

    public int getDstPort() { return dstPort; }
    public void setDstPort(int dstPort) { this.dstPort = dstPort; }
}
