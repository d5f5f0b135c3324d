/*
 * A mutable record of the P2P server parameters in force when setup failed or had no address.
 * Every setter stores its one value and returns the same object, so a caller can fill it in a
 * single chained expression; fields never set keep Java defaults (0 or null).
 */
package com.mm.android.business.lcsdk;

/**
 * P2P 服务初始化失败（或没有 P2P 服务地址）时记下的参数：emptyType 0 为初始化失败，1 为没有地址。
 */
public class P2pInitServerData {
    private int emptyType;
    private String p2pHost;
    private int p2pPort;
    private String ipV4;
    private String ipV6;
    private String ipCache;

    public P2pInitServerData setEmptyType(int emptyType) {
        this.emptyType = emptyType;
        return this;
    }

    public P2pInitServerData setP2pHost(String p2pHost) {
        this.p2pHost = p2pHost;
        return this;
    }

    public P2pInitServerData setP2pPort(int p2pPort) {
        this.p2pPort = p2pPort;
        return this;
    }

    public P2pInitServerData setIpV4(String ipV4) {
        this.ipV4 = ipV4;
        return this;
    }

    public P2pInitServerData setIpV6(String ipV6) {
        this.ipV6 = ipV6;
        return this;
    }

    public P2pInitServerData setIpCache(String ipCache) {
        this.ipCache = ipCache;
        return this;
    }
}
