/*
 * Answers the play pages' display questions with fixed values: a full interface that is neither
 * simple nor compact, the today label and the device name shown, and a 15 second timeout. The date
 * pattern comes from two flags, and the other date methods and the alias methods derive from it.
 */
package com.mm.lc.baseplaymodule.provider

import com.mm.lc.baseplaymodule.api.IMediaCommonDiff

/**
 * 本应用（IMS）的播放差异配置：完整界面，显示设备名与“今天”标签
 */
class MediaCommonDiffProvider : IMediaCommonDiff {

    override fun isSimpleUi(): Boolean = false

    override fun isDiffEnabled(): Boolean = false

    override fun isSimplePanelMode(): Boolean = false

    override fun isOfflineDetailEnabled(): Boolean = true

    override fun isSupported(): Boolean = true

    override fun isShowTodayText(): Boolean = true

    override fun isShowTodayLabel(): Boolean = true

    override fun isLiteMode(): Boolean = false

    override fun isShowDeviceName(): Boolean = true

    override fun getTimeout(): Long = 15_000L

    /**
     * Year and day give yyyy-MM-dd, year only gives yyyy-MM, day only gives MM-dd, and neither
     * gives MM.
     */
    override fun getDatePattern(showYear: Boolean, showDay: Boolean): String = when {
        showYear && showDay -> "yyyy-MM-dd"
        showYear -> "yyyy-MM"
        showDay -> "MM-dd"
        else -> "MM"
    }

    override fun getDateFormat(showYear: Boolean, showDay: Boolean): String = getDatePattern(showYear, showDay)

    /**
     * Only the separator "slash" swaps dashes for slashes, as in yyyy/MM/dd; any other value, or
     * null, keeps the dashes.
     */
    override fun getDateFormat(showYear: Boolean, showDay: Boolean, separator: String?): String =
        if (separator == "slash") getDatePattern(showYear, showDay).replace('-', '/') else getDatePattern(showYear, showDay)

    override fun getFullDateFormat(showYear: Boolean, showDay: Boolean): String = getDatePattern(showYear, showDay) + " HH:mm:ss"

    override fun isCompactMode(): Boolean = isSimplePanelMode()

    override fun isShowToday(): Boolean = isShowTodayLabel()

    override fun isTodayTextEnabled(): Boolean = isShowTodayText()
}
