/*
 * WlanView's BaseView argument. It returns the enabled and connected state, SSID and password, and
 * it takes a WlanInfo selection.
 */
package app.view;

import com.mm.android.deviceaddmodule.entity.WlanInfo;

public interface WlanCallback {
    boolean isEnabled();

    String getSsid();

    void onSwitch(boolean on);

    void onSelect(WlanInfo info);

    void onScan();

    String getPassword();

    void onConnect2();

    boolean isConnected();
}
