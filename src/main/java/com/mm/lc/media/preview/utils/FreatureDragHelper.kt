/*
 * Keeps the catalogue of grid features and each channel's chosen order. buildOperaList filters the
 * enum by isItemSupported, keeping declaration order as the default order, and getOperaItems lays
 * a saved order over that. The sort panel's two columns pass through splitOrder and then
 * validateOrder, the only writer of savedOrders; closeFeature and closeFeatureByKey remove an
 * entry. Saved orders live only in this object's in-memory map, keyed by channelUuid.
 */
package com.mm.lc.media.preview.utils

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.mm.lc.baseplaymodule.cache.LCMediaAbilityConfig
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.preview.R
import media.MediaChannel

/**
 * 直播预览功能宫格的条目与排序：每个通道按其能力得到可用的功能列表，用户在排序面板里调整后的顺序按通道记下，
 * 通道被删除（或画面关闭）时清掉。
 */
object FreatureDragHelper {

    /** 宫格中的一个功能：布局类型、控件 id、标题与图标。 */
    enum class OperaItem(
        val type: String,
        @IdRes val elementId: Int,
        @StringRes val titleResId: Int,
        @DrawableRes val iconResId: Int
    ) {
        TOOLBAR_INTERCOM("TOOLBAR_INTERCOM", R.id.biz_media_preview_element_id_toolbar_sort_intercom,
            R.string.preview_feature_intercom, R.drawable.preview_feature_icon_intercom),
        TOOLBAR_CAPTURE("TOOLBAR_CAPTURE", R.id.biz_media_preview_element_id_toolbar_sort_capture,
            R.string.preview_feature_capture, R.drawable.preview_feature_icon_capture),
        TOOLBAR_RECORD("TOOLBAR_RECORD", R.id.biz_media_preview_element_id_toolbar_sort_record,
            R.string.preview_feature_record, R.drawable.preview_feature_icon_record),
        TOOLBAR_PTZ("TOOLBAR_PTZ", R.id.biz_media_preview_element_id_toolbar_sort_ptz,
            R.string.preview_feature_ptz, R.drawable.home_list_ptz_selector),
        /**
         * LOCATE_PTZ shares TOOLBAR_PTZ's icon but has its own id and title.
         */
        LOCATE_PTZ("LOCATE_PTZ", R.id.biz_media_preview_element_id_locate_ptz,
            R.string.preview_live_title_pill_locate_ptz_text, R.drawable.home_list_ptz_selector),
        RESOLUTION("RESOLUTION", R.id.biz_media_preview_element_id_resolution,
            R.string.preview_feature_resolution, R.drawable.preview_feature_icon_common),
        CALL("CALL", R.id.biz_media_preview_element_id_call,
            R.string.preview_feature_call, R.drawable.preview_feature_icon_common),
        /**
         * The type string here is "WIGHTLIGHT", not the constant's name, so anything matching on
         * type must use that spelling.
         */
        WHITELIGHT("WIGHTLIGHT", R.id.biz_media_preview_element_id_whitelight,
            R.string.preview_live_title_pill_whitelight_text, R.drawable.home_list_whitelight_selector),
        SIREN("SIREN", R.id.biz_media_preview_element_id_siren,
            R.string.preview_live_title_pill_siren_text, R.drawable.home_list_siren_selector),
        LIGHT("LIGHT", R.id.biz_media_preview_element_id_light,
            R.string.preview_feature_light, R.drawable.home_list_light_selector),
        VLOG("VLOG", R.id.biz_media_preview_element_id_vlog,
            R.string.preview_live_title_pill_vlog_text, R.drawable.preview_feature_icon_common),
        PRIVACY("PRIVACY", R.id.biz_media_preview_element_id_privacy,
            R.string.preview_feature_privacy, R.drawable.preview_feature_icon_common),
        WHOLE_VIEW("WHOLE_VIEW", R.id.biz_media_preview_element_id_wholeview,
            R.string.preview_feature_wholeview, R.drawable.preview_feature_icon_common),
        AUTO_CRUISE("AUTO_CRUISE", R.id.biz_media_preview_element_id_auto_cruise,
            R.string.preview_feature_auto_cruise, R.drawable.preview_feature_icon_common),
        MUTE("MUTE", R.id.biz_media_preview_element_id_mute,
            R.string.preview_feature_mute, R.drawable.preview_feature_icon_common),
        CAST("CAST", R.id.biz_media_preview_element_id_cast,
            R.string.preview_feature_cast, R.drawable.preview_feature_icon_common),
        PIP("PIP", R.id.biz_media_preview_element_id_pip,
            R.string.preview_feature_pip, R.drawable.preview_feature_icon_common),
        ALBUM("ALBUM", R.id.biz_media_preview_element_id_album,
            R.string.preview_feature_album, R.drawable.preview_feature_icon_common);
    }

    /** 用户排好的顺序，按通道（channelUuid）记下。 */
    private val savedOrders = HashMap<String, List<OperaItem>>()

    /** 通道能支持的全部功能，按默认顺序（常用的四个在前）。 */
    fun buildOperaList(channel: MediaChannel): MutableList<OperaItem> {
        val config = channel.getAbilityConfig()
        // Enum declaration order is the default order, so supported intercom, capture, record and
        // PTZ lead; for a channel without talk support and everything else supported, the list
        // starts capture, record, TOOLBAR_PTZ, LOCATE_PTZ.
        return OperaItem.values().filter { isItemSupported(it, config, channel) }.toMutableList()
    }

    /** 通道当前的功能顺序：记下的顺序（去掉已不支持的，补上新支持的），否则默认顺序。 */
    fun getOperaItems(channel: MediaChannel): MutableList<OperaItem> {
        val all = buildOperaList(channel)
        val saved = savedOrders[channel.channelUuid] ?: return all
        // Example: saved [ALBUM, CALL, MUTE] and supported [CAPTURE, RECORD, MUTE, ALBUM] give
        // [ALBUM, MUTE] here, since CALL is no longer supported; the next line appends CAPTURE and
        // RECORD in default order.
        val ordered = saved.filter { it in all }.toMutableList()
        all.filterTo(ordered) { it !in ordered }
        return ordered
    }

    fun isItemSupported(item: OperaItem, config: LCMediaAbilityConfig?, channel: MediaChannel): Boolean {
        return when (item) {
            OperaItem.TOOLBAR_INTERCOM -> MediaPlayFuncSupportUtils.isTalkSupported(channel)
            // A null config counts capture and record as supported, but resolution as unsupported.
            OperaItem.TOOLBAR_CAPTURE -> config?.supportSnap() ?: true
            OperaItem.TOOLBAR_RECORD -> config?.supportRecord() ?: true
            OperaItem.TOOLBAR_PTZ -> MediaPlayFuncSupportUtils.isPtzSupported(channel) ||
                config?.supportTwoPTZ() == true || config?.supportFourPTZ() == true
            // These abilities are looked up on the channel by string key.
            OperaItem.LOCATE_PTZ -> MediaPlayFuncSupportUtils.hasAbility(channel, "LocatePTZ")
            OperaItem.RESOLUTION -> config?.supportDefinition() ?: false
            OperaItem.CALL -> MediaPlayFuncSupportUtils.isSupportCall(channel)
            OperaItem.WHITELIGHT -> MediaPlayFuncSupportUtils.supportWhiteLight(channel) ||
                config?.supportWhiteLight() == true || config?.supportWhiteLightV3() == true
            OperaItem.SIREN -> MediaPlayFuncSupportUtils.supportAlarmSound(channel) || config?.supportAlarmSound() == true
            OperaItem.LIGHT -> MediaPlayFuncSupportUtils.supportsBulbSwitch(channel)
            OperaItem.VLOG -> MediaPlayFuncSupportUtils.supportsVlog(channel)
            OperaItem.PRIVACY -> MediaPlayFuncSupportUtils.supportCameraSwitch(channel)
            OperaItem.WHOLE_VIEW -> MediaPlayFuncSupportUtils.supportWholeView(channel)
            OperaItem.AUTO_CRUISE -> MediaPlayFuncSupportUtils.hasAbility(channel, "AutoCruise")
            // Always supported, so no channel's list is ever empty.
            OperaItem.MUTE, OperaItem.ALBUM -> true
            OperaItem.CAST -> MediaPlayFuncSupportUtils.supportCast(channel)
            OperaItem.PIP -> MediaPlayFuncSupportUtils.hasAbility(channel, "PIP")
        }
    }

    /**
     * 排序面板给回的两栏：常用栏最多四个，多出的按顺序挪到扩展栏的最前面。
     */
    fun splitOrder(
        commonOrdered: List<OperaItem>,
        extendOrdered: MutableList<OperaItem>
    ): Pair<List<OperaItem>, List<OperaItem>> {
        val common = commonOrdered.take(4)
        // Example: common [A, B, C, D, E] and extend [F, E, G] give common [A, B, C, D] and extend
        // [E, F, G]; distinct keeps the first occurrence, so E stays where the overflow put it.
        // Items already in common are dropped from extend.
        val extend = (commonOrdered.drop(4) + extendOrdered).filter { it !in common }.distinct()
        return Pair(common, extend)
    }

    /**
     * 两栏不重复且都是通道支持的功能时为有效顺序，并作为该通道的顺序记下；否则不记，返回 false。
     */
    fun validateOrder(common: List<OperaItem>, extend: List<OperaItem>, channel: MediaChannel): Boolean {
        val all = common + extend
        val config = channel.getAbilityConfig()
        // Any duplicate or unsupported item returns false and leaves the stored order as it was.
        // Supported items missing from both lists are not rejected; getOperaItems appends them
        // later.
        if (all.size != all.distinct().size || all.any { !isItemSupported(it, config, channel) }) return false
        // Stored as one flat list, so the common section is again just the first four by position.
        savedOrders[channel.channelUuid] = all
        return true
    }

    /** 通道的功能顺序作废（设备已删除）。 */
    fun closeFeature(channel: MediaChannel) {
        // Once the entry is gone, getOperaItems falls back to the default order.
        closeFeatureByKey(channel.channelUuid)
    }

    fun closeFeatureByKey(signKey: String) {
        // For callers that hold only the channel's uuid string; an absent key is a no-op.
        savedOrders.remove(signKey)
    }
}
