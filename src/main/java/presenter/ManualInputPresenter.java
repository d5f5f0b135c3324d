/*
 * Both entry points store the serial number in the shared add info and call query, which posts
 * GetIotInfoByBind on a worker thread and hands the reply to onQueried on the main thread.
 * onQueried fills the add info from the reply and picks the page call: showStatus when nothing
 * usable came back or the device does not exist, onRetry when it is bound, and onFound otherwise.
 * After clear, replies are dropped.
 */
package presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lc.stl.exception.BusinessException;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.devicemodule.devicemanager.entity.GetIotInfoByBind;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;

import app.view.DeviceDataCallback;
import app.view.DeviceView;
import network.ApiClient;
import qrcode.DeviceInfoResult;

/**
 * 手动输入序列号的添加页面的逻辑：校验输入，向云端查询该序列号的设备（是否存在、绑定状态、型号），
 * 再把结果交给页面（可添加时 showPair，已被绑定时 onRetry 显示绑定提示，查不到时 showStatus）。
 */
public class ManualInputPresenter implements DeviceDataCallback {

    /** 云端查询的超时（毫秒） */
    private static final int TIMEOUT = 10000;

    protected final DeviceView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by clear and read on the main thread in onQueried; volatile makes the write visible
     * across threads.
     */
    private volatile boolean cleared;

    public ManualInputPresenter(DeviceView view) {
        this.view = view;
    }

    @Override
    public void clear() {
        cleared = true;
    }

    /** 查询序列号对应的设备，查到且未绑定时交给页面继续添加 */
    @Override
    public void onPair(String sn, String sc) {
        DeviceAddInfo addInfo = DeviceAddModel.getInstance().getDeviceAddInfo();
        addInfo.setDeviceSn(sn);
        addInfo.setSc(sc);
        addInfo.setManualInput(true);
        // The query is sent with an empty product id here.
        query(sn, "");
    }

    @Override
    public void onUpdate(String deviceId, String first, String second, boolean flag) {
    }

    /** 记下设备的序列号、型号（或产品 id）和设备码，再按序列号查询云端 */
    @Override
    public void saveDevice(String sn, String model, String code) {
        DeviceAddInfo addInfo = DeviceAddModel.getInstance().getDeviceAddInfo();
        addInfo.setDeviceSn(sn);
        // An empty model or code leaves the value stored earlier in place.
        if (!TextUtils.isEmpty(model)) {
            addInfo.setDeviceModel(model);
        }
        if (!TextUtils.isEmpty(code)) {
            DeviceAddHelper.setDeviceCode(code);
        }
        query(sn, addInfo.getProductId());
    }

    /** 序列号为空时不能继续（返回 true 表示输入不可用） */
    @Override
    public boolean isValid(String sn) {
        return sn == null || sn.trim().isEmpty();
    }

    @Override
    public DeviceInfoResult loadInfo(String sn, String sc) {
        // A null serial number or security code becomes an empty string; the serial number also
        // serves as the device id.
        DeviceInfoResult result = new DeviceInfoResult();
        result.setSn(sn == null ? "" : sn);
        result.setDeviceId(sn == null ? "" : sn);
        result.setSc(sc == null ? "" : sc);
        return result;
    }

    /** 安全码可以不填，任何输入都不阻止继续 */
    @Override
    public boolean hasDevice(String sc) {
        return false;
    }

    @Override
    public void onRefresh() {
    }

    private void query(String sn, String productId) {
        GetIotInfoByBind request = new GetIotInfoByBind();
        request.requestData.deviceId = sn;
        request.requestData.productId = productId == null ? "" : productId;
        new Thread(() -> {
            GetIotInfoByBind.ResponseData data = null;
            BusinessException error = null;
            try {
                GetIotInfoByBind.GetIotInfoByBindResponse2 response =
                        (GetIotInfoByBind.GetIotInfoByBindResponse2) ApiClient.getInstance().post(request, TIMEOUT);
                data = response.responseData;
            } catch (BusinessException e) {
                error = e;
            }
            // Copies into effectively final locals so the posted lambda can capture them.
            GetIotInfoByBind.ResponseData found = data;
            BusinessException failure = error;
            mainHandler.post(() -> onQueried(sn, found, failure));
        }, "ManualInputPresenter").start();
    }

    private void onQueried(String sn, GetIotInfoByBind.ResponseData data, BusinessException error) {
        if (cleared) {
            return;
        }
        // A thrown error passes its message; a missing reply passes an empty one.
        if (error != null || data == null) {
            view.showStatus(false, false, error == null ? "" : error.getMessage(), sn);
            return;
        }
        DeviceAddInfo addInfo = DeviceAddModel.getInstance().getDeviceAddInfo();
        // The bind status is stored before the existence check, so it is kept even for a device
        // reported missing.
        addInfo.setBindStatus(data.bindStatus);
        // Both fields are strings: only the exact text "true" counts as existing and only "unbind"
        // counts as free; null fails both checks.
        if (!"true".equals(data.deviceExist)) {
            view.showStatus(false, false, "", sn);
            return;
        }
        if (!"unbind".equals(data.bindStatus)) {
            addInfo.setBindAcount(data.userAccount);
            addInfo.setStatus(data.status);
            view.onRetry();
            return;
        }
        addInfo.setDeviceModel(data.productModel);
        addInfo.setModelName(data.productModel);
        addInfo.setProductId(data.productId);
        // A non-empty product id marks an IoT add: productId "" sends onFound to showNextStep, and
        // any other id sends it to showPair.
        addInfo.setIotDevAdd(!TextUtils.isEmpty(data.productId));
        addInfo.setConfigMode(data.communicate == null ? "" : data.communicate);
        addInfo.setBindProcessConfig(data.bindProcessConfig);
        addInfo.setCurDeviceAddType(null);
        onFound(addInfo, sn, data.productId == null ? "" : data.productId);
    }

    /** 查到未绑定的设备，交给页面继续添加 */
    protected void onFound(DeviceAddInfo addInfo, String sn, String productId) {
        // Protected, so a subclass can route a found device differently.
        if (!addInfo.isIotDevAdd()) {
            // 非 IoT 设备：先登录设备（安全码、设备密码），再继续添加
            view.showNextStep();
            return;
        }
        view.showPair(sn, productId);
    }
}
