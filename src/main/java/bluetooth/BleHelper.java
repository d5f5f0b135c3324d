package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import bleclient.PlayReportHelper;

/**
 * The phone's Bluetooth for the lock pages: whether it is on, and dropping or stopping a lock's
 * connection through the app's one Bluetooth LE client.
 */
public final class BleHelper {
    private BleHelper() {
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void disconnect(Context context, String mac) {
        PlayReportHelper.getClient().disconnect(mac);
    }

    /** Stops the connect attempts under way (the search for the lock). */
    public static void stopConnect(Context context) {
        PlayReportHelper.getClient().stopSearch();
    }

    /** Lets the page's hold on the Bluetooth client go: no search goes on for it. */
    public static void release(Context context) {
        stopConnect(context);
    }
}
