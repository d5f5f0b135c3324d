/*
 * Requests a device share code and renders it as a QR image. restoreState reads the serial,
 * product id, functions, validity type and end time from the bundle, then starts exactly one
 * request: the Bluetooth variant when isDeviceBluetooth is true, otherwise the regular one. Both
 * requests show a loading indicator and deliver their result through a ViewHandler that stores the
 * returned share data in sharedJson and shows it. getImageBitmap later serializes that data to
 * JSON for a 150 dp QR code. Both handlers are kept in fields so unInit can cancel them.
 */
package app.device2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.lc.base.BasePresenter;
import com.mm.android.business.entity.ShareCodeJSONInfo;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.DeviceSharedJSON;

import app.device.DeviceApi;
import app.device.DeviceManagerModel;
import app.device.view.ShareQrCodeView;
import app.device.view.SharedDeviceView;
import logging.AppLogger;
import app.provider.ProviderLocator;
import screen.ScreenUtils;
import errors.ErrorMessages;
import handler.ReportingHandler;
import handler.ViewHandler;

@SuppressLint({"HandlerLeak"})
public class DeviceShareScanCodePresenter extends BasePresenter<SharedDeviceView> implements ShareQrCodeView {
    private DeviceSharedJSON sharedJson;
    private String snCode;
    private String productId;
    // Starts as empty, so requests send an empty function list rather than null when the bundle
    // lacks the key.
    private String functions = "";
    public boolean deviceBluetooth;
    // Stays 0 when the bundle has no efficientTimeType key; the -1 default in restoreState applies
    // only if the key is present but holds no int.
    private int efficientTimeType;
    private long endTime;
    private DHDevice device;
    private DeviceApi model = new DeviceManagerModel();
    ReportingHandler shareCallback;
    ReportingHandler bluetoothShareCallback;

    public DeviceShareScanCodePresenter(SharedDeviceView view) {
        super(view);
    }

    // JSON content of the share QR code
    private String buildShareJson() {
        // Without share data from a completed request the QR content is empty.
        if (this.sharedJson == null) {
            return "";
        } else {
            ShareCodeJSONInfo info = new ShareCodeJSONInfo();
            // Each field is copied only when its text form is non-empty, and the Bluetooth flag
            // only when true; anything skipped stays at ShareCodeJSONInfo's defaults.
            if (!TextUtils.isEmpty(String.valueOf(this.sharedJson.getSharedId()))) {
                info.setSharedId(this.sharedJson.getSharedId());
            }

            if (!TextUtils.isEmpty(this.sharedJson.getDeviceId())) {
                info.setDeviceId(this.sharedJson.getDeviceId());
            }

            if (!TextUtils.isEmpty(this.sharedJson.getProductId())) {
                info.setProductId(this.sharedJson.getProductId());
            }

            if (!TextUtils.isEmpty(this.sharedJson.getFunctions())) {
                info.setFunctions(this.sharedJson.getFunctions());
            }

            if (!TextUtils.isEmpty(this.sharedJson.getStatus())) {
                info.setStatus(this.sharedJson.getStatus());
            }

            if (this.deviceBluetooth) {
                info.setDeviceBluetooth(true);
            }

            // Gson with default settings serializes the info object, and the result is also
            // logged.
            String json = (new GsonBuilder()).create().toJson(info);
            AppLogger.info("225650", "getBitmapString - mDeviceShareJSON：" + json);
            return json;
        }
    }

    @Override
    public void showImage() {
        getView().showLoading();
        // Kept in shareCallback for cancellation. On failure the error is shown as a toast and
        // showSharedDevice gets null, leaving any earlier sharedJson in place. On success a null
        // result is stored but not shown.
        ViewHandler<SharedDeviceView> callback = new ViewHandler<SharedDeviceView>(getView()) {
            @Override
            protected void handleViewMessage(Message message) {
                if (DeviceShareScanCodePresenter.this.getView().isViewActive()) {
                    if (message.what != 1) {
                        DeviceShareScanCodePresenter.this.getView().showToast(ErrorMessages.getMessage(message.arg1));
                        DeviceShareScanCodePresenter.this.getView().showSharedDevice(null);
                        return;
                    }
                    sharedJson = (DeviceSharedJSON) message.obj;
                    if (sharedJson != null) {
                        DeviceShareScanCodePresenter.this.getView().showSharedDevice(sharedJson);
                    }
                }
            }

            @Override
            protected void onViewActive() {
                DeviceShareScanCodePresenter.this.getView().dismissLoading();
            }

            @Override
            public void refresh() {
                DeviceShareScanCodePresenter.this.getView().showLoading();
            }
        };
        shareCallback = callback;
        this.model.setEncodeParams(this.snCode, this.productId, this.functions, this.efficientTimeType, this.endTime, callback);
    }

    public void loadBluetoothShareCode() {
        getView().showLoading();
        // Works like the handler in showImage, but is kept in bluetoothShareCallback.
        ViewHandler<SharedDeviceView> callback = new ViewHandler<SharedDeviceView>(getView()) {
            @Override
            protected void handleViewMessage(Message message) {
                if (DeviceShareScanCodePresenter.this.getView().isViewActive()) {
                    if (message.what != 1) {
                        DeviceShareScanCodePresenter.this.getView().showToast(ErrorMessages.getMessage(message.arg1));
                        DeviceShareScanCodePresenter.this.getView().showSharedDevice(null);
                        return;
                    }
                    sharedJson = (DeviceSharedJSON) message.obj;
                    if (sharedJson != null) {
                        DeviceShareScanCodePresenter.this.getView().showSharedDevice(sharedJson);
                    }
                }
            }

            @Override
            protected void onViewActive() {
                DeviceShareScanCodePresenter.this.getView().dismissLoading();
            }

            @Override
            public void refresh() {
                DeviceShareScanCodePresenter.this.getView().showLoading();
            }
        };
        bluetoothShareCallback = callback;
        // Sends an empty product id where showImage sends productId, and calls setTimeoutConfig
        // instead of setEncodeParams.
        this.model.setTimeoutConfig(this.snCode, "", this.functions, this.efficientTimeType, this.endTime, callback);
    }

    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        // Each value is set only if its key is present, so a missing key leaves that field's prior
        // value.
        if (bundle != null) {
            if (bundle.containsKey("DEVICE_SNCODE")) {
                this.snCode = bundle.getString("DEVICE_SNCODE", "");
            }

            if (bundle.containsKey("product_id")) {
                this.productId = bundle.getString("product_id", "");
            }

            if (bundle.containsKey("DEVICE_SHARE_CODE_FUNCTION")) {
                this.functions = bundle.getString("DEVICE_SHARE_CODE_FUNCTION", "");
            }

            if (bundle.containsKey("isDeviceBluetooth")) {
                this.deviceBluetooth = bundle.getBoolean("isDeviceBluetooth", false);
            }

            if (bundle.containsKey("efficientTimeType")) {
                this.efficientTimeType = bundle.getInt("efficientTimeType", -1);
            }

            if (bundle.containsKey("endTime")) {
                this.endTime = bundle.getLong("endTime", 0L);
            }
        }

        AppLogger.debug("DeviceShareScanCodePresenter - isDeviceBluetooth: " + this.deviceBluetooth);
        // Exactly one request runs per restore, chosen by the Bluetooth flag just read.
        if (this.deviceBluetooth) {
            this.loadBluetoothShareCode();
        } else {
            this.showImage();
        }

    }

    @Override
    public Bitmap getImageBitmap() {
        return ProviderLocator.getDeviceAddProvider().createQrCode(this.buildShareJson(), ScreenUtils.dpToPx(150.0F), ScreenUtils.dpToPx(150.0F));
    }

    @Override
    public String getImageName() {
        // A null serial gives an empty name, and a serial under four characters is returned as is.
        if (this.snCode == null) {
            return "";
        } else if (this.snCode.length() < 4) {
            return this.snCode;
        } else {
            String deviceType = "";
            // The device type comes from the model in the share data and stays empty until a
            // request has returned one.
            if (this.sharedJson != null && this.sharedJson.getDeviceModel() != null) {
                deviceType = DHDevice.getDeviceType(this.sharedJson.getDeviceModel()).toString();
            }

            String serial = this.snCode;
            // Example: serial ABCD1234 with type T gives Im-T-1234- followed by the current time
            // in milliseconds, so repeated calls produce different names.
            return "Im-" + deviceType + "-" + serial.substring(serial.length() - 4) + "-" + System.currentTimeMillis();
        }
    }

    @Override
    public void unInit() {
        // Cancels and drops both pending request handlers; a request that was never started leaves
        // its field null.
        if (this.shareCallback != null) {
            this.shareCallback.setCancelled();
            this.shareCallback = null;
        }

        if (this.bluetoothShareCallback != null) {
            this.bluetoothShareCallback.setCancelled();
            this.bluetoothShareCallback = null;
        }

    }
}
