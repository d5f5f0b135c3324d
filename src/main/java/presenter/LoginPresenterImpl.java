/*
 * Sends the device password check on a worker thread, using the serial number, product id and
 * security code from the shared add info. Back on the main thread it either sets the shared login
 * flag and moves on, or shows the wrong-password dialog.
 */
package presenter;

import android.os.Handler;
import android.os.Looper;

import com.lc.stl.exception.BusinessException;
import com.mm.android.deviceaddmodule.entity.CheckDevicePassword;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;

import app.view.InputView;
import app.view.ToggleCallback;
import network.ApiClient;

/**
 * 设备登录页面的逻辑：用输入的设备密码登录设备，通过后继续添加，密码错误时页面弹出提示
 */
public class LoginPresenterImpl implements ToggleCallback {

    /** 登录设备的超时（毫秒） */
    private static final int TIMEOUT = 10000;

    private final InputView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LoginPresenterImpl(InputView view) {
        this.view = view;
    }

    /** 登录设备，cloudConnect 表示设备已连上云端（经云端登录） */
    @Override
    public void onToggle2(boolean cloudConnect) {
        DeviceAddInfo info = DeviceAddModel.getInstance().getDeviceAddInfo();
        CheckDevicePassword request = new CheckDevicePassword();
        request.requestData.deviceId = info.getDeviceSn();
        // A null product id or security code is sent as an empty string.
        request.requestData.productId = info.getProductId() == null ? "" : info.getProductId();
        request.requestData.securityCode = info.getSc() == null ? "" : info.getSc();
        request.requestData.password = view.getInput();
        request.requestData.cloudConnect = cloudConnect;
        new Thread(() -> {
            BusinessException failure = null;
            try {
                ApiClient.getInstance().post(request, TIMEOUT);
            } catch (BusinessException e) {
                failure = e;
            }
            // Only a BusinessException marks failure; it is reduced to an effectively final
            // boolean that the lambda can capture.
            boolean passed = failure == null;
            mainHandler.post(() -> {
                if (passed) {
                    // The flag is set before onNext3 so the next step sees the device as logged
                    // in.
                    DeviceAddHelper.devLoginPassed = true;
                    view.onNext3();
                } else {
                    view.showDialog3();
                }
            });
        }, "LoginPresenter").start();
    }
}
