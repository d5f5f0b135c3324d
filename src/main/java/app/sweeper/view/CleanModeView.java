/*
 * View contract extending IntentPresenter that sets the clean mode, fan level and water level as
 * integers, or resets the mode.
 */
package app.sweeper.view;

import mvp.IntentPresenter;

public interface CleanModeView extends IntentPresenter {
    void resetMode();

    void setCleanMode(int mode);

    void setFanLevel(int level);

    void setWaterLevel(int level);
}
