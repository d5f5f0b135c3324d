// Stand-in for the BLE client library's notify response (the app's copy of the library renames it): whether the
// notifications of a characteristic are on, then each value the device notifies.
package blenotify;

import java.util.UUID;

public interface AnimatorStartListener {
    void onNotify(String mac, UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
