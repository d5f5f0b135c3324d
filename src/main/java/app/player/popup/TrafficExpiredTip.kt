/*
 * Shows a notice that traffic has expired, with an action that opens skipUrl through ActionHelper
 * from the hosting Activity. setSkipInfo stores the link and the shared flag, and both are read at
 * attach and click time rather than at creation. onViewCreate binds the layout and wires the
 * click, and applyScale scales the content block.
 */
package app.player.popup

import android.app.Activity
import android.view.View
import app.anim.AnimationUtil
import com.biz.media.player.base.R
import com.biz.media.player.base.databinding.MediaPlayerTrafficExpiredLayoutBinding
import com.lc.lib.dispatch.util.ActionHelper
import logging.AppLogger
import ui.ViewUtils

/**
 * 流量过期提示
 */
class TrafficExpiredTip : FinishActivityProtocol() {
    private var binding: MediaPlayerTrafficExpiredLayoutBinding? = null
    private var skipUrl: String = ""
    private var shared = false
    fun setSkipInfo(skipUrl: String, shared: Boolean) {
        this.skipUrl = skipUrl
        this.shared = shared
    }
    override fun getLayoutId(): Int = R.layout.media_player_traffic_expired_layout
    override fun onAttach(container: View) {
        ViewUtils.show(container)
        // The action is hidden when shared is true. This is read on every attach, so a later
        // setSkipInfo takes effect at the next attach.
        binding?.tvAction?.let { ViewUtils.showIf(it, !shared) }
    }

    override fun onDetach() {
    }

    override fun onViewCreate(container: View) {
        binding = MediaPlayerTrafficExpiredLayoutBinding.bind(container)
        binding?.tvAction?.setOnClickListener {
            // A click whose view context is not an Activity does nothing, and skipUrl is passed on
            // as stored.
            val activity = if (it.context is Activity) it.context as Activity else null
            if (activity != null) {
                AppLogger.getLogger().log("TrafficDepletionCall skipUrl:$skipUrl  activity:$activity")
                ActionHelper.doAction(
                    activity,
                    skipUrl
                )
            }
        }
    }

    override fun applyScale(scale: Float) {
        super.applyScale(scale)
        binding?.llContent?.let { AnimationUtil.scaleView(it, scale) }
    }
}
