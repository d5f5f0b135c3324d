/*
 * Builds the list of alarm event types a user can filter by and turns the selected ones into a
 * comma-joined key string. populate fills types from the channel's event snapshot strategy, and a
 * UI toggles each entry's isSelect flag. selectedKeys and hasSelectedKeys read those flags back on
 * every access, so they follow the current selection.
 */
package alarmfilter

import android.content.Context
import android.text.TextUtils
import app.media.MediaChannel
import com.mm.lc.media.record.R
import com.mm.lc.media.recordbase.ui.dialog.CommonData

class AlarmFilterImpl : AlarmFilter {
    // 事件列表
    override val types = ArrayList<CommonData<Int>>()

    /**
     * False when nothing is selected, and also when only the all entry is selected, since its key
     * 0 adds nothing to selectedKeys.
     */
    override fun hasSelectedKeys(): Boolean {
        return !TextUtils.isEmpty(selectedKeys)
    }

    /**
     * Recomputed on each read; never null here, and empty when no key is collected.
     */
    override val selectedKeys: String
        // 组装选中的类型
        get() {
            var alarmTypes = ""
            if (!types.isEmpty()) {
                for (data in types) {
                    if (data.isSelect) {
                        val key = data.key
                        // Entries with key 0, such as the all entry added by populate, are
                        // skipped, so selecting them means no filter.
                        if (key != 0) {
                            val keys = data.keys
                            for (typeKey in keys) {
                                alarmTypes += typeKey.toString() + ","
                            }
                        }
                    }
                }
            }
            // A comma is present only when at least one key was appended, so this drops just the
            // trailing comma: a selected entry whose keys hold 1001 and 2001 gives "1001,2001".
            if (alarmTypes.contains(",")) {
                return alarmTypes.substring(0, alarmTypes.length - 1)
            }
            return alarmTypes
        }

    /**
     * Appends to types without clearing it. The all entry comes first and starts selected, then
     * one entry for each right the strategy grants, in the order human, vehicle, pet, parcel.
     */
    override fun populate(context: Context, mediaChannel: MediaChannel) {
        val allCfg = CommonData<Int>(
            context.getString(R.string.play_module_event_type_all),
            R.drawable.filter_alarm_type_icon_all,
            R.drawable.iot_play_module_check_selector,
            0,
            R.drawable.message_alarm_type_list_icon_all
        )
        allCfg.isSelect = true
        types.add(allCfg)
        // 事件类型列表
        val vas = mediaChannel.eventSnapStrategy

        // With no strategy, the list holds only the all entry.
        if (vas != null) {
            if (vas.hasRight("aiHuman")) {
                val humanCfg = CommonData<Int>(
                    context.getString(R.string.device_settings_human),
                    R.drawable.msg_icon_human_alarm,
                    R.drawable.iot_play_module_check_selector,
                    1001, // 人体侦测有两种类型
                    R.drawable.msg_icon_human_alarm
                )
                humanCfg.addKey(2001)
                types.add(humanCfg)
            }
            if (vas.hasRight("aiVehicle")) {
                val vehicleCfg = CommonData<Int>(
                    context.getString(R.string.play_module_event_type_vehicle),
                    R.drawable.msg_icon_car_alarm,
                    R.drawable.iot_play_module_check_selector,
                    1002,
                    R.drawable.msg_icon_car_alarm
                )
                vehicleCfg.addKey(2004)
                types.add(vehicleCfg)
            }
            if (vas.hasRight("aiPet")) {
                val petCfg = CommonData<Int>(
                    context.getString(R.string.message_security_report_message_pet),
                    R.drawable.msg_icon_pet_alarm,
                    R.drawable.iot_play_module_check_selector,
                    2002,
                    R.drawable.msg_icon_pet_alarm
                )
                types.add(petCfg)
            }
            if (vas.hasRight("aiParcel")) {
                val parcelCfg = CommonData<Int>(
                    context.getString(R.string.message_filter_package),
                    R.drawable.msg_icon_package_alarm,
                    R.drawable.iot_play_module_check_selector,
                    2003,
                    R.drawable.msg_icon_package_alarm
                )
                types.add(parcelCfg)
            }
        }
    }
}
