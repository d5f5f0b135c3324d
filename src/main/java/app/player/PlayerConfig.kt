/*
 * Holds player options, all true by default: binding the media adapter, showing the video
 * encryption dialog, and allowing the flow toast.
 */
package app.player

/**
 * 描述 播放器配置
 */
data class PlayerConfig(
    val bindMediaAdapter: Boolean = true,
    //视频播放时 显示视频加密弹窗
    val showVideoEncryptDialog: Boolean = true,
    val allowFlowToast: Boolean = true
) {


    override fun toString(): String {
        return "LCLiveBusPlayerConfig(bindMediaAdapter=$bindMediaAdapter, showVideoEncryptDialog=$showVideoEncryptDialog, allowFlowToast=$allowFlowToast)"
    }
}
