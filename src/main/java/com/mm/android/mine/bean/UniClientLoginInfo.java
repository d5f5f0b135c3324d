/*
 * A plain mutable bean for one login record, with a getter and a setter per field and no checks on
 * values. timestamp defaults to 0 and the strings to null until set.
 */
package com.mm.android.mine.bean;

import java.io.Serializable;

/**
 * 一条登录历史：登录时间（毫秒）、终端名、IP 和所在地。
 */
public class UniClientLoginInfo implements Serializable {
    private long timestamp;
    private String clientName;
    private String ip;
    private String refLocation;

    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getClientName() { return clientName; }
    public void setClientName(String clientName) { this.clientName = clientName; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public String getRefLocation() { return refLocation; }
    public void setRefLocation(String refLocation) { this.refLocation = refLocation; }
}
