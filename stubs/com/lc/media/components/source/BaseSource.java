// Stand-in for the maker's player SDK (outside code, not served): a play window's source; it only describes what to play (the renderer is not rebuilt).
package com.lc.media.components.source;

/** Any play source of a player window: which device channel, and how to open and decrypt its stream. */
public class BaseSource {
    private String signKey;
    private String did;
    private String pid;
    private int cid;
    private String psk;
    private String authName;
    private String authPassword;
    private String enablePwd;
    private boolean tls;
    private int encryptMode;
    private float speed = 1.0f;
    private int noiseLevel;
    private boolean supportBoundingBox;

    public String getSignKey() { return signKey; }
    public void setSignKey(String signKey) { this.signKey = signKey; }
    /** The source's key under its other name. */
    public String getSourceKey() { return signKey; }
    public String getDid() { return did; }
    public void setDid(String did) { this.did = did; }
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public int getCid() { return cid; }
    public void setCid(int cid) { this.cid = cid; }
    public String getPsk() { return psk; }
    public void setPsk(String psk) { this.psk = psk; }
    public String getAuthName() { return authName; }
    public void setAuthName(String authName) { this.authName = authName; }
    public String getAuthPassword() { return authPassword; }
    public void setAuthPassword(String authPassword) { this.authPassword = authPassword; }
    public String getEnablePwd() { return enablePwd; }
    public void setEnablePwd(String enablePwd) { this.enablePwd = enablePwd; }
    public boolean getTls() { return tls; }
    public void setTls(boolean tls) { this.tls = tls; }
    public int getEncryptMode() { return encryptMode; }
    public void setEncryptMode(int encryptMode) { this.encryptMode = encryptMode; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public int getNoiseLevel() { return noiseLevel; }
    public void setNoiseLevel(int noiseLevel) { this.noiseLevel = noiseLevel; }
    public boolean getSupportBoundingBox() { return supportBoundingBox; }
    /** Decode the stream in hardware (the player SDK's choice). */
    private boolean supportHardDecoding = true;
    public boolean isSupportHardDecoding() { return supportHardDecoding; }
    public boolean getSupportHardDecoding() { return supportHardDecoding; }
    public void setSupportHardDecoding(boolean supportHardDecoding) { this.supportHardDecoding = supportHardDecoding; }
    public void setSupportBoundingBox(boolean supportBoundingBox) { this.supportBoundingBox = supportBoundingBox; }
}
