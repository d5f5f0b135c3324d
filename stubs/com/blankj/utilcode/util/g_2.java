// Stand-in for the AndroidUtilCode library (com.blankj.utilcode) as the app's shrunk copy names it: phone ids.
package com.blankj.utilcode.util;

import android.os.Build;

public final class g_2 {

    private g_2() {
    }

    /** The phone's hardware serial as apps may read it ("" when withheld). */
    public static String a() {
        String serial = Build.SERIAL;
        return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
    }
}
