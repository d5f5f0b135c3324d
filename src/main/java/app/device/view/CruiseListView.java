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

    /** The cruise page's answers: the shown config, closing, the controls, the picker and the tips. */
    void updateCruiseView(CruiseConfig cruiseConfig);

    void close();

    void setControlsEnabled(boolean enable);

    void dismissWheelPicker();

    void showSetPeriodTip();

    void showSetRemainTimeTip();

    void showCollectionCountTip();
}
