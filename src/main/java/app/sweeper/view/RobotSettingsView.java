/*
 * View contract extending IntentPresenter for a settings screen: show a title, the content or an
 * empty view, show a list of selected integer items, set the enabled state, and hide loading or a
 * dialog.
 */
package app.sweeper.view;

import java.util.List;

import mvp.IntentPresenter;

public interface RobotSettingsView extends IntentPresenter {
    void dismissDialog();

    void hideLoading();

    void onRefresh();

    void setEnabledState(boolean enabled);

    void showContent();

    void showEmptyView();

    void showSelectedItems(List<Integer> list);

    void showTitle(String title);
}
