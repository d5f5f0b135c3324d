/*
 * Presenter contract for a device's Wi-Fi page. It covers the current connection, the network list
 * as WifiListItem, a WifiInfo by int index, and refreshing. It also gives the device, a support
 * check, and saving an SSID, password and encryption.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.wifi.CurWifiInfo;
import com.mm.android.unifiedapimodule.entity.device.wifi.WifiInfo;

import device.iot.model.WifiListItem;

import java.util.List;

import mvp.IntentPresenter;

public interface WifiInfoView extends IntentPresenter {
    CurWifiInfo getCurWifiInfo();

    List<WifiListItem> getWifiList();

    WifiInfo getWifiInfo(int index);

    void refreshWifiList();

    DHDevice getDevice();

    void saveWifi(String ssid, String password, String encryption);

    boolean isWifiSupported();
}
