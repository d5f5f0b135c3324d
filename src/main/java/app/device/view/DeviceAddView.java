/*
 * Adds addDevice to SettingsPageView and maps the dialog-named progress calls onto its
 * showProgress and hideProgress.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;

public interface DeviceAddView extends SettingsPageView {
    void addDevice(DHDevice device);

    /** The page's progress, as SettingsPageView names it. */
    default void showProgressDialog() {
        showProgress();
    }

    /**
     * Like showProgressDialog it only forwards, so overriding hideProgress changes what this does
     * too.
     */
    default void dismissProgressDialog() {
        hideProgress();
    }
}
