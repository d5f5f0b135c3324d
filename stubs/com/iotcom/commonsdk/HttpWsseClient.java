// Stand-in for the maker's common SDK (com.iotcom.commonsdk, not served): the WSSE client's device
// upgrade calls. No LAN device is reached: each call answers that the device gave no reply.
package com.iotcom.commonsdk;

public class HttpWsseClient {

    /** The device-side upgrade requests, sent to the device's upgrade port on the LAN. */
    public static class ClientInterface {
        /** The upgrade progress as the device reports it; empty when the device gives no reply. */
        public static String queryUpgradeProcess(String deviceSn, int port, boolean tls, String ip, String userName, String password) {
            return "";
        }

        /** Asks the device to upgrade; empty when the device gives no reply. */
        public static String upgradeDevice(String deviceSn, int port, boolean tls, String ip, String userName, String password) {
            return "";
        }
    }
}
