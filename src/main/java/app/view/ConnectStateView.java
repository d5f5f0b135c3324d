/*
 * A BaseView over ConnectCallback that takes wait toggles, a connected flag and a
 * DEVICE_NET_INFO_EX record.
 */
package app.view;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

import mvp.BaseView;

public interface ConnectStateView extends BaseView<ConnectCallback> {
    void hideWait();

    void showWait();

    void setConnected(boolean connected);

    void showNetInfo(DEVICE_NET_INFO_EX netInfo);
}
