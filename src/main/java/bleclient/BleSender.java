/*
 * Sends a byte payload to a lock through the app's shared Bluetooth LE client, on the fixed
 * service and write characteristic below.
 */
package bleclient;

import android.content.Context;

import com.mm.android.blelockmodule.Bluetooth.BluetoothClient.BleWriteResponse;

import java.util.UUID;

import logging.AppLogger;

/** Writes bytes to a Bluetooth lock's write characteristic. */
public final class BleSender {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    private BleSender() {
    }

    public static void send(Context context, String mac, int wayType, byte[] data, BleWriteResponse response) {
        // Each write's result code is logged with the way type and MAC, then handed to the
        // caller's response if there is one.
        PlayReportHelper.getClient().write(mac, SERVICE, WRITE, data, code -> {
            AppLogger.info("BleSender", "write way " + wayType + " to " + mac + ": " + code);
            if (response != null) {
                response.onResponse(code);
            }
        });
    }
}
