/*
 * Maps a smart-mode icon key to its position in a fixed list of 29 keys, returning -1 for null,
 * blank or unlisted keys.
 */
package app.smart

/**
 * 智能模式图标的Key
 */
class SmartModeKeys {
    /**
     * Because this is a named companion, Java callers reach it as
     * SmartModeKeys.IconFinder.indexOfIcon.
     */
    companion object IconFinder {
        /**
         * Indices follow this order, so inserting or reordering an entry changes the index
         * returned for every key after it.
         */
        private val modeIcons = arrayOf(
            "smart_mode_home",
            "smart_mode_away",
            "smart_mode_night",
            "smart_mode_custom_relax",
            "smart_mode_time",
            "smart_mode_custom_lighton",
            "smart_mode_custom_lightoff",
            "smart_mode_custom_music",
            "smart_mode_custom_run",
            "smart_mode_custom_movie",
            "smart_mode_custom_armed",
            "smart_mode_custom_disarmed",
            "smart_mode_custom_trip",
            "smart_mode_custom_sunshine",
            "smart_mode_custom_visitor",
            "smart_mode_device",
            "smart_mode_location",
            "smart_mode_location_away",
            "smart_mode_custom_ring",
            "smart_mode_weatherchanges",
            "smart_mode_away_camera",
            "smart_mode_home_mode",
            "smart_mode_people_record",
            "smart_mode_close_light",
            "smart_mode_disarm_mode",
            "smart_mode_arm_mode",
            "smart_mode_door_sensor_recording",
            "smart_mode_bulb_on",
            "smart_mode_sleep",
        )

        fun indexOfIcon(iconKey: String?): Int {
            if (iconKey.isNullOrBlank()) {
                return -1
            }
            // Matching is exact and case-sensitive: smart_mode_night gives 2, while
            // SMART_MODE_NIGHT gives -1.
            return modeIcons.indexOf(iconKey)
        }
    }
}
