package com.lc.lib.entity;

/** 设备 SDK 报上来的设备 P2P 信息（JSON）中的设备序列号。 */
public class DevP2PInfoBean {
    private String devSn;

    public String getDevSn() { return devSn; }
}
