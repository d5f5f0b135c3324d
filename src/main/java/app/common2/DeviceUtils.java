/*
 * Static device helpers: a Google Play Services check, a login-availability check that reads local
 * config and the user session, a device identifier built from up to three sources, and a JPEG
 * writer for bitmaps. The methods share no state; each reads from system APIs or app singletons on
 * every call, so results can change between calls as permissions or settings change.
 */
package app.common2;

import logging.AppLogger;
import app.host.UserSession;
import Fk.LocalConfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.d_2;
import com.blankj.utilcode.util.g_2;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {

    /**
     * 检查 Google Play Services 是否可用
     */
    public static boolean isGooglePlayServicesAvailable2(Context context) {
        int resultCode = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }
 public static boolean isLoginEnabled() {
     // True only when the config reports an overseas build, cloud storage is not switched off, and
     // the session reports no restriction for 5; if any check fails, login is unavailable.
     return LocalConfig.provider.get().isOverseas() && isCloudStorageShown() && !UserSession.getInstance().isRestricted(5);
 }

    /**
     * 是否开启了云存服务
     */
    private static boolean isCloudStorageShown() {
        String cloudStorageShow = UserSession.getInstance().getAppConfig().getCloudStorageShow();
        // The check is case-insensitive, and any other value, including null, counts as shown, so
        // only an explicit "off" or "OFF" hides the service.
        return !"off".equalsIgnoreCase(cloudStorageShow);
    }

    /**
     * Reads three values, each in its own try so one failure cannot block the others, and each
     * falling back to an empty string on an exception or missing permission. Non-empty values are
     * joined with "_" in a fixed order: if only the first and third are present, with "A" and "C",
     * the result is "A_C"; if none are present it is "".
     */
    public static String getDeviceId() {
        String deviceId = "";
        String macAddress = "";
        String androidId = "";
        // 获取设备ID
        try {
            deviceId = d_2.a();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.INSTANCE.info("deviceId get fail");
            deviceId = "";
        }
        // 获取设备MAC地址
        try {
            // The second value is read only when both permissions are granted and the device is
            // below Android Q; otherwise it stays empty and is left out of the joined result.
            if (PermissionUtils.isGranted("android.permission.ACCESS_WIFI_STATE", "android.permission.INTERNET")
                    && !isAndroidQOrLater()) {
                macAddress = d_2.c();
            } else {
                macAddress = "";
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.info("macAddress get fail");
            macAddress = "";
        }
        // 获取设备的androidID
        try {
            // The third value is read only when READ_PHONE_STATE is granted.
            if (PermissionUtils.isGranted("android.permission.READ_PHONE_STATE")) {
                androidId = g_2.a();
            } else {
                androidId = "";
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.info("androidId get fail");
            androidId = "";
        }

        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(deviceId)) {
            list.add(deviceId);
        }
        if (!TextUtils.isEmpty(macAddress)) {
            list.add(macAddress);
        }

        if (!TextUtils.isEmpty(androidId)) {
            list.add(androidId);
        }
        String deviceInfo = "";
        // The list holds at most three entries, so cases 1 to 3 cover every non-empty list; an
        // empty list falls to default and returns "".
        switch (list.size()) {
            case 1:
                deviceInfo = list.get(0);
                break;
            case 2:
                deviceInfo = list.get(0) + "_" + list.get(1);
                break;
            case 3:
                deviceInfo = list.get(0) + "_" + list.get(1) + "_" + list.get(2);
                break;
            default:
                break;
        }
        return deviceInfo;
    }

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * An existing file is deleted first, and if that deletion fails the method returns without
     * writing; otherwise missing parent directories are created. Write errors are printed and not
     * thrown, so callers get no signal of success or failure.
     */
    public static void saveBitmapAsJpeg(String filePath, Bitmap bitmap) {
        File file = new File(filePath);
        if (file.exists()) {
            if (!file.delete()) {
                return;
            }
        } else {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            //第一个参数为压缩的格式，质量要压缩的比例，最后传FileOutputStream,返回true证明压缩成功
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
