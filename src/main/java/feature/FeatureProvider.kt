/*
 * Looks up the media message module's provider through the router on every query and asks it
 * whether sharing is allowed. A missing provider, or one of another type, yields true; the
 * instance is created lazily on first use.
 */
package feature

import recording.DeviceRecordConfig
import router.Router

/**
 * 各版本可开关的功能：由媒体消息模块的差异配置（/LCMediaMessageModule/provider/MediaMessageDiffProvider）给出，
 * 模块不在时按默认打开。
 */
class FeatureProvider private constructor() {

    private fun config(): DeviceRecordConfig? =
        Router.getInstance().build("/LCMediaMessageModule/provider/MediaMessageDiffProvider").navigation() as? DeviceRecordConfig

    /** 录像可以分享。 */
    fun isShareEnable(): Boolean = config()?.isShareEnabled() ?: true

    companion object {
        private val INSTANCE by lazy { FeatureProvider() }

        @JvmStatic
        fun getInstance(): FeatureProvider = INSTANCE
    }
}
