/*
 * Shows the free cloud storage plan from the shared add info when the page is built, and opens the
 * plan page for channel "0" on activate.
 */
package presenter;

import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;

import app.view.DeviceInfoView;

/**
 * 绑定成功后免费云存储页面的逻辑：显示绑定结果给出的免费套餐（录像保存天数、服务天数），激活时打开套餐页
 */
public class FreeCloudStoragePresenter {

    private final DeviceInfoView view;

    public FreeCloudStoragePresenter(DeviceInfoView view) {
        this.view = view;
        DeviceAddInfo info = DeviceAddModel.getInstance().getDeviceAddInfo();
        // Without a service time the page keeps its defaults and nothing is shown.
        if (info.getServiceTime() != null) {
            view.showError4(info.getRecordSaveDays(), info.getServiceTime());
        }
    }

    /** 激活免费套餐：打开设备（通道 0）的套餐页 */
    public void activate() {
        DeviceAddInfo info = DeviceAddModel.getInstance().getDeviceAddInfo();
        view.showInfo2(info.getDeviceSn(), "0", info.getProductId());
    }
}
