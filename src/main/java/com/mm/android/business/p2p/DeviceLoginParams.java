/*
 * Holds one device's login parameters: the constructor fills the six fields every login needs, and
 * the P2P info, its key pair, AK, SK and the extra ports are added by setters afterwards, staying
 * null until then.
 */
package com.mm.android.business.p2p;

import java.util.List;

/**
 * 设备 SDK 登录一台设备的参数（以 JSON 交给 SDK）：序列号、端口、用户名密码、P2P 信息与密钥。
 */
public class DeviceLoginParams {
    private String ip;
    private String sn;
    private int type;
    private int port;
    private String user;
    private String pwd;
    private String devP2PInfo;
    private String devP2PAk;
    private String devP2PSk;
    /**
     * AK and SK are fields of their own, apart from devP2PAk and devP2PSk; setAK and setSK write
     * only these two.
     */
    private String AK;
    private String SK;
    private List<ExtP2PInfo> extP2PInfo;

    public DeviceLoginParams(String ip, String sn, int type, int port, String user, String pwd) {
        this.ip = ip;
        this.sn = sn;
        this.type = type;
        this.port = port;
        this.user = user;
        this.pwd = pwd;
    }

    public String getSn() { return sn; }
    /**
     * Replaces the port given to the constructor.
     */
    public void setPort(int port) { this.port = port; }
    public void setDevP2PInfo(String devP2PInfo) { this.devP2PInfo = devP2PInfo; }
    public String getDevP2PAk() { return devP2PAk; }
    public void setDevP2PAk(String devP2PAk) { this.devP2PAk = devP2PAk; }
    public void setDevP2PSk(String devP2PSk) { this.devP2PSk = devP2PSk; }
    public void setAK(String AK) { this.AK = AK; }
    public void setSK(String SK) { this.SK = SK; }
    public void setExtP2PInfo(List<ExtP2PInfo> extP2PInfo) { this.extP2PInfo = extP2PInfo; }
}
