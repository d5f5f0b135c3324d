// Stand-in for the BLE client library's connection status listener (the app's copy of the library renames it):
// told when a device connects (0x10) or disconnects (0x20).
package bleconnect;

public interface ConnectStateListener {
    void onConnectStatusChanged(String mac, int status);
}
