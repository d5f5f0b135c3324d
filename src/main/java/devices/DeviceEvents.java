/*
 * Holds device business event names; REFRESH_DEVICES is the same string as
 * BusinessEvent.REFRESH_DEVICE_LIST.
 */
package devices;

import com.mm.android.business.event.BusinessEvent;

/**
 * 设备相关的业务事件名。
 */
public final class DeviceEvents {
    /** 请求刷新设备列表 */
    public static final String REFRESH_DEVICES = BusinessEvent.REFRESH_DEVICE_LIST;

    private DeviceEvents() {
    }
}
