/*
 * Reads the device's push token from the preference store, using the second key's value only when
 * the first key's value is empty.
 */
package helper;

import android.text.TextUtils;

import storage.PreferenceStore;

/**
 * 当前设备的推送令牌（FCM 优先，其次华为），没有时为空串。
 */
public final class PushHelper {

    private PushHelper() {
    }

    public static String getPushId() {
        String token = PreferenceStore.getInstance().getString("google_push_token", "");
        if (TextUtils.isEmpty(token)) {
            token = PreferenceStore.getInstance().getString("HW_PUSH_TOKEN", "");
        }
        return token;
    }
}
