/*
 * NetInfoView's BaseView argument, with four no-argument calls, a DEVICE_NET_INFO_EX handoff and
 * an isReady query.
 */
package app.view;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

public interface NetInfoCallback {
    void onRetry();

    void onStart();

    void onClear();

    void onCancel();

    void onNetInfo(DEVICE_NET_INFO_EX info);

    boolean isReady();
}
