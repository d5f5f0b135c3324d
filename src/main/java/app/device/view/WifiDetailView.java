/*
 * Callback that shows the current Wi-Fi info and hands back the entered SSID and encryption as
 * strings.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.wifi.CurWifiInfo;

import mvp.BaseCallback;

public interface WifiDetailView extends BaseCallback {
    void showWifiDetail(CurWifiInfo wifiInfo);

    String getSsid();

    String getEncryption();
}
