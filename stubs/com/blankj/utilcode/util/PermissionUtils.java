// Stand-in for the AndroidUtilCode library (com.blankj.utilcode) as the app's shrunk copy names it: permission checks.
package com.blankj.utilcode.util;

import android.content.pm.PackageManager;

import appcontext.AppContextHolder;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** True when the app holds every one of the permissions. */
    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (AppContextHolder.getAppContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
