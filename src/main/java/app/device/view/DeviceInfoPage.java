/*
 * Presenter-side contract that exposes the page's DHDevice and restores its state from a saved
 * Bundle.
 */
package app.device.view;

import android.os.Bundle;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import mvp.IntentPresenter;

public interface DeviceInfoPage extends IntentPresenter {
    DHDevice getDevice();

    void restoreState(Bundle bundle);
}
