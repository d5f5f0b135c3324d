/*
 * A BaseView over Object that takes three strings of info and a two-string error.
 */
package app.view;

import mvp.BaseView;

public interface DeviceInfoView extends BaseView<Object> {
    void showInfo2(String serial, String name, String status);

    void showError4(String serial, String message);
}
