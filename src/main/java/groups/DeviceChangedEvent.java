/*
 * A plain event object holding one action string, fixed at construction.
 */
package groups;

/**
 * 设备列表有变化；action 为 "1" 时首页刷新菜单状态。
 */
public class DeviceChangedEvent {
    public final String action;

    public DeviceChangedEvent(String action) {
        this.action = action;
    }
}
