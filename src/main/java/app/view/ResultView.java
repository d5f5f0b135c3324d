/*
 * A BaseView over ResultCallback with a single no-argument display call.
 */
package app.view;

import mvp.BaseView;

public interface ResultView extends BaseView<ResultCallback> {
    void showResultPage();
}
