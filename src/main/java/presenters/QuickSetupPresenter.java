package presenters;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;

/**
 * The device settings presenter as the quick setup row sees it: the device whose quick setup
 * (its SD card's one-tap recording setup) the row opens.
 */
public interface QuickSetupPresenter {
    DHDevice getDevice();
}
