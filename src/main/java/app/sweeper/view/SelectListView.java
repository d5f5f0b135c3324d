package app.sweeper.view;

import mvp.BasePresenter2;

/**
 * Selection list addressed by index, with confirm and reset actions.
 */
public interface SelectListView extends BasePresenter2 {
    void hideSelectList();

    void onConfirm();

    void resetSelection();

    void setSelectedIndex(int index);

    void showSelectList();
}
