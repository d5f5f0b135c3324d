/*
 * Starts a timer and sets its int delay and interval, over IntentPresenter.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface TimerView extends IntentPresenter {
    void startTimer();

    void setTimerDelay(int delay);

    void setTimerInterval(int interval);
}
