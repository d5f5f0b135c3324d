/*
 * Stores the user's order of operation types in private SharedPreferences as a single comma-joined
 * string and turns it back into OperaItem values. getOperaList sorts the enum by each type's
 * position in that string and saveOperaList writes it. buildOperaList filters the ordered list by
 * what the device supports, and labelOf maps a type to its string resource.
 */
package com.mm.lc.media.professional.operasort

import android.content.Context
import appcontext.AppContextHolder
import com.mm.lc.media.professional.R

/**
 * 回放操作栏按钮的顺序：用户在自定义页（CustomOperaActivity）排过的顺序，没排过的按 OperaItem 的默认顺序
 */
object OperaSortProvider {

    private const val PREFS = "professional_opera_sort"
    private const val KEY_ORDER = "opera_order"

    @JvmStatic
    fun getOperaList(): List<OperaItem> {
        // When nothing has been saved, the enum's declaration order is returned.
        val saved = prefs().getString(KEY_ORDER, null)?.split(",") ?: return OperaItem.values().toList()
        // sortedBy is stable, so types missing from the stored list (index -1, mapped to
        // Int.MAX_VALUE) go last in declaration order, and unknown stored types are ignored.
        // Example: a stored "clip,speed" gives CLIP, then SPEED, then DOWNLOAD, COLLECT and the
        // rest.
        return OperaItem.values().sortedBy { item ->
            saved.indexOf(item.getType()).let { if (it < 0) Int.MAX_VALUE else it }
        }
    }

    @JvmStatic
    fun saveOperaList(items: List<OperaItem>) {
        // apply writes to disk in the background, but a read made right after through the same
        // preferences already sees the new string.
        prefs().edit().putString(KEY_ORDER, items.joinToString(",") { it.getType() }).apply()
    }

    /**
     * “更多”菜单的操作项类型，按上面的顺序：下载、剪辑要录像可下载；倍速、录像、截图、上一段、下一段要录像能播放
     * （本地或云端）；收藏要录像服务可用。
     */
    @JvmStatic
    fun buildOperaList(downloadSupport: Boolean, localPlaySupport: Boolean, cloudPlaySupport: Boolean, recordServiceSupport: Boolean): List<String> =
        getOperaList().filter {
            when (it) {
                OperaItem.DOWNLOAD, OperaItem.CLIP -> downloadSupport
                OperaItem.COLLECT -> recordServiceSupport
                else -> localPlaySupport || cloudPlaySupport
            }
        }.map { it.getType() }

    /** 操作项的名称 */
    @JvmStatic
    fun labelOf(type: String): Int = when (type) {
        OperaItem.SPEED.getType() -> R.string.play_opera_speed
        OperaItem.DOWNLOAD.getType() -> R.string.common_download
        OperaItem.CLIP.getType() -> R.string.play_opera_clip
        OperaItem.COLLECT.getType() -> R.string.play_opera_collect
        OperaItem.RECORD.getType() -> R.string.play_opera_record
        OperaItem.CAPTURE.getType() -> R.string.play_opera_capture
        OperaItem.LAST_8.getType() -> R.string.play_opera_last
        else -> R.string.play_opera_next
    }

    private fun prefs() = AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
