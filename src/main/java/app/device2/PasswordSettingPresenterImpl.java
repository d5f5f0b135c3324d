package app.device2;

import android.os.Message;

import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.R;

import app.device.DeviceManagerModel;
import app.device.view.PasswordSetView;
import app.device.view.CredentialView;
import handler.ViewHandler;

/**
 * The video encryption password page's presenter: sends the signed password to the device through
 * the settings model and tells the page once the device keeps it; a failure shows a toast and the
 * page stays for another try.
 */
public class PasswordSettingPresenterImpl<T> extends BasePresenter2<PasswordSetView> implements CredentialView {
    protected final DeviceManagerModel model = new DeviceManagerModel();

    public PasswordSettingPresenterImpl(PasswordSetView view) {
        super(view);
    }

    @Override
    public void setDevicePassword(String deviceId, String password, String passwordType, String accessToken) {
        getView().showLoading();
        model.setDoorLock(deviceId, password, accessToken, new ViewHandler<PasswordSetView>(getView()) {
            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    getView().onPasswordSetSuccess();
                } else {
                    getView().showToast(R.string.device_manager_save_failed);
                }
            }
        });
    }
}
