package app.device.view;

import android.os.Bundle;

import mvp.BaseCallback;

/**
 * View contract for the bundle page.
 */
public interface BundleView extends BaseCallback {
    void setSwitchOn(boolean isOn);

    void setTitle(String title);

    void setEnabled(boolean enabled);

    /**
     * State leaves through onSaveState and returns through onRestoreState, so both must use the
     * same keys.
     */
    void onRestoreState(Bundle savedInstanceState);

    void onRefresh();

    void setSubtitle(String subtitle);

    void setStatus(boolean success, String message);

    void onSaveState(Bundle outState);
}
