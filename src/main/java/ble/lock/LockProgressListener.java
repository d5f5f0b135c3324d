/*
 * Reports send progress for a serial number as a current count out of a total.
 */
package ble.lock;

public interface LockProgressListener {

    void onSendProgress(String sn, int current, int total);

}
