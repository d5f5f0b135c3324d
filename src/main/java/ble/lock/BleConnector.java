/*
 * Declares Bluetooth link control: timed connect, reconnect with retries, typed data writes with a
 * callback, state query and disconnect.
 */
package ble.lock;

/**
 * 蓝牙连接接口
 */
public interface BleConnector {

    void connect(BleLockListener listener, int timeout);

    void setScanning(boolean scanning);

    void writeData(int dataType, byte[] data, BleDataCallback callback);

    boolean isConnected();

    void disconnect(String deviceId);

    void reconnect(BleLockListener listener, int retryCount);
}
