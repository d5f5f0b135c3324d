/*
 * Keeps the current help phone number in one static field shared by both methods: setupHelpPhone
 * sets it and shows the formatted text, and callHelpPhone opens the dialer with it. A setup that
 * leaves the hint hidden clears the number, so a later call does nothing.
 */
package com.mm.android.deviceaddmodule.helper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * 添加流程页面上的客服电话：有电话时显示提示并可拨打，没有时提示保持隐藏
 */
public final class DeviceAddDialogHelper {

    /** 当前显示的客服电话 */
    private static String helpPhone = "";

    private DeviceAddDialogHelper() {
    }

    /**
     * 显示客服电话提示。phoneResId 为 0 表示当前地区没有客服电话，提示保持隐藏；否则按 textResId 的格式显示电话，点击交给 listener。
     */
    public static void setupHelpPhone(int phoneResId, int textResId, View.OnClickListener listener, TextView phoneView) {
        if (phoneResId == 0 || phoneView == null) {
            helpPhone = "";
            return;
        }
        // Overwrites any number an earlier page set, because the field is static.
        helpPhone = phoneView.getContext().getString(phoneResId);
        phoneView.setText(phoneView.getContext().getString(textResId, helpPhone));
        phoneView.setOnClickListener(listener);
        phoneView.setVisibility(View.VISIBLE);
    }

    /** 拨打客服电话（打开拨号页面） */
    public static void callHelpPhone(Fragment from) {
        if (helpPhone.isEmpty() || from.getActivity() == null) {
            return;
        }
        // ACTION_DIAL only fills the number into the dialer; the user still places the call.
        from.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + helpPhone)));
    }
}
