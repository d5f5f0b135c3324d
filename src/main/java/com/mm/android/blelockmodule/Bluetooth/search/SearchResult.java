package com.mm.android.blelockmodule.Bluetooth.search;

import android.bluetooth.BluetoothDevice;

/**
 * One Bluetooth LE device a scan found: the device, its signal strength and its advertisement
 * (scan record) bytes.
 */
public class SearchResult {
    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * The device's advertised name; "" when it has none or may not be read.
     */
    public String getName() {
        try {
            String name = device == null ? null : device.getName();
            return name == null ? "" : name;
        } catch (SecurityException e) {
            return "";
        }
    }
}
