// Stand-in for the BLE client library's Bluetooth helper (the app's copy of the library renames its packages): the phone's
// Bluetooth adapter.
package bleutils;

import android.bluetooth.BluetoothAdapter;

public final class BluetoothUtils {
    private BluetoothUtils() {
    }

    /** The phone's Bluetooth adapter, or null when it has none. */
    public static BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }
}
