/*
 * Callback that pushes a begin and end hour and minute to the page.
 */
package app.device.view;

import mvp.BaseCallback;

public interface PeriodSettingView extends BaseCallback {
    void setPeriod(int beginH, int beginM, int endH, int endM);
}
