// Stand-in for the AndroidUtilCode library (com.blankj.utilcode) as the app's shrunk copy names it: the app's version code.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import appcontext.AppContextHolder;

public final class b_2 {

    private b_2() {
    }

    /** The app's version code, -1 when the package cannot be read. */
    public static int a() {
        Context context = AppContextHolder.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
