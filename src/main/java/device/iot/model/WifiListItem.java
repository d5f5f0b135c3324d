/*
 * Holder that pairs a WifiInfo with an int mode, both set and read through plain accessors.
 * Nothing here limits which mode values are allowed.
 */
package device.iot.model;

import com.mm.android.unifiedapimodule.entity.device.wifi.WifiInfo;

public class WifiListItem {
    private WifiInfo wifiInfo;
    private int mode;

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    public int getMode() {
        return mode;
    }

    public void setWifiInfo(WifiInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
