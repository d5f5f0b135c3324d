package app.device.view;

import mvp.BasePresenter2;

public interface TimerView extends BasePresenter2 {
    void startTimer();

    /**
     * Delay and interval are bare ints, and no unit or range is declared here.
     */
    void setTimerDelay(int delay);

    void setTimerInterval(int interval);
}
