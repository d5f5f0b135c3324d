package com.mm.lc.media.preview.plugin

import android.content.res.Configuration
import androidx.fragment.app.Fragment
import app.media.MediaChannel

/**
 * 多画面插件：实况页的四分屏状态。记住页面当前的通道与其通道 uuid（cameraId），
 * 四分屏按钮切换时记录是否处于多画面，横竖屏切换时记下当前方向。
 */
class LiveMutilPlayPlugin(val fragment: Fragment, private var channel: MediaChannel?) {

    private var cameraId: String? = null
    private var fourSplit = false
    private var orientation = Configuration.ORIENTATION_PORTRAIT

    fun setChannel(channel: MediaChannel?) {
        this.channel = channel
    }

    fun setCameraId(cameraId: String?) {
        this.cameraId = cameraId
    }

    /**
     * 只有带关联画面的通道才能分屏：传入的是切换前是否已是多画面，切换后取其反。
     */
    fun setFourSplit(isMultiWindow: Boolean) {
        val related = channel?.relatedChannels?.size ?: 0
        fourSplit = !isMultiWindow && related > 1
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        orientation = newConfig.orientation
    }
}
