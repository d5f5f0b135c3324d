/*
 * A BaseView over NetCheckCallback with string display calls and two no-argument calls.
 */
package app.view;

import mvp.BaseView;

public interface SerialView extends BaseView<NetCheckCallback> {
    void hideSerial();

    void showSerialName(String name);

    void showSerial(String serialNo);

    void showSerialError();

    void showSerialHint(String msg);
}
