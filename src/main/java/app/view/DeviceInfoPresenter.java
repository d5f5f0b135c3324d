/*
 * A BaseView over Object; both of its calls take only strings and return nothing.
 */
package app.view;

import mvp.BaseView;

public interface DeviceInfoPresenter extends BaseView<Object> {
    void showInfo3(String status, String lostStatus, String defenceAreas);

    void showError5(String ch, String error);
}
