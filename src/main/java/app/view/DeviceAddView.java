/*
 * Not a BaseView; its only member that returns a value is loadQrCode, which gives a Bitmap for a
 * user string.
 */
package app.view;

import android.graphics.Bitmap;

import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;

public interface DeviceAddView {
    Bitmap loadQrCode(String user);

    void showAddInfo(String title, String summary);

    void showDeviceInfo(DeviceAddInfo info);
}
