/*
 * A BaseView over WlanCallback with one show call and two queries that return values.
 */
package app.view;

import mvp.BaseView;

public interface WlanView extends BaseView<WlanCallback> {
    void showWlanList();

    boolean isWlanOn();

    String getHint();
}
