/*
 * Holds the shared state of one add-device run behind a lazily built singleton: the device info,
 * the Wi-Fi chosen for it, the product id known from discovery, and whether scanned codes must
 * match that id. Pages read this state through the getters and discard it through the reset
 * methods. Those methods swap in a new DeviceAddInfo, so a page holding an old reference does not
 * see later changes. Each query method starts a background thread, runs one cloud request through
 * ApiClient and reports to the caller's Handler: what 1 with the parsed data on success, or what 2
 * with the error code in arg1 on a BusinessException.
 */
package com.mm.android.deviceaddmodule.model;

import com.mm.android.unifiedapimodule.entity.device.wifi.WifiInfo;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lc.lib.entity.DevProductInfo;
import com.lc.lib.entity.api.QueryProductInfoById;
import com.lc.stl.exception.BusinessException;
import com.mm.android.deviceaddmodule.entity.DeviceBigCategoryInfo;
import com.mm.android.deviceaddmodule.entity.DeviceLitCategoryInfo;
import com.mm.android.deviceaddmodule.entity.QueryProductInfoResponse;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiClient;

/**
 * 添加设备流程的数据：当前正在添加的设备信息，整个流程共用一份。
 */
public class DeviceAddModel {

    /**
     * Volatile, so a thread that sees a non-null instance in the unlocked check in getInstance
     * also sees the fully built object.
     */
    private static volatile DeviceAddModel instance;

    /**
     * Not final: reset, resetDeviceInfo and resetDeviceAddInfo replace this object instead of
     * clearing it.
     */
    private DeviceAddInfo deviceAddInfo = new DeviceAddInfo();

    /** 给设备配网选中的 Wi-Fi */
    private final WifiInfo wifiInfo = new WifiInfo();

    /**
     * Set by setDevice and cleared by reset. getExpectedProductId and getCurrentProductId both
     * return this same value.
     */
    private String device;

    private boolean banQRCodeVerifyPid;

    /** 按型号添加时选中的型号名与产品 id */
    private String selectedModelName = "";
    private String selectedProductId = "";

    /**
     * The lock is taken only while instance is still null. The second null check stops two threads
     * that both passed the first check from building two models.
     */
    public static DeviceAddModel getInstance() {
        if (instance == null) {
            synchronized (DeviceAddModel.class) {
                if (instance == null) {
                    instance = new DeviceAddModel();
                }
            }
        }
        return instance;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    /** 正在添加的设备是否门铃（按设备缓存中的设备类别） */
    public boolean isDoorbell() {
        // The cache is looked up by the current serial. A device that is not cached gives null, so
        // the method answers false.
        com.lc.device.model.BasicDeviceInfo device = com.lc.device.manager.BasicInfoCacheManager.INSTANCE.getBasicDevice("", deviceAddInfo.getDeviceSn());
        return device != null && com.lc.device.ext.BasicDeviceInfoExtKt.isDoorbell(device);
    }

    public DeviceAddInfo getDeviceAddInfo() {
        return deviceAddInfo;
    }

    /** 正在添加的设备的产品 id（自发现添加时给出） */
    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /** 是否跳过二维码与产品 id 的一致性校验（自发现添加时产品 id 已知） */
    public void banQRCodeVerifyPid(boolean ban) {
        banQRCodeVerifyPid = ban;
    }

    /** 新流程开始：丢掉上一次添加的设备信息 */
    public void reset() {
        // Unlike resetDeviceInfo, this also clears the product id and the check flag. The Wi-Fi
        // info and the selected model name and product id are kept.
        deviceAddInfo = new DeviceAddInfo();
        device = null;
        banQRCodeVerifyPid = false;
    }

    /** 扫码与按型号添加读的设备信息，与 getDeviceAddInfo 同一份 */
    public DeviceAddInfo getDeviceInfo() {
        return deviceAddInfo;
    }

    /** 重新扫码：丢掉上一次扫到的设备信息，产品 id 的校验设置保留 */
    public void resetDeviceInfo() {
        deviceAddInfo = new DeviceAddInfo();
    }

    public void setSelectedModelName(String selectedModelName) {
        this.selectedModelName = selectedModelName;
    }

    public void setSelectedProductId(String selectedProductId) {
        this.selectedProductId = selectedProductId;
    }

    /** 自发现添加时已知产品 id，扫到或输入的设备须是同一产品 */
    public boolean needsPidCheck() {
        // Example: after setDevice("p1") and banQRCodeVerifyPid(true) this returns true. With the
        // flag false, or with device null or empty, it returns false.
        return banQRCodeVerifyPid && !TextUtils.isEmpty(device);
    }

    public boolean hasExpectedProductId() {
        return needsPidCheck();
    }

    public String getExpectedProductId() {
        return device;
    }

    public String getCurrentProductId() {
        return device;
    }

    /**
     * 扫码登录：登录码交给确认页面（what 1，状态为空），码是否有效由确认页面向云端确认
     */
    public void loginByCode(String code, Handler handler) {
        Message.obtain(handler, 1, "").sendToTarget();
    }

    /**
     * AP 联动绑定：本版本的云端不提供该绑定，回 what 0 与错误
     */
    public void bindByData(String data, Handler handler) {
        Message.obtain(handler, 0, new BusinessException("AP linkage bind is not available")).sendToTarget();
    }

    /** 按类型添加选中一个小类前：丢掉上一次的设备信息 */
    public void resetDeviceAddInfo() {
        deviceAddInfo = new DeviceAddInfo();
    }

    /** 设备大类（what 1，DeviceBigCategoryInfo；失败 what 2，arg1 为错误码） */
    public void queryBigCategories(Handler handler) {
        // The big-category query sends an empty map, so its data JSON is {}.
        query(new DeviceCategoryRequest<>("iot.manager.DeviceCategoryGet", new HashMap<>(), DeviceBigCategoryInfo.class), handler);
    }

    /** 某大类下的小类分组及其产品（what 1，DeviceLitCategoryInfo） */
    public void queryLitCategories(String bigIdentifier, Handler handler) {
        Map<String, Object> data = new HashMap<>();
        data.put("identifier", bigIdentifier);
        query(new DeviceCategoryRequest<>("iot.manager.DeviceSectionGet", data, DeviceLitCategoryInfo.class), handler);
    }

    /** 某小类下的产品，从第 offset 个起（what 1，QueryProductInfoResponse） */
    public void queryProductInfo(String sectionIdentifier, int offset, Handler handler) {
        Map<String, Object> data = new HashMap<>();
        data.put("identifier", sectionIdentifier);
        data.put("offset", offset);
        // The offset goes into the data JSON as a number, not as a string.
        query(new DeviceCategoryRequest<>("iot.manager.QueryProductInfoGetBySection", data, QueryProductInfoResponse.class), handler);
    }

    /** 附近发现的设备的产品信息（what 1，DevProductInfo） */
    public void queryDevProductInfo(List<String> productIds, Handler handler) {
        // Uses the same thread and Handler message scheme as query, but sends a
        // QueryProductInfoById whose productIds are the caller's list itself.
        new Thread(() -> {
            try {
                QueryProductInfoById request = new QueryProductInfoById();
                request.request.productIds = productIds;
                QueryProductInfoById.Response response = ApiClient.getInstance().execute(request, TIMEOUT);
                Message.obtain(handler, 1, response.data).sendToTarget();
            } catch (BusinessException e) {
                Message.obtain(handler, 2, e.errorCode, 0, e).sendToTarget();
            }
        }, "queryDevProductInfo").start();
    }

    /**
     * Passed to every ApiClient.execute call in this class.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Every call starts its own thread, so this class does not serialize or cancel concurrent
     * queries. sendToTarget delivers each result on the Handler's own thread.
     */
    private static <T> void query(DeviceCategoryRequest<T> request, Handler handler) {
        new Thread(() -> {
            try {
                DeviceCategoryRequest<T>.Response response = ApiClient.getInstance().execute(request, TIMEOUT);
                Message.obtain(handler, 1, response.data).sendToTarget();
            } catch (BusinessException e) {
                // arg1 carries the error code, arg2 is always 0 and obj holds the exception, so
                // the handler can read either one.
                Message.obtain(handler, 2, e.errorCode, 0, e).sendToTarget();
            }
        }, request.getClass().getSimpleName()).start();
    }
}
