/*
 * Declares status queries (ok, busy, online, enabled, error) and calls to show, hide, refresh,
 * clear, and set visible or checked states.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface StatusView extends IntentPresenter {
    boolean isStatusOk();

    void showStatus();

    void hideStatus();

    void setStatusVisible(boolean visible);

    boolean isStatusBusy();

    boolean isStatusOnline();

    boolean isStatusEnabled();

    void refreshStatus();

    boolean isStatusError();

    void clearStatus();

    void setStatusChecked(boolean checked);
}
