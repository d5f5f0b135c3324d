/*
 * Holds the settings for one device talk session: device identity, credentials, encryption modes,
 * transport flags and helper objects. One of two save methods fills it and callers read it back
 * through getters. The HTTP save sets isOPT to true and derives mhandleKey and mIsSharedLink. The
 * RTSP save sets isOPT to false and never writes those fields or the quic, wsseKey, server,
 * secondary-mode, shared-link and video-sample fields, so values from an earlier save on the same
 * object stay in place. The current encryption mode can be switched between a preferred and a
 * secondary value after saving.
 */
package com.lc.lcsdk.Data;

import bind.BindDeviceSettings;

import com.lc.common.rest.client.ProxySeverParameter;
import com.lc.common.talk.VideoSampleCfg;
import com.lc.lib.http.bean.IotManager;

public class TalkParameter {

    private String devicePid;
    BindDeviceSettings bindDeviceInfo;
    int mChannelId;
    long mContext;
    String mDeviceSn;
    String mPsw;
    int mEncryptMode;
    int mEncryptMode_2;
    /**
     * Copy of the value last passed to setEncryptMode, kept so usePrefrenceEncryptMode can restore
     * mEncryptMode after useSecondaryEncryptMode has replaced it.
     */
    int mPreferEncryptMode;
    int mSubType;
    String mPSK;
    String mUserName;
    private String mTalkType;
    /**
     * Derived only by the HTTP save from serial and channel, and read by gethandleKey; it is
     * separate from handleKey, which getHandleKey returns.
     */
    private String mhandleKey;
    private String quic;
    private String mDeviceType;
    private boolean isOPT;
    private boolean mIsAudioEncode;
    String handleKey;
    boolean isTls;
    private String terminalId;
    private LCTalkConfig talkConfig;
    boolean mForceMts;
    private boolean mIsSharedLink;
    /**
     * The HTTP save derives mIsSharedLink from this value, but setSharedLinkMode changes only this
     * field, so the two can disagree after a later set.
     */
    int sharedLinkMode;
    private boolean isAssistInfo;
    String wsseKey;
    String requestId;
    private ProxySeverParameter mServerParameter;
    private IotManager iotManager;
    private VideoSampleCfg videoSampleCfg;

    public String devicePid() {
        return devicePid;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public long getContext() {
        return mContext;
    }

    public String getDeviceSn() {
        return mDeviceSn;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public int getEncryptMode() {
        return mEncryptMode;
    }

    public int getEncryptMode_2() {
        return mEncryptMode_2;
    }

    public boolean getForceMts() {
        return mForceMts;
    }

    public String getHandleKey() {
        return handleKey;
    }

    public IotManager getIotManager() {
        return iotManager;
    }

    public String getPSK() {
        return mPSK;
    }

    public String getPsw() {
        return mPsw;
    }

    public String getQuic() {
        return quic;
    }

    public String getRequestId() {
        return requestId;
    }

    public ProxySeverParameter getServerParameter() {
        return mServerParameter;
    }

    public int getSharedLinkMode() {
        return sharedLinkMode;
    }

    public int getSubType() {
        return mSubType;
    }

    public LCTalkConfig getTalkConfig() {
        return talkConfig;
    }

    public String getTalkType() {
        return mTalkType;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getUserName() {
        return mUserName;
    }

    public VideoSampleCfg getVideoSampleCfg() {
        return videoSampleCfg;
    }

    public String getWsseKey() {
        return wsseKey;
    }

    public String gethandleKey() {
        return mhandleKey;
    }

    public boolean isAssistInfo() {
        return isAssistInfo;
    }

    public boolean isAudioEncode() {
        return mIsAudioEncode;
    }

    public boolean isOPT() {
        return isOPT;
    }

    public boolean isSharedLink() {
        return mIsSharedLink;
    }

    public boolean isTls() {
        return isTls;
    }

    /**
     * Overwrites every field it receives. It goes through setEncryptMode so the preferred mode is
     * reset along with the current one, then stores the secondary mode. For example,
     * sharedLinkMode 2 gives mIsSharedLink true, and 0 gives false.
     */
    public void saveDHHTTPTalkParameter(String deviceSn, int channelId, BindDeviceSettings deviceInfoSettings, String userName, String password, String deviceType,
                                        String streamType, int supportSubType, int encryptMode, int encryptMode_2, String psk, boolean forceMts, long context,
                                        int sharedLinkMode, boolean tls, String requestId, boolean supportAudioEncode, String wsseKey, ProxySeverParameter severParameter,
                                        boolean isAssistInfo, String pid, IotManager iotManager, String quic, LCTalkConfig talkConfig, VideoSampleCfg videoSampleCfg) {
        this.mDeviceSn = deviceSn;
        this.mChannelId = channelId;
        this.mUserName = userName;
        this.mPsw = password;
        this.mSubType = supportSubType;
        setEncryptMode(encryptMode);
        setEncryptMode_2(encryptMode_2);
        this.mDeviceType = deviceType;
        this.mTalkType = streamType;
        this.mIsAudioEncode = supportAudioEncode;
        this.mPSK = psk;
        this.mForceMts = forceMts;
        this.mContext = context;
        this.sharedLinkMode = sharedLinkMode;
        this.handleKey = handleKey;
        this.isTls = tls;
        this.requestId = requestId;
        this.isAssistInfo = isAssistInfo;
        this.mServerParameter = severParameter;
        // A null key is stored as an empty string, so getWsseKey does not return null after this
        // save unless setWsseKey later stores null.
        if (wsseKey == null) {
            this.wsseKey = "";
        } else {
            this.wsseKey = wsseKey;
        }
        this.isOPT = true;
        this.quic = quic;

        // For example, serial "ABC" on channel 1 gives "ABC+1".
        this.mhandleKey = this.mDeviceSn + "+" +   this.mChannelId;
        this.mIsSharedLink = (sharedLinkMode != 0);
        this.devicePid = pid;

        this.bindDeviceInfo = deviceInfoSettings;

        this.iotManager = iotManager;

        this.talkConfig = talkConfig;

        this.videoSampleCfg = videoSampleCfg;
    }

    /**
     * Takes a single encryption mode and leaves the secondary mode as it was, so
     * useSecondaryEncryptMode after this call switches to whatever the last HTTP save or
     * setEncryptMode_2 stored.
     */
    public void saveRTSPTalkParameter(String deviceSn, int channelId, BindDeviceSettings deviceInfoSettings, String userName, String password, String deviceType,
                                      String streamType, boolean supportAudioEncode, int supportSubType, int encryptMode, String psk, boolean forceMts, long context,
                                      boolean tls, String requestId, boolean isAssistInfo, String pid, LCTalkConfig talkConfig, IotManager iotManager) {
        this.mDeviceSn = deviceSn;
        this.mChannelId = channelId;
        this.mUserName = userName;
        this.mPsw = password;
        this.mDeviceType = deviceType;
        this.mTalkType = streamType;
        this.mIsAudioEncode = supportAudioEncode;
        this.mSubType = supportSubType;
        setEncryptMode(encryptMode);
        this.mPSK = psk;
        this.mForceMts = forceMts;
        this.mContext = context;
        this.isTls = tls;
        this.requestId = requestId;
        this.isAssistInfo = isAssistInfo;
        // Marks the RTSP path; setOPT can override this flag later.
        this.isOPT = false;

        this.devicePid = pid;

        this.bindDeviceInfo = deviceInfoSettings;

        this.talkConfig = talkConfig;

        this.iotManager = iotManager;
    }

    /**
     * Sets both current and preferred. For example, setEncryptMode(1) then setEncryptMode_2(3):
     * useSecondaryEncryptMode makes the current mode 3 and usePrefrenceEncryptMode brings it back
     * to 1.
     */
    public void setEncryptMode(int encryptMode) {
        this.mEncryptMode = encryptMode;
        this.mPreferEncryptMode = encryptMode;
    }

    /**
     * Stores only the secondary value; the current mode changes only when useSecondaryEncryptMode
     * is called.
     */
    public void setEncryptMode_2(int encryptMode) {
        mEncryptMode_2 = encryptMode;
    }

    public void setHandleKey(String handleKey) {
        this.handleKey = handleKey;
    }

    public void setOPT(boolean OPT) {
        isOPT = OPT;
    }

    public void setQuic(String quic) {
        this.quic = quic;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSharedLinkMode(int sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setTls(boolean tls) {
        isTls = tls;
    }

    public void setVideoSampleCfg(VideoSampleCfg cfg) {
        this.videoSampleCfg = cfg;
    }

    public void setWsseKey(String wsseKey) {
        this.wsseKey = wsseKey;
    }

    public void usePrefrenceEncryptMode() {
        this.mEncryptMode = this.mPreferEncryptMode;
    }

    public void useSecondaryEncryptMode() {
        this.mEncryptMode = this.mEncryptMode_2;
    }
}
