/*
 * Opens the device's plan page with the serial number, channel "0" and product id taken from the
 * shared add info when activate is called.
 */
package presenter;

import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;

import app.view.DeviceInfoPresenter;

/**
 * 绑定成功后免费增值服务页面的逻辑：激活时打开设备的套餐页
 */
public class FreeImsSecurePresenter {

    private final DeviceInfoPresenter view;

    public FreeImsSecurePresenter(DeviceInfoPresenter view) {
        this.view = view;
    }

    /** 激活免费服务：打开设备（通道 0）的套餐页 */
    public void activate() {
        DeviceAddInfo info = DeviceAddModel.getInstance().getDeviceAddInfo();
        view.showInfo3(info.getDeviceSn(), "0", info.getProductId());
    }
}
