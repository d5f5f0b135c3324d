/*
 * Contract extending IntentPresenter for a panel: show, hide, handle back, and the five calls
 * start, resume, pause, stop and destroy.
 */
package app.sweeper.view;

import mvp.IntentPresenter;

public interface ServicePanelView extends IntentPresenter {
    void hidePanel();

    void onBack();

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void showPanel();
}
