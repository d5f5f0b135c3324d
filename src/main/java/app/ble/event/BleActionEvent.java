/*
 * Event whose extra string names an action, such as one of the static constants below, optionally
 * carrying a Bundle payload. The one-argument constructor leaves the bundle null, so getBundle
 * returns null for such events.
 */
package app.ble.event;

import android.os.Bundle;

import event.BaseEvent;

public class BleActionEvent extends BaseEvent {
    public static String SHOW_LOADING_VIEW_ACTION = "show_loading_view_action";
    public static String DISMISS_LOADING_VIEW_ACTION = "dismiss_loading_view_action";
    public static String RECONNECTION_BLE_MAIN_PAGE = "reconnection_ble_main_page";
    public static String RECONNECTION_BLE_OTHER_PAGE = "reconnection_ble_other_page";
    public static String RECONNECTION_BLE_SUCCESS = "reconnection_ble_success";


    public static String CONNECT_BLE_SUCCESS_INFO = "connect_ble_success_info";
    public static String CONNECT_BLE_FAIL_INFO = "connect_ble_fail_info";
    public static String QUIT_BLE_POWER_PAGE = "quit_ble_power_page";
    public static String HIDE_MORE_OPTION = "hide_more_option";
    public static String DESTROY_ACTION = "destroy_action";

    public static String QUIT_CLOUD_UPGRADE = "quit_cloud_upgrade";
    /**
     * Set only by the two-argument constructor and null otherwise.
     */
    Bundle bundle;

    @Override
    public Bundle getBundle() {
        return bundle;
    }

    public BleActionEvent(String extra) {
        super(extra);
    }

    public BleActionEvent(String extra, Bundle bundle) {
        super(extra);
        this.bundle = bundle;
    }
}
