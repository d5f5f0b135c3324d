/*
 * Callback contract for the Wi-Fi page: current Wi-Fi info, the WifiListItem list, a supported and
 * enabled pair, and a full view refresh.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.wifi.CurWifiInfo;

import device.iot.model.WifiListItem;

import java.util.List;

import mvp.BaseCallback;

public interface WifiStatusView extends BaseCallback {
    void showWifiInfo(CurWifiInfo wifiInfo);

    void updateWifiState(boolean supported, boolean enabled);

    void refreshView();

    void showWifiList(List<WifiListItem> wifiList);
}
