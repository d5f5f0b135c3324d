/*
 * Builds the list of event-type filter entries offered for one media channel and turns the user's
 * choices into a comma-separated key string. populate fills the private items list, starting with
 * a preselected "all" entry, then adds one entry per event category the channel supports. Which
 * support check is used depends on whether the record service reports a new version. types exposes
 * that same list, so selection flags set on its entries are what selectedKeys later reads.
 * hasSelectedKeys only asks whether that string came out non-empty.
 */
package alarmfilter

import android.content.Context
import android.text.TextUtils
import app.cache.download.MediaProviderLocator
import app.media.MediaChannel
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.hasRight
import com.mm.lc.media.record.R
import com.mm.lc.media.recordbase.ui.dialog.CommonData

class EventTypeList : AlarmFilter {
    /**
     * Backing list shared by types and populate. populate only appends and never clears it, so
     * calling populate twice on one instance leaves every entry in it twice.
     */
    private val items = ArrayList<CommonData<Int>>()
    /**
     * Returns the live list rather than a copy, so callers who toggle isSelect on its entries
     * change what selectedKeys returns.
     */
    override val types: ArrayList<CommonData<Int>> get() {
        return items
    }

    /**
     * False when nothing but the "all" entry is selected, because that entry adds no keys. The
     * state right after populate, where only "all" has isSelect set, gives false.
     */
    override fun hasSelectedKeys(): Boolean {
        return !TextUtils.isEmpty(selectedKeys)
    }

    override val selectedKeys: String get() {
        // Appends every key of every selected non-"all" item, in list order, each followed by a
        // comma, then trims the last comma. If the selected items hold keys 1001 and 2001, the
        // loop gives "1001,2001," and the result is "1001,2001". Keys repeated across items are
        // kept.
        var keys = ""
        if (!types.isEmpty()) {
            for (mItem in types) {
                // key 0 is the "all" entry, which contributes no keys
                if (mItem.isSelect && mItem.key != 0) {
                    for (key in mItem.keys) {
                        keys += "${key},"
                    }
                }
            }
            // Guards the empty case: when no keys were appended there is no comma to strip, so
            // substring is skipped and "" is returned.
            if (keys.endsWith(",")) {
                keys = keys.substring(0, keys.length - 1)
            }
        }
        return keys
    }

    override fun populate(
        context: Context,
        mMediaChannel: MediaChannel,
    ) {
        var mItem :CommonData<Int>?=null
        // The version flag picks the source of capabilities. The new path asks
        // MediaPlayFuncSupportUtils about nine categories; the old path checks four
        // "humanAlarmStrategy" rights on the channel.
        val hasNew: Boolean = MediaProviderLocator.instance.mediaRecordServiceDiff.isNewVersion()
        if (hasNew) {
            mItem = CommonData(
                context.getString(R.string.play_module_event_type_all),
                R.drawable.msg_icon_all,
                R.drawable.iot_play_module_check_selector,
                0,
                R.drawable.msg_icon_all
            )
            // The "all" entry starts selected in both branches; the category entries added below
            // are not marked selected here.
            mItem.isSelect = true
            items.add(mItem)
            // Entries are appended in the order of these checks, not in key order, so motion
            // (1000) lands after face (1003).
            if (MediaPlayFuncSupportUtils.isSupportHuman(mMediaChannel)) {
                mItem = CommonData(
                    context.getString(R.string.device_settings_human),
                    R.drawable.msg_icon_human_alarm,
                    R.drawable.iot_play_module_check_selector,
                    1001,
                    R.drawable.msg_icon_human_alarm
                )
                // Besides being built with 1001, the human entry gets 2001 added to its keys.
                // Vehicle below does the same with 2004, while the other category entries get no
                // added keys.
                mItem.addKey(2001)
                items.add(mItem)
            }

            if (MediaPlayFuncSupportUtils.isSupportVehicle(mMediaChannel)) {
                mItem = CommonData(
                    context.getString(R.string.play_module_event_type_vehicle),
                    R.drawable.msg_icon_car_alarm,
                    R.drawable.iot_play_module_check_selector,
                    1002,
                    R.drawable.msg_icon_car_alarm
                )
                mItem.addKey(2004)
                items.add(mItem)
            }

            if (MediaPlayFuncSupportUtils.isSupportPet(mMediaChannel)) {
                mItem = CommonData(
                    context.getString(R.string.message_security_report_message_pet),
                    R.drawable.msg_icon_pet_alarm,
                    R.drawable.iot_play_module_check_selector,
                    2002,
                    R.drawable.msg_icon_pet_alarm
                )
                items.add(mItem)
            }

            if (MediaPlayFuncSupportUtils.isSupportParcel(mMediaChannel)) {
                mItem = CommonData(
                    context.getString(R.string.message_filter_package),
                    R.drawable.msg_icon_package_alarm,
                    R.drawable.iot_play_module_check_selector,
                    2003,
                    R.drawable.msg_icon_package_alarm
                )
                items.add(mItem)
            }

            if (MediaPlayFuncSupportUtils.isSupportFace(mMediaChannel)) {
                mItem = CommonData(
                    context.getString(R.string.play_module_event_type_face),
                    R.drawable.msg_icon_face_alarm,
                    R.drawable.iot_play_module_check_selector,
                    1003,
                    R.drawable.msg_icon_face_alarm
                )
                items.add(mItem)
            }

            if (MediaPlayFuncSupportUtils.isSupportMotion(mMediaChannel)) {
                mItem = CommonData(
                    context.getString(R.string.play_module_event_type_motion),
                    R.drawable.msg_icon_motion_alarm,
                    R.drawable.iot_play_module_check_selector,
                    1000,
                    R.drawable.msg_icon_motion_alarm
                )
                items.add(mItem)
            }

            if (MediaPlayFuncSupportUtils.isSupportAbnormalSound(mMediaChannel)) {
                mItem = CommonData(
                    context.getString(R.string.play_module_event_type_sound),
                    R.drawable.msg_icon_absound_alarm,
                    R.drawable.iot_play_module_check_selector,
                    1004,
                    R.drawable.msg_icon_absound_alarm
                )
                items.add(mItem)
            }

            if (MediaPlayFuncSupportUtils.isSupportCall(mMediaChannel)) {
                mItem = CommonData(
                    context.getString(R.string.common_call),
                    R.drawable.msg_icon_call_alarm,
                    R.drawable.iot_play_module_check_selector,
                    1005,
                    R.drawable.msg_icon_call_alarm
                )
                items.add(mItem)
            }

            if (MediaPlayFuncSupportUtils.isSupportCrying(mMediaChannel)) {
                mItem = CommonData(
                    context.getString(R.string.device_setting_crying),
                    R.drawable.msg_icon_crying_alarm,
                    R.drawable.iot_play_module_check_selector,
                    1006,
                    R.drawable.msg_icon_crying_alarm
                )
                items.add(mItem)
            }
        } else {
            // Old-version path: the same "all", human, vehicle, pet and parcel entries with the
            // same keys as above, each gated on a channel right instead of a support check. It
            // adds no face, motion, sound, call or crying entries.
            mItem = CommonData(
                context.getString(R.string.play_module_event_type_all),
                R.drawable.msg_icon_all,
                R.drawable.iot_play_module_check_selector,
                0,
                R.drawable.msg_icon_all
            )
            mItem.isSelect = true
            items.add(mItem)
            if (mMediaChannel.hasRight("humanAlarmStrategy", "human")) {
                mItem = CommonData(
                    context.getString(R.string.device_settings_human),
                    R.drawable.msg_icon_human_alarm,
                    R.drawable.iot_play_module_check_selector,
                    1001,
                    R.drawable.msg_icon_human_alarm
                )
                mItem.addKey(2001)
                items.add(mItem)
            }

            if (mMediaChannel.hasRight("humanAlarmStrategy", "vehicle")) {
                mItem = CommonData(
                    context.getString(R.string.play_module_event_type_vehicle),
                    R.drawable.msg_icon_car_alarm,
                    R.drawable.iot_play_module_check_selector,
                    1002,
                    R.drawable.msg_icon_car_alarm
                )
                mItem.addKey(2004)
                items.add(mItem)
            }

            if (mMediaChannel.hasRight("humanAlarmStrategy", "pet")) {
                mItem = CommonData(
                    context.getString(R.string.message_security_report_message_pet),
                    R.drawable.msg_icon_pet_alarm,
                    R.drawable.iot_play_module_check_selector,
                    2002,
                    R.drawable.msg_icon_pet_alarm
                )
                items.add(mItem)
            }

            if (mMediaChannel.hasRight("humanAlarmStrategy", "parcel")) {
                mItem = CommonData(
                    context.getString(R.string.message_filter_package),
                    R.drawable.msg_icon_package_alarm,
                    R.drawable.iot_play_module_check_selector,
                    2003,
                    R.drawable.msg_icon_package_alarm
                )
                items.add(mItem)
            }
        }
    }
}
