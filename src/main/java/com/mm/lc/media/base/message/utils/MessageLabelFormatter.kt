/*
 * Builds the numbered no-recording tip one item at a time, so the numbers stay consecutive
 * whichever items are skipped. The cloud item also needs a non-empty product id. Every string is
 * read from the application context through string().
 */
package com.mm.lc.media.base.message.utils

import android.text.SpannableStringBuilder
import app.media.DeviceChannel
import appcontext.AppContextHolder
import com.mm.lc.media.base.message.R

/**
 * 没有录像时的排查提示：逐条编号（"1、"、"2、"……），只列出通道支持的项。
 */
object MessageLabelFormatter {

    /**
     * 第一条总是检查设备；云录像且不是从消息进入时加云存储一条；支持检测设置时加检测一条，
     * 支持灵敏度设置时加灵敏度一条。
     */
    @JvmStatic
    fun formatNoRecordingTip(isCloud: Boolean, ifMessage: Boolean, channel: DeviceChannel?): CharSequence {
        // Example: with cloud off and both detection and sensitivity supported, the items are
        // numbered 1, 2 and 3.
        var index = 1
        val text = SpannableStringBuilder()
        text.append("${index++}、" + string(R.string.live_no_recording_title_inspect))
        // A null channel also counts as having no product, which selects the detection wording in
        // the detection item.
        val noProduct = channel?.productId.isNullOrEmpty()
        if (!ifMessage && isCloud && !noProduct && channel?.channelRefSet?.hasProperty("cm_cloudStorageSetFlag") == true) {
            text.append("\n\n${index++}、" + string(R.string.live_no_recording_title_inspect2))
        }
        if (channel?.channelRefSet?.hasProperty("cm_detectionSetFlag") == true) {
            text.append(
                "\n\n${index++}、" + string(R.string.live_no_recording_title_inspect3) + "\n" +
                        String.format(
                            string(R.string.live_no_recording_title_inspect3_1),
                            string(if (noProduct) R.string.detection else R.string.device_setting_intelligent_protection)
                        ) + "\n" +
                        string(R.string.live_no_recording_title_inspect3_2) + "\n" +
                        string(R.string.live_no_recording_title_inspect3_3)
            )
        }
        if (channel?.channelRefSet?.hasProperty("cm_detectionSensitivitySetFlag") == true) {
            // index is not incremented here because this is always the last item.
            text.append("\n\n${index}、" + string(R.string.live_no_recording_title_inspect4))
        }
        return text
    }

    private fun string(resId: Int): String = AppContextHolder.getAppContext().getString(resId)
}
