// Stand-in for the Sensors Analytics SDK's toast helper (third-party analytics, not served by the registry): shows the text as a long toast.
package com.sensorsdata.analytics.android.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /** Nothing is shown without a context. */
    public static void showLong(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }
}
