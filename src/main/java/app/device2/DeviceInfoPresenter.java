/*
 * Builds the QR code and file name for a device's label page from two objects passed in the
 * launching intent: the label info and the device. readIntent must run first, and it closes the
 * view if either object is missing, since every getter dereferences them. getImageBitmap renders a
 * 160 dp square QR of text that buildDeviceInfoText assembles from the label's device id, its
 * type, a code chosen by the device's abilities and an IMEI value. The code and the IMEI are each
 * passed through AuthUtils.buildAuthHeader with the configured secret key and the device id.
 */
package app.device2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import app.config2.ServerSettings;
import app.device.DeviceApi;
import app.device.DeviceManagerModel;
import app.device.view.BlankView;
import app.device.view.ImageInfoView;
import app.provider.ProviderLocator;
import com.lc.base.BasePresenter;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.DeviceLabelInfo;
import screen.ScreenUtils;
import util.AuthUtils;

public class DeviceInfoPresenter<T extends BlankView, F extends DeviceApi> extends BasePresenter<T> implements ImageInfoView {
    private DeviceLabelInfo deviceLabelInfo;
    private DHDevice device;
    private F model = (F) new DeviceManagerModel();

    public DeviceInfoPresenter(T view) {
        super(view);
    }

    // QR code content: serial number, device type, security or registration code and IMEI
    private String buildDeviceInfoText() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{");
        buffer.append("SN:" + getImageTime());
        buffer.append(",DT:" + getImagePath());
        // Non-PaaS devices get neither code. Otherwise the SCCode ability selects an SC entry and
        // its absence selects an RC entry, and both use the same getImageUrl value. Example: id
        // ABC12345, type IPC, the SCCode ability and code X give {SN:ABC12345,DT:IPC,SC:X}.
        if (this.device.isNonPaasDevice()) {
        } else if (this.isImageValid()) {
            if (!TextUtils.isEmpty(this.getImageUrl())) {
                buffer.append(",SC:" + this.getImageUrl());
            }
        } else if (!TextUtils.isEmpty(this.getImageUrl())) {
            buffer.append(",RC:" + this.getImageUrl());
        }

        if (!TextUtils.isEmpty(this.getImageSize())) {
            buffer.append(",IMEI:" + this.getImageSize());
        }

        buffer.append("}");
        return buffer.toString();
    }

    @Override
    public boolean isImageValid() {
        return this.device.hasAbility("SCCode");
    }

    @Override
    public Bitmap getImageBitmap() {
        return ProviderLocator.getDeviceAddProvider().createQrBitmap(this.buildDeviceInfoText(), ScreenUtils.dpToPx(160.0F), ScreenUtils.dpToPx(160.0F));
    }

    @Override
    public boolean isImageLoaded() {
        return !this.device.isNonPaasDevice();
    }

    @Override
    public String getImageUrl() {
        String code = AuthUtils.buildAuthHeader(ServerSettings.getInstance().getSecretKey(), this.deviceLabelInfo.getCode(), this.deviceLabelInfo.getDeviceId());
        // A null or empty result becomes the empty string, which buildDeviceInfoText treats as no
        // code.
        return TextUtils.isEmpty(code) ? "" : code;
    }

    @Override
    public String getImageName() {
        // Ids under four characters are used as they are. Otherwise the name is Im-, the type, a
        // dash and the id's last four characters, so id ABC12345 with type IPC gives Im-IPC-2345.
        return this.getImageTime().length() < 4 ? this.getImageTime() : "Im-" + this.getImagePath() + "-" + this.getImageTime().substring(this.getImageTime().length() - 4, this.getImageTime().length());
    }

    @Override
    public boolean isImageVisible() {
        return this.device.hasAbility("RegCode");
    }

    @Override
    public void readIntent(Intent intent) {
        super.readIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("PARAM")) {
                this.deviceLabelInfo = (DeviceLabelInfo) extras.getSerializable("PARAM");
            }

            if (extras.containsKey("DEVICE_INFO")) {
                this.device = (DHDevice) extras.getSerializable("DEVICE_INFO");
            }
        }

        // Both objects are required, and without either one the screen is finished.
        if (this.deviceLabelInfo == null || this.device == null) {
            ((BlankView) this.getView()).finish();
        }

    }

    @Override
    public String getImagePath() {
        return TextUtils.isEmpty(this.deviceLabelInfo.getType()) ? "" : this.deviceLabelInfo.getType();
    }

    @Override
    public String getImageTime() {
        return TextUtils.isEmpty(this.deviceLabelInfo.getDeviceId()) ? "" : this.deviceLabelInfo.getDeviceId();
    }

    @Override
    public String getImageSize() {
        String imei = AuthUtils.buildAuthHeader(ServerSettings.getInstance().getSecretKey(), this.deviceLabelInfo.getImei(), this.deviceLabelInfo.getDeviceId());
        return TextUtils.isEmpty(imei) ? "" : imei;
    }
}
