/*
 * Declares list queries (empty, count, position, page size, total, loading) and calls to set the
 * position, rename an item and refresh.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface ListStateView extends IntentPresenter {
    boolean isListEmpty();

    int getListCount();

    int getListPosition();

    void setListPosition(int position);

    void refreshList();

    int getListPageSize();

    int getListTotal();

    boolean isListLoading();

    void setListItemName(int position, String name);

}
