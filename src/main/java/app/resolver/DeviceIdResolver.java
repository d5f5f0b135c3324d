/*
 * Gives the id of the device an alarm message belongs to, or an empty string when the message is
 * null.
 */
package app.resolver;

import android.content.Context;

import com.lc.message.bean.UniAlarmMessageInfo;

/**
 * 报警消息所属设备的 id。
 */
public final class DeviceIdResolver {
    private DeviceIdResolver() {
    }

    public static String getDeviceId(Context context, UniAlarmMessageInfo message) {
        return message == null ? "" : message.getDeviceId();
    }
}
