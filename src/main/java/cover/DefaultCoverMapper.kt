/*
 * Looks a message's default image key up by exact, case-sensitive string match and returns the
 * drawable of the group the key sits in, or 0, which Android never uses as a resource id, when no
 * branch matches. Many codes share one picture, and some codes are listed under both prefixes,
 * e.g. "ap_304500" and "device_304500" both give message_pic_others_sos. Keys with other prefixes
 * are listed too, such as "access_offlineNotify".
 */
package cover

import com.mm.lc.media.base.message.R

/**
 * The built-in cover of a message that has no picture, by its default image key ("device_" or "ap_"
 * and the alarm code); 0 when the key has none.
 */
object DefaultCoverMapper {
    /**
     * Compiled as a static method, so Java callers write DefaultCoverMapper.getCoverRes(key) with
     * no instance.
     */
    @JvmStatic
    fun getCoverRes(defaultImg: String): Int {
        // The parameter is non-null, so a null passed from Java throws before any match. Prefix
        // and length both count: "device_32500" gives message_pic_lock_gohome while "ap_32500"
        // gives message_pic_lock_open, and "device_30900" gives message_pic_upgrade_succeed while
        // "device_309900" gives message_pic_battery_full; an unlisted key such as "device_999999"
        // gives 0.
        return when (defaultImg) {
            "device_offlineNotify", "ap_305800", "device_305800", "access_offlineNotify" -> R.drawable.message_pic_equipment_offline
            "ap_304500", "device_304500" -> R.drawable.message_pic_others_sos
            "ap_305500", "device_300700", "device_305500", "device_333800", "device_336200" -> R.drawable.message_pic_equipment_hightemperature
            "ap_305900", "device_305900" -> R.drawable.message_pic_upgrade_start
            "ap_306000", "device_30900", "device_306000", "device_308000", "device_308200", "device_320900",
            "device_334600", "device_335700" -> R.drawable.message_pic_upgrade_succeed
            "ap_306100", "device_306100", "device_307900", "device_308100", "device_327100", "device_334700",
            "device_335800" -> R.drawable.message_pic_upgrade_fault
            "device_30800", "device_31400", "device_31500", "device_31600", "device_31700", "ap_31600", "device_307600",
            "device_310000", "device_310900", "device_319800", "device_323300", "device_325400", "device_325500",
            "device_337800", "device_340100", "device_340300", "device_343400" -> R.drawable.message_pic_battery_low
            "device_31200", "device_31300", "device_302100" -> R.drawable.message_pic_others_abntemp
            "device_31900" -> R.drawable.message_pic_storage_lowlifespan
            "device_32300", "device_302400", "device_319500", "device_319600", "device_320200" -> R.drawable.message_pic_equipment_demolished
            "device_32400", "device_305100", "device_309100", "device_309200", "device_310300", "device_311000",
            "device_311100" -> R.drawable.message_pic_equipment_callrequest
            "device_32500", "device_332300", "device_335500", "device_335600" -> {
					// A block branch yields its last expression, so "device_335600" returns this
					// picture just as the arrow branches return theirs.
					R.drawable.message_pic_lock_gohome
				}
				"device_32600", "ap_32600", "device_333900", "device_334300", "device_338100", "device_339800",
            "device_344900" -> R.drawable.message_pic_lock_malicious
            "device_32700" -> R.drawable.message_pic_others_hijack
            "device_32800" -> R.drawable.message_pic_lock_keyopen
            "device_34400", "device_35800", "ap_34400", "device_336100" -> R.drawable.message_pic_equipment_malfunction
            "device_35600" -> R.drawable.message_pic_storage_dead
            "device_36300", "device_304400", "device_306800", "device_328700" -> R.drawable.message_pic_storage_malfunction
            "device_37300" -> R.drawable.message_pic_others_human
            "device_38300", "device_300900", "device_314500", "device_314600", "device_314700" -> R.drawable.message_pic_lock_fault
            "device_38500", "device_307400", "device_307800", "device_309300", "device_309500", "device_310400" -> R.drawable.message_pic_battery_switch
            "ap_32500" -> R.drawable.message_pic_lock_open
            "device_300800" -> R.drawable.message_pic_lock_overtime
            "device_302200", "device_320000", "device_320600" -> R.drawable.message_pic_equipment_completed
            "device_303100", "device_309900" -> R.drawable.message_pic_battery_full
            "device_303500" -> R.drawable.message_pic_storage_full
            "device_304300" -> R.drawable.message_pic_storage_pulledout
            "device_306500" -> R.drawable.message_pic_others_traffic
            "device_309400", "device_309600", "device_310500" -> R.drawable.message_pic_battery_quit
            "device_334800" -> R.drawable.message_cover_time_lapse_finish
            "device_348000" -> R.drawable.message_pic_feed_timing
            "device_348100" -> R.drawable.message_pic_feed
            "device_348200" -> R.drawable.message_pic_feed_empty
            "device_348300" -> R.drawable.message_pic_feed_stucked
            "device_348400" -> R.drawable.message_pic_feed_stop
            "device_348500" -> R.drawable.message_pic_feed_fail
            "device_348600" -> R.drawable.message_pic_feed_timing_fail
            else -> 0
        }
    }
}
