package com.mm.lc.bizlanpreviewapis.api;

import com.lc.lib.entity.IOTDevInfo;

/**
 * What the local network (IP) player needs to play a device channel: the device, its login and
 * login handle, the channel, and what the device supports.
 */
public class IPPlayParams {
    public IOTDevInfo deviceInfo;
    public String username;
    public String password;
    public int channelNum;
    public long loginSuccessHandle;
    public boolean supportPtz;
    public boolean hasPtzRight;
    public boolean supportTalk;
    public boolean useCompatibleMode;
    public boolean supportSubStream;
    public int rtspPort;
    public boolean isTls;
    public boolean isBabyMode;
}
