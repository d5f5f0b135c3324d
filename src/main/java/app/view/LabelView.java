/*
 * A BaseView over TextToggleCallback that returns two strings and has one show call.
 */
package app.view;

import mvp.BaseView;

public interface LabelView extends BaseView<TextToggleCallback> {
    String getLabel();

    String getHint3();

    void showList6();
}
