package app.device.view;

import mvp.BaseCallback;

/**
 * View contract for DST (daylight saving time) switch status.
 */
public interface SummerTimeSwitchView extends BaseCallback {
    /**
     * Declares hideProgress with no matching show method in this contract.
     */
    void setDstEnabled(boolean enabled);

    void hideProgress();
}
