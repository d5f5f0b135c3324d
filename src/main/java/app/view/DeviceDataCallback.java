/*
 * Mixes void notifications with three direct queries: a string check, a lookup that returns a
 * DeviceInfoResult, and a boolean presence test by device id.
 */
package app.view;

import qrcode.DeviceInfoResult;

public interface DeviceDataCallback {
    void clear();

    void onPair(String first, String second);

    void onUpdate(String deviceId, String first, String second, boolean flag);

    void saveDevice(String first, String second, String third);

    boolean isValid(String s);

    DeviceInfoResult loadInfo(String deviceId, String devId);

    boolean hasDevice(String devId);

    void onRefresh();
}
