/*
 * loadInfo turns a scanned code into a DeviceInfoResult. For a code with key-value pairs, it also
 * writes the SN, SC and product id into the shared DeviceAddInfo held by DeviceAddModel. A code
 * without pairs comes back as a bare device id and leaves the shared info untouched.
 */
package presenter;

import android.text.TextUtils;

import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;

import app.view.DeviceView;
import qrcode.DeviceInfoResult;

/**
 * 扫码添加页面的逻辑：把扫到的设备二维码（如 {SN:xxx,DT:xxx,SC:xxx,PID:xxx}）读成设备信息并记入
 * 本次添加的设备信息，查询与保存同手动输入。
 */
public class ScanPresenter extends ManualInputPresenter {

    public ScanPresenter(DeviceView view) {
        super(view);
    }

    /** 二维码内容读成设备信息；没有键值对的内容整体当作设备 id */
    @Override
    public DeviceInfoResult loadInfo(String code, String sc) {
        DeviceInfoResult result = new DeviceInfoResult();
        String text = code == null ? "" : code.trim();
        if (text.startsWith("{") && text.endsWith("}")) {
            // Braces are optional: "{SN:A1,SC:B2}" and "SN:A1,SC:B2" parse alike.
            text = text.substring(1, text.length() - 1);
        }
        if (!text.contains(":")) {
            // 只有一串内容的码当作设备 id，由扫码页按序列号格式校验
            result.setDeviceId(text);
            result.setSc(sc == null ? "" : sc);
            return result;
        }
        // Each comma part splits at its first colon, so "PID:a:b" gives the value "a:b". Parts
        // without a colon and unknown keys are skipped, and quotes are stripped from both key and
        // value.
        for (String pair : text.split(",")) {
            int colon = pair.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = pair.substring(0, colon).trim().replace("\"", "");
            String value = pair.substring(colon + 1).trim().replace("\"", "");
            switch (key) {
                case "SN":
                    result.setSn(value);
                    result.setDeviceId(value);
                    break;
                case "DT":
                    result.setDeviceType(value);
                    break;
                case "SC":
                    result.setSc(value);
                    break;
                case "PID":
                    result.setProductId(value);
                    break;
                default:
                    break;
            }
        }
        // The sc argument fills in only when the code carried no SC value.
        if (TextUtils.isEmpty(result.getSc()) && sc != null) {
            result.setSc(sc);
        }
        DeviceAddInfo addInfo = DeviceAddModel.getInstance().getDeviceAddInfo();
        addInfo.setDeviceSn(result.getSn());
        addInfo.setSc(result.getSc());
        // An empty product id leaves the shared info's earlier one in place, while SN and SC are
        // always overwritten.
        if (!TextUtils.isEmpty(result.getProductId())) {
            addInfo.setProductId(result.getProductId());
        }
        return result;
    }

    /** 扫码页按设备的绑定状态继续（未绑定的进入添加流程） */
    @Override
    protected void onFound(DeviceAddInfo addInfo, String sn, String productId) {
        view.onRetry();
    }
}
