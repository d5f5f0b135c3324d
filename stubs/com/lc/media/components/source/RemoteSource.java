// Stand-in for the maker's player SDK (outside code, not served): a source played from a device or the cloud over the network.
package com.lc.media.components.source;

/** A source played over the network: the stream address and how the device is reached. */
public class RemoteSource extends BaseSource {
    private String streamUrlV4;
    private String salt;
    private int opt;
    private boolean quic;
    private boolean throwP2pAuthErr;
    private BindDeviceInfo bindDeviceInfo = new BindDeviceInfo();
    /** Where the source's window sits in a multi-view layout (ratio, order, main view). */
    private app.layout.WindowConfig windowConfig;

    public String getStreamUrlV4() { return streamUrlV4; }
    public void setStreamUrlV4(String streamUrlV4) { this.streamUrlV4 = streamUrlV4; }
    public String getSalt() { return salt; }
    public void setSalt(String salt) { this.salt = salt; }
    public int getOpt() { return opt; }
    public void setOpt(int opt) { this.opt = opt; }
    public boolean isQuic() { return quic; }
    public void setQuic(boolean quic) { this.quic = quic; }
    public boolean getThrowP2pAuthErr() { return throwP2pAuthErr; }
    public void setThrowP2pAuthErr(boolean throwP2pAuthErr) { this.throwP2pAuthErr = throwP2pAuthErr; }
    /** The device this source's device is bound to (unbound until set). */
    public BindDeviceInfo getBindDeviceInfo() { return bindDeviceInfo; }
    public void setBindDeviceInfo(BindDeviceInfo bindDeviceInfo) { this.bindDeviceInfo = bindDeviceInfo; }
    public void setWindowConfig(app.layout.WindowConfig windowConfig) { this.windowConfig = windowConfig; }
    protected app.layout.WindowConfig windowConfigOf() { return windowConfig; }
}
