/*
 * A BaseView over WlanCallback2 that callers drive through many calls. These pass strings for
 * login results, pairing, hints and messages, booleans for busy, visible and enabled state, an int
 * title and a DEVICE_NET_INFO_EX record. Every method returns void, so callers get no value back.
 */
package app.view;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

import mvp.BaseView;

public interface BusyView extends BaseView<WlanCallback2> {
    void showLoginResult(String loginMode, String deviceId, String errMsg);

    void showStatus2(boolean isOnline, boolean isRefreshing, String deviceId, String loginMode);

    void showBusy();

    void showPair2(String deviceId, String loginMode);

    void showResetHint2();

    void showMessage2(String errMsg);

    void showPasswordInput();

    void setBusy(boolean busy);

    void setVisible2(boolean visible);

    void setEnabled5(boolean enabled);

    void showHint2(String hint);

    void setTitle(int i);

    void showCancel2();

    void hideBusy();

    void hideCancel();

    void showNetInfo4(DEVICE_NET_INFO_EX netInfo);

    void onRetry3();

    void hideLoading2();

    void showWait2();

    void showError3();

}
