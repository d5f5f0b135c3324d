package app.device.view;

import mvp.BaseCallback;

/**
 * Base of ApSettingView and SecondaryPageView, which add nothing, so both carry exactly these
 * methods plus BaseCallback's.
 */
public interface SettingsPageView extends BaseCallback {
    void showError(String message);

    void showSuccess();

    void showProgress();

    void hideProgress();
}
