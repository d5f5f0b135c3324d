package com.lc.base.permissions;

import android.content.Context;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import appcontext.AppContextHolder;

/**
 * Permission checks against the app context, and requests through PermissionUtils2.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        return PermissionUtils2.isGranted(context, permissions);
    }

    public static boolean isGranted(String... permissions) {
        return PermissionUtils2.isGranted(AppContextHolder.getContext(), permissions);
    }

    public static void requestPermissions(FragmentActivity activity, String[] permissions, PermissionCallback callback) {
        PermissionUtils2.requestPermissions(activity, permissions, callback);
    }

    /**
     * External storage; granted without asking from Android 10.
     */
    public static void requestStoragePermission(FragmentActivity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            callback.onGranted();
        } else {
            PermissionUtils2.requestStorage(activity, callback);
        }
    }
}
