/*
 * Contract extending IntentPresenter for a selection list: show, hide, select by index, reset, or
 * confirm.
 */
package app.sweeper.view;

import mvp.IntentPresenter;

public interface SelectListView extends IntentPresenter {
    void hideSelectList();

    void onConfirm();

    void resetSelection();

    void setSelectedIndex(int index);

    void showSelectList();
}
