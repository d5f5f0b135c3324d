/*
 * Supplies the login-mode choices to the view as a fixed list of two entries: SafeMode unchecked
 * and CompatibleMode checked, each indexed by its enum ordinal. Compatible mode is therefore
 * always shown selected, because nothing here reads the device's current login mode.
 */
package app.device2;

import com.lc.base.BasePresenter;
import com.mm.android.devicemodule.devicemanager.entity.DeviceLoginModeInfo;
import com.mm.android.unifiedapimodule.entity.device.DHDeviceExtra;

import app.device.DeviceApi;
import app.device.view.ConfirmView;
import app.device.view.LoginModeView;

import java.util.ArrayList;
import java.util.List;

public class LoginModePresenter<T extends LoginModeView, F extends DeviceApi> extends BasePresenter<T> implements ConfirmView {
    public LoginModePresenter(T view) {
        super(view);
    }

    @Override
    public void showConfirm() {
        List<DeviceLoginModeInfo> modeList = new ArrayList<>();
        DeviceLoginModeInfo loginModeInfo = new DeviceLoginModeInfo();
        // The index uses the enum ordinal, so reordering DeviceLoginType changes the indices the
        // view receives.
        loginModeInfo.setIndex(DHDeviceExtra.DeviceLoginType.SafeMode.ordinal());
        loginModeInfo.setMode(DHDeviceExtra.DeviceLoginType.SafeMode);
        loginModeInfo.setChecked(false);
        modeList.add(loginModeInfo);
        loginModeInfo = new DeviceLoginModeInfo();
        loginModeInfo.setIndex(DHDeviceExtra.DeviceLoginType.CompatibleMode.ordinal());
        loginModeInfo.setMode(DHDeviceExtra.DeviceLoginType.CompatibleMode);
        loginModeInfo.setChecked(true);
        modeList.add(loginModeInfo);
        getView().showLoginModes(modeList);
    }
}
