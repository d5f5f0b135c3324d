package bleclient;

import com.mm.android.blelockmodule.Bluetooth.BluetoothClient;

import appcontext.AppContextHolder;

/** The app's one Bluetooth LE client, made on first use. */
public final class PlayReportHelper {
    private static BluetoothClient client;

    private PlayReportHelper() {
    }

    public static synchronized BluetoothClient getClient() {
        if (client == null) {
            client = new BluetoothClient(AppContextHolder.getContext());
        }
        return client;
    }
}
