/*
 * Presenter handlers: a reboot click, and whether rebooting is currently allowed.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface RebootView extends IntentPresenter {
    void onRebootClick();

    boolean isRebootEnabled();
}
