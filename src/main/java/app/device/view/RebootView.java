package app.device.view;

import mvp.BasePresenter2;

/**
 * isRebootEnabled can be checked before onRebootClick, but the contract does not make the click
 * depend on it.
 */
public interface RebootView extends BasePresenter2 {
    void onRebootClick();

    boolean isRebootEnabled();
}
