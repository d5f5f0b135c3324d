/*
 * Shows the reset step first. When guide info and a hub type are both present, it then passes the
 * page an image and two texts found under keys built from that type.
 */
package presenter;

import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceIntroductionInfo;

import app.view.ConnectView;
import app.view.TextCallback;

/**
 * 接入网关的配件添加引导第一页（复位配件）的逻辑：显示提示与下一步，提示文字、图片与帮助取自设备的引导信息，
 * 键名以网关模式（hubType）开头；没有引导信息时页面保留默认内容。
 */
public class HubapGuide1Presenter implements TextCallback {

    private final ConnectView view;

    public HubapGuide1Presenter(ConnectView view) {
        this.view = view;
    }

    @Override
    public void onText(String hubType) {
        view.showConnecting();
        DeviceIntroductionInfo info = DeviceAddModel.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        if (info == null || hubType == null) {
            return;
        }
        // Keys are the hub type plus a suffix: type "A" reads "AResetStatusImage",
        // "AResetOperationIntroduction" and "AResetGuideIntroduction".
        view.showConnectResult(info.getImageInfos().get(hubType + "ResetStatusImage"),
                info.getStrInfos().get(hubType + "ResetOperationIntroduction"),
                info.getStrInfos().get(hubType + "ResetGuideIntroduction"));
    }
}
