package app.sweeper.view;

import mvp.BasePresenter2;

/**
 * Sets clean mode, fan level and water level, each passed as an int.
 */
public interface CleanModeView extends BasePresenter2 {
    void resetMode();

    void setCleanMode(int mode);

    void setFanLevel(int level);

    void setWaterLevel(int level);
}
