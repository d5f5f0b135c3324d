/*
 * Backs the add flow's error tip page. setItemState stores the error code, then puts the tip text,
 * the device model picture and a title style on the page, all taken from the shared add info.
 * requestDeviceShare sends the share application on a worker thread and reports the outcome on the
 * main thread. isBusy reads the stored code so the page can offer that application only when the
 * device is bound by another account. The remaining StateView answers are fixed.
 */
package presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lc.stl.exception.BusinessException;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.entity.ApplyShareDevice;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;

import app.view.StateView;
import app.view.TreeView;
import network.ApiClient;

/**
 * 添加流程错误提示页面的逻辑：按错误码选定提示文字、图片和标题样式，设备被其他账号绑定时可向设备主人申请分享。
 */
public class ErrorTipPresenterImpl implements StateView {

    /** 设备已被其他账号绑定（流程中 bindByOther 使用的请求码） */
    public static final int ERROR_BIND_BY_OTHER = 1002;

    /** 申请分享的超时（毫秒） */
    private static final int TIMEOUT = 10000;

    private final TreeView view;
    /**
     * Results from the worker thread are posted through this main-looper handler, so every view
     * call runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int errorCode;

    public ErrorTipPresenterImpl(TreeView view) {
        this.view = view;
    }

    /** 按错误码显示提示：被其他账号绑定时提示绑定它的账号，其余错误码显示通用的添加失败提示 */
    @Override
    public void setItemState(int code, boolean selfUnbind) {
        errorCode = code;
        DeviceAddInfo info = DeviceAddModel.getInstance().getDeviceAddInfo();
        if (code == ERROR_BIND_BY_OTHER) {
            String account = info.getBindAcount();
            // An empty or null bound account is replaced by an empty string, so the format
            // argument is never null.
            String text = view.getParent().getString(R.string.add_device_bound_by_other,
                    TextUtils.isEmpty(account) ? "" : account);
            view.showTitle(text, info.getDeviceModelPic(), true);
            return;
        }
        // Any other code, including 0, gets the generic add-failed tip with the false title flag.
        view.showItem(R.string.add_device_add_failed, info.getDeviceModelPic(), false);
    }

    /** 向设备主人申请分享设备，成功后页面提示已发送 */
    @Override
    public void requestDeviceShare(String channelId, String deviceSn, String productId, String message, boolean bluetooth) {
        ApplyShareDevice request = new ApplyShareDevice();
        request.requestData.deviceId = deviceSn;
        request.requestData.productId = productId == null ? "" : productId;
        request.requestData.channelId = channelId;
        request.requestData.message = message;
        request.requestData.bluetooth = bluetooth;
        // The post blocks for up to TIMEOUT milliseconds, so it runs off the main thread.
        new Thread(() -> {
            BusinessException failure = null;
            try {
                ApiClient.getInstance().post(request, TIMEOUT);
            } catch (BusinessException e) {
                failure = e;
            }
            // failure is assigned in the catch, so it is copied into this effectively final local
            // for the lambda to capture.
            BusinessException error = failure;
            mainHandler.post(() -> {
                // The reply may arrive after the page is gone; in that case nothing is shown.
                if (!view.getParent().isAdded()) {
                    return;
                }
                if (error == null) {
                    view.showRoot();
                } else {
                    view.showDetail(R.string.add_device_add_failed, 0, "", false);
                }
            });
        }, "ErrorTipPresenter").start();
    }

    @Override
    public void saveParams(String devId, String userName, String password, String phone, boolean bEnable) {
    }

    /** 重试：回到上一个添加页面 */
    @Override
    public void onStart5() {
        view.hideDetail();
    }

    @Override
    public boolean isSaved() {
        return false;
    }

    @Override
    public boolean isAuthed() {
        return false;
    }

    /** 返回键由页面处理（回到上一个添加页面） */
    @Override
    public boolean isLocked() {
        return true;
    }

    /** 返回时是否直接退出添加流程 */
    @Override
    public boolean isVisible2() {
        return false;
    }

    @Override
    public boolean isReady2() {
        return false;
    }

    /** 设备被其他账号绑定：页面显示申请分享的链接，标题栏留空 */
    @Override
    public boolean isBusy() {
        // Stays false until setItemState has stored 1002.
        return errorCode == ERROR_BIND_BY_OTHER;
    }

    @Override
    public boolean isValid2() {
        return false;
    }
}
