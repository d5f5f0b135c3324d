/*
 * Like WifiDetailView but without getSsid, and adds isInputValid to check the form.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.wifi.CurWifiInfo;

import mvp.BaseCallback;

public interface WifiEditView extends BaseCallback {
    void showWifiDetail(CurWifiInfo wifiInfo);

    String getEncryption();

    boolean isInputValid();
}
