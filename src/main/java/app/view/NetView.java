/*
 * A BaseView over SerialCallback with loading toggles and a call that shows a DEVICE_NET_INFO_EX
 * record.
 */
package app.view;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

import mvp.BaseView;

public interface NetView extends BaseView<SerialCallback> {
    void showNetLoading();

    void showNetInfo3(DEVICE_NET_INFO_EX info);

    void hideNetLoading();
}
