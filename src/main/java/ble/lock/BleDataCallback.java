/*
 * Receives data per device with its data type, and a connection attempt's integer result.
 */
package ble.lock;

public interface BleDataCallback {

    void onDataReceived(String deviceId, byte[] data, int dataType);

    void onConnectResult(String deviceId, int result);
}
