/*
 * Reports a device's integer status changes by MAC address, and errors as text.
 */
package ble.lock;

public interface BleLockListener {

    void onStateChanged(String mac, int status);

    void onError(String error);
}
