package netsdk.service;

import com.company.NetSDK.INetSDK;

import device.p2p.P2pStat;

/**
 * Logs in to a device with the device network SDK, by its serial (the SDK reaches it through P2P) and its account.
 * The login handle is handed back in the result's timeMillis, 0 when the login failed.
 */
final class NetSdkLogin {

    private NetSdkLogin() {
    }

    static P2pStat login(String deviceId, String username, String password, int port, int timeout, boolean p2p) {
        P2pStat result = new P2pStat();
        result.timeMillis = INetSDK.Login(deviceId, port, username, password, timeout);
        return result;
    }

    /** 1 when the account logs in, 0 when the device refuses it, -1 when the device is not reached. */
    static int checkLogin(String deviceId, String username, String password, int port) {
        long handle = INetSDK.Login(deviceId, port, username, password, 10000);
        if (handle != 0) {
            INetSDK.Logout(handle);
            return 1;
        }
        return INetSDK.GetLastError() == INetSDK.NET_LOGIN_ERROR_PASSWORD ? 0 : -1;
    }
}
