package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.things.CruiseConfig;

import mvp.BaseCallback;

/**
 * Cruise list contract for cruise list management.
 */
public interface CruiseListView extends BaseCallback {
    /**
     * Entries are added one CruiseConfig at a time, and notifyDataChanged is a separate call.
     */
    void addCruise(CruiseConfig config);

    /**
     * Empty and loading states use paired show and hide calls, so each show needs its hide.
     */
    void showEmptyView();

    void hideEmptyView();

    void showLoading();

    void setRefreshing(boolean refreshing);

    void hideLoading();

    void notifyDataChanged();
}
