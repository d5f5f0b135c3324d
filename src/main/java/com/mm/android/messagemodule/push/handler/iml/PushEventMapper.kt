/*
 * Maps a push message type to an internal event name, many types to one name, through exact,
 * case-sensitive string matches. MessageDispatchHandler passes the result to
 * PushEventHandlerFactory.
 */
package com.mm.android.messagemodule.push.handler.iml

public class PushEventMapper {
    companion object {
        /**
         * Example: "offlineNotify", "onlineNotify" and "storageEmpty" all give
         * "refresh_device_event", which the factory turns into a DeviceOnlineHandler. "bindDevice"
         * gives "refresh_device_list_event". Case matters: "away" is unmatched and gives
         * "default_event", while "Away" maps. Likewise "refreshDND" maps to "refresh_dnd" but
         * "refreshDnd" does not.
         */
        public fun mapEventName(msgType: String): String {
            return when (msgType) {
                "deviceShare" -> "refresh_device_list_event"
                "deviceAuthorize" -> "refresh_device_list_event"
                "deviceSilentAdd" -> "refresh_device_list_event"
                "deviceShareCancel" -> "refresh_device_list_event"
                "deviceDeletedSharedCancel" -> "refresh_device_list_event"
                "friendAddRequest" -> "lc_friend_event"
                "offlineNotify" -> "refresh_device_event"
                "onlineNotify" -> "refresh_device_event"
                "resetsystem" -> "refresh_device_event"
                "powerModeSwitchNotify" -> "refresh_device_event"
                "powerModeSwitch" -> "refresh_device_event"
                "storageEmpty" -> "refresh_device_event"
                "storageNormal" -> "refresh_device_event"
                "countdown" -> "refresh_device_event"
                "Away" -> "refresh_device_event"
                "Home" -> "refresh_device_event"
                "Disarm" -> "refresh_device_event"
                "doorLockStateChange" -> "door_lock_state_change_event"
                "setLabel" -> "user_set_label"
                "friendAddResult" -> "lc_friend_event"
                "bleLockShared" -> "refresh_device_list_event"
                "familyRemovedSuccess" -> "user_delete_family_success"
                "transferDeviceNotifyFriend" -> "refresh_device_list_event"
                "bindDevice" -> "refresh_device_list_event"
                "unbindDevice" -> "refresh_device_list_event"
                "apShareAdd" -> "refresh_device_list_event"
                "deleteFamilySuccess" -> "user_delete_family_success"
                "virtualLinkChange" -> "refresh_device_list_event"
                "opendoormagnetic" -> "door_magnetic_event"
                "closedoormagnetic" -> "door_magnetic_event"
                "boxZbGwChange" -> "box_zb_gw_change_event"
                "refreshDND" -> "refresh_dnd"
                "applyUnbindDevice" -> "apply_unbind_device_event"
                "groupControl" -> "group_control_event"
                "event" -> "iot_event"
                else -> "default_event"
            }
        }
    }
}
