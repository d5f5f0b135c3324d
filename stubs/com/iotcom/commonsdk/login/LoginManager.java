// Stand-in for the maker's common SDK (com.iotcom.commonsdk.login, not served): the device login
// manager's log level and upgrade port lookup. No LAN device is reached: the port asked of a device
// is the default one given.
package com.iotcom.commonsdk.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private int logLevel;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The device's upgrade port; the default port when the device cannot be asked. */
    public int getUpgradePort(String deviceIp, int defaultPort, int timeout) {
        return defaultPort;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public int getLogLevel() {
        return logLevel;
    }
}
