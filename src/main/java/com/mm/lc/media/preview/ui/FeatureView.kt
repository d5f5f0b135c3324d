package com.mm.lc.media.preview.ui

import android.os.Bundle
import app.base.plugin.BaseFragmentPlugin
import app.liveplay.LivePlayController
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.mm.lc.media.professional.plugin.OpenDoorPlugin

/**
 * 直播页的远程开门面板：即专业播放页的开门弹窗（右侧滑出，手势开锁后向所选窗口的设备发开门指令）。
 * 弹窗在第一次显示时才创建（需要页面已挂在 activity 上）。
 */
class FeatureView(
    private val plugin: BaseFragmentPlugin<*, *>,
    controller: LivePlayController,
    private val player: LCLiveBusPlayer
) {
    private val popup by lazy { OpenDoorPlugin(plugin, player) }
    private var showing = false

    fun isShowing(): Boolean = showing

    /** 展开（显示）或收起所选窗口的开门面板 */
    fun setExpanded(expanded: Boolean) {
        if (expanded) {
            show(Bundle().apply { putInt("SELECTED_WINID", player.getWindowManager().getSelectedWinID()) })
        } else {
            dismiss()
        }
    }

    /** 为 bundle 中 SELECTED_WINID 所指的窗口显示面板 */
    fun show(bundle: Bundle) {
        popup.restoreState(bundle)
        popup.setVisible(true)
        showing = true
    }

    /** 收起面板；未显示过时不做任何事。animate 为 false 时同样收起（面板总以动画退出） */
    fun dismiss(animate: Boolean = true) {
        if (showing) {
            popup.setVisible(false)
            showing = false
        }
    }
}
