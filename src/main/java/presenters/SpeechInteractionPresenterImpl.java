package presenters;

import android.os.Bundle;

import com.lc.base.BasePresenter2;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import app.device.DeviceManagerModel;
import app.device.view.DeviceInfoPage;
import app.device.view.ToggleView;

/**
 * The voice interaction page's presenter: the device the page was opened for (its "device_id" argument), as the
 * device list keeps it; the switch row and the entries read it.
 */
public class SpeechInteractionPresenterImpl<T extends ToggleView> extends BasePresenter2<T> implements DeviceInfoPage {
    private final DeviceManagerModel model = new DeviceManagerModel();
    private DHDevice device;

    public SpeechInteractionPresenterImpl(T view) {
        super(view);
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            device = model.findDevice(bundle.getString("device_id"));
        }
    }
}
