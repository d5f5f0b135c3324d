/*
 * A BaseView over NetInfoCallback; getInputText is its only member that returns a value.
 */
package app.view;

import mvp.BaseView;

public interface NetInfoView extends BaseView<NetInfoCallback> {
    void showDialog();

    void showEmpty();

    void hideProgress();

    String getInputText();
}
