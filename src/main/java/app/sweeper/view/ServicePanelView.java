package app.sweeper.view;

import mvp.BasePresenter2;

/**
 * Panel that mirrors lifecycle calls: start, resume, pause, stop and destroy.
 */
public interface ServicePanelView extends BasePresenter2 {
    void hidePanel();

    void onBack();

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void showPanel();
}
